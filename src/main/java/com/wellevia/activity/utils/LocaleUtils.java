package com.wellevia.activity.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Locale 相关的小工具
 */
public final class LocaleUtils {

    /** 解析整数，失败时返回 0 */
    public static int parseIntOrZero(String value) {
        // Any failure returns 0: null, "", "abc" and values outside int range. These are
        // indistinguishable from a real "0".
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 将 Locale 转为 tag 形式，locale 为 null 时返回英语：
     * - language-only: "en" / "ja" / "ko"
     * - language-country: "zh-CN" / "pt-BR" / "en-US" / "zh-TW"
     */
    public static String getLocaleTag(Locale locale) {
        // A null locale gives "en".
        if (locale == null) {
            return Locale.ENGLISH.getLanguage();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            return language + "-" + country;
        }
        return language;
    }

    /** 获取系统首选的 Locale */
    public static Locale getSystemLocale() {
        // Reads the system configuration, not the app's, so an in-app locale override is not
        // reflected.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

}
