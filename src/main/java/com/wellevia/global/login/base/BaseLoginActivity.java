/*
 * Wraps the login activity's context in the user's saved language and pins the font scale to 1
 * whenever resources are read. attachBaseContext reads the language before the activity context
 * exists, so resource lookups through this activity use that locale rather than the system one.
 */
package com.wellevia.global.login.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.wellevia.global.base.ui.BaseActivity;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.LocaleUtil;
import com.wellevia.global.base.utils.PreferenceUtil;

public abstract class BaseLoginActivity extends BaseActivity {

    // ---------------------------------------------- Constants -----------------------------------------------------------------------
    private static final String TAG = "---BaseLoginActivity---";

    /**
     * Key under which the language string is kept in preferences; a missing value reads as "en".
     */
    public static final String PREFERENCE_PARAM_CURRENT_LANGUAGE = "preference_param_current_language"; // 当前语言

    // ---------------------------------------------Override Methods-------------------------------------------------
    @Override
    protected void attachBaseContext(Context context) {
        // The locale context has to be built here, before super.attachBaseContext, because later
        // resource lookups go through the context passed on.
        String currentLanguage = PreferenceUtil.getString(
                context,
                PREFERENCE_PARAM_CURRENT_LANGUAGE,
                "en"
        );
        Logger2.debug(TAG + " currentLanguage = " + currentLanguage);
        super.attachBaseContext(
                LocaleUtil.createLocaleContext(
                        context,
                        LocaleUtil.parseLocale(currentLanguage)
                )
        );
    }


    /**
     * 禁用系统字体大小，固定 fontScale 为 1
     *
     * @return Resources
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // 禁用系统字体大小，配置中的fontScale配置是用来记录系统当前字体大小
        if (null != resources) {
            Configuration configuration = resources.getConfiguration();
            if (null != configuration) {
                float fontScale = configuration.fontScale;
                // Only rewrites when the scale differs: a system scale of 1.3 is set to 1 and the
                // configuration is updated, and later calls find 1 and skip the update.
                if (fontScale != 1) {
                    configuration.fontScale = 1;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        }
        return resources;
    }
}
