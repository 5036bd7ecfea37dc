/*
 * Supplies the app's current locale tag, as produced by LanguageUtil from the application context,
 * which PatchResources uses to pick replacement strings.
 */
package com.wellevia.global.core.update;

import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.core.utils.LanguageUtil;

class LocaleHelper {
    static String currentLocale() {
        return LanguageUtil.getLocaleTag(LanguageUtil.getAppLocale(AppContextProvider.getAppContext()));
    }
}
