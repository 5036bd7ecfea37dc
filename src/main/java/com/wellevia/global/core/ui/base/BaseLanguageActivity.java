/*
 * Keeps an activity in the language chosen inside the app instead of the system language. On
 * attach, the base context is rebuilt with the stored app locale. Resources are wrapped once and
 * pinned to a font scale of 1.0. When a configuration change brings a locale that differs from the
 * saved preference, a re-localized context is passed to the subclass's
 * refreshViewForLanguageChanged.
 */
package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.wellevia.global.base.ui.BaseActivity;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.update.ResourceHook;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.Locale;

/**
 * 修改当前语言，则刷新页面。
 */
public abstract class BaseLanguageActivity extends BaseActivity {

    private static final String TAG = "---BaseLanguageActivity---";
    /**
     * 处理fontScale
     */
    Resources wrapResources;

    protected abstract void refreshViewForLanguageChanged(Context newContext);

    /**
     * True when the new configuration's locale differs from the language saved under
     * "preference_param_current_language".
     */
    private boolean isLanguageNeedChanged(Configuration newConfig) {
        String preLanguage = PreferenceUtil.getString(mContext, "preference_param_current_language");
        return !LanguageUtil.isSameLocale(newConfig, preLanguage);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale currentLocale = LanguageUtil.getAppLocale(newBase);
        Logger2.info(TAG + "currentLocale : " + currentLocale.getLanguage());
        Logger2.info(TAG + "currentLocale : " + currentLocale.getCountry());
        // The locale must be applied before super attaches the context, since resources resolve
        // through that context.
        super.attachBaseContext(LanguageUtil.applyLocale(newBase, currentLocale));
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            // Wrapped once and cached, so later calls reuse the same wrapper.
            if (wrapResources == null) {
                wrapResources = ResourceHook.wrapResources(res);
            }
            res = wrapResources;
            Configuration config = res.getConfiguration();
            // Resets any system font scale, for example 1.3, to 1.0 so text sizes ignore the
            // system font setting. The configuration is updated only when the scale differs.
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageNeedChanged(newConfig)) {
            Locale currentLocale = LanguageUtil.getAppLocale(this);
            Context newContext = LanguageUtil.applyLocale(this, currentLocale);
            refreshViewForLanguageChanged(newContext);
        }
    }
}
