/*
 * Converts between Locale objects and language tags and builds contexts whose resources use a
 * chosen locale.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Locales from and to language tags ("zh-TW", "zh_TW", "en"), and contexts in a given locale.
 */
public class LocaleUtil {

    public static Locale parseLocale(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return Locale.getDefault();
        }
        // forLanguageTag accepts only hyphens, so "zh_TW" is first rewritten to "zh-TW", giving
        // language zh and region TW.
        return Locale.forLanguageTag(tag.replace('_', '-'));
    }

    public static String localeToString(Locale locale) {
        if (locale == null) {
            return "";
        }
        // Gives the hyphenated tag, so zh with TW becomes "zh-TW", which parseLocale reads back to
        // the same locale.
        return locale.toLanguageTag();
    }

    public static Context createLocaleContext(Context context, Locale locale) {
        if (locale == null) {
            return context;
        }
        // The configuration is copied so the caller's context keeps its own locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Returns a new context; resources read from it use the given locale, while the original
        // context is unchanged.
        return context.createConfigurationContext(configuration);
    }
}
