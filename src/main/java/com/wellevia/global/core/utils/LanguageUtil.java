/*
 * Chooses and applies the app's display locale and converts between locale tags and language
 * codes. getAppLocale checks sources in priority order: a language the game stored in preferences,
 * then the system locale if it appears in SdkSessionManager's third-party id list, then the server
 * value from getCachedUsername. If none applies, it falls back to traditional Chinese on a test
 * host and English otherwise. applyLocale records the applied tag under
 * preference_param_current_language and returns a context built by LocaleUtil and wrapped by
 * ResourceHook.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LocaleUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.update.ResourceHook;

import java.util.List;
import java.util.Locale;

public class LanguageUtil {
    /**
     * 获取当前应使用的语言
     * @param context
     * @return Locale
     */
    public static Locale getAppLocale(Context context){
        // 开发者配置
        String lan = PreferenceUtil.getString(context, "preference_param_game_set_language");
        if (!TextUtils.isEmpty(lan)) {
            return parseLocale(lan);
        }
        Logger2.debug("---LanguageUtil---game developer not set language");
        // 跟随系统
        Locale systemLocale = getSystemLocale();
        List<String> thirdPartyIds = SdkSessionManager.getInstance().getThirdPartyIds();
        if (thirdPartyIds != null && thirdPartyIds.size() > 0) {
            // The tag does not depend on id, so the loop only looks for any list entry equal to
            // it. Locales whose tag starts with zh compare the full getLocaleTag string, while
            // other locales compare only the language, so an en-US system locale matches the entry
            // "en".
            for (String id: thirdPartyIds) {
                String localeTag = getLocaleTag(systemLocale);
                if (!localeTag.trim().startsWith("zh")) {
                    // 非中文只比较语言部分
                    localeTag = systemLocale.getLanguage();
                }
                if (localeTag.equals(id)) {
                    // 包含在list
                    return systemLocale;
                }
            }
        }

        Logger2.debug("---LanguageUtil---server language list not found");
        //服务端配置
        String serverLan = SdkSessionManager.getInstance().getCachedUsername();
        if (!TextUtils.isEmpty(serverLan)) {
            return parseLocale(serverLan);
        }
        // Reached only when the preference, the list match and the server value have all failed.
        if (Constant.isTestHost()) {
            // serverLan 为空 默认繁体
            Logger2.debug("---LanguageUtil---server default language not config, but channel is iw, use traditional chinese");
            return Locale.TRADITIONAL_CHINESE;
        }
        Logger2.debug("---LanguageUtil---server default language not config, user english");
        return Locale.ENGLISH;
    }

    public static Context applyLocale(Context context, Locale locale) {
        if (locale != null && context != null) {
            saveLocale(context, locale);
            // Saves the tag first, then builds a locale-specific context and wraps it with
            // ResourceHook. A null locale or context skips both steps and returns context
            // unchanged.
            return ResourceHook.wrapContext(LocaleUtil.createLocaleContext(context, locale));
        }
        return context;
    }

    public static Locale parseLocale(String tag) {
        return LocaleUtil.parseLocale(tag);
    }

    public static String getLocaleTag(Locale locale) {
        return LocaleUtil.localeToString(locale);
    }

    public static String normalizeZhTag(String tag) {
        // Converts resource-qualifier style by removing the first "r", so "zh-rTW" becomes
        // "zh-TW"; other tags pass through unchanged, and a null tag throws.
        if (tag.startsWith("zh-r")) {
            tag = tag.replaceFirst("r", "");
        }
        return tag;
    }

    /**
     * Reads the system-wide configuration, not the app's own resources, so locales applied through
     * applyLocale do not change this value.
     */
    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static String getLanguageCode(Locale locale) {
        if (locale == null) {
            return Locale.ENGLISH.getLanguage();
        }

        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Chinese with any region other than CN maps to "zh-TW", so zh_HK gives "zh-TW". zh_CN or
        // zh with no country gives "zh", other locales give only their language, and null gives
        // "en".
        if ("zh".equals(language) && !TextUtils.isEmpty(country) && !"CN".equals(country)) {
            return language + "-" + Locale.TRADITIONAL_CHINESE.getCountry();
        }

        return language;
    }

    /**
     * 检验是否为相同语言
     */
    public static boolean isSameLocale(Configuration config, String language) {
        if (TextUtils.isEmpty(language) || config == null) {
            return false;
        }
        Locale configLocale = LanguageUtil.parseLocale(language);
        // Compares the configuration's primary locale with the parsed language by their tag
        // strings, so they match only when getLocaleTag renders both identically.
        return LanguageUtil.getLocaleTag(config.getLocales().get(0))
                .equals(LanguageUtil.getLocaleTag(configLocale));
    }

    public static String mapLanguageCode(String language) {
        if (language == null) {
            return Locale.ENGLISH.getLanguage();
        }

        // Results use an underscore: "zh-HK" and "zh-TW" map to "zh_TW", and any other tag
        // starting with zh, such as "zh-SG", maps to "zh_CN". Non-Chinese tags keep only the part
        // before the first hyphen, so " en-US " gives "en"; null gives "en".
        if (language.trim().startsWith("zh")) {
            if (language.trim().equals("zh-HK") || language.trim().equals("zh-TW")) {
                return "zh-TW".replace("-", "_");
            }
            return "zh-CN".replace("-", "_");
        } else {
            return language.trim().split("[-]")[0];
        }
    }

    private static void saveLocale(Context context, Locale locale) {
        PreferenceUtil.putString(context, "preference_param_current_language", getLocaleTag(locale));
    }
}
