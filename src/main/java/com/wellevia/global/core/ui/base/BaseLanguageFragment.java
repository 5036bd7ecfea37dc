/*
 * Fragment counterpart of the language-aware activity. When a configuration change brings a locale
 * that differs from the stored app language, refreshViewForLanguageChanged receives a context
 * rebuilt with the app locale. It also supplies staticResUpdate, which sets a TextView's text or
 * hint from a string looked up by name through ResourceIds. A recursive walk logs TextViews that
 * still carry text or hints from the layout.
 */
package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.Locale;

/**
 * 应用内语言变更：Configuration变更且语言不同时，刷新界面。
 */
public abstract class BaseLanguageFragment extends BaseFragment {

    private static final String TAG = "--BaseLanguageFragment--";

    protected abstract void refreshViewForLanguageChanged(Context newContext);

    private boolean isLanguageNeedChanged(Configuration newConfig) {
        // Compares against the app's saved language, not the previous configuration, so a change
        // that leaves the locale equal to that preference triggers no refresh.
        String preLanguage = PreferenceUtil.getString(mActivity, "preference_param_current_language");
        return !LanguageUtil.isSameLocale(newConfig, preLanguage);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageNeedChanged(newConfig)) {
            Locale currentLocale = LanguageUtil.getAppLocale(getActivity());
            Context newContext = LanguageUtil.applyLocale(getActivity(), currentLocale);
            refreshViewForLanguageChanged(newContext);
        }
    }

    /**
     * With hint true the string becomes the hint, otherwise the text. It is looked up by resource
     * name through ResourceIds.getString.
     */
    protected void staticResUpdate(final TextView load_text, final String strname, boolean hint) {
        if (hint) {
            Logger2.info(TAG+" staticResUpdate hint text="+strname);
            load_text.setHint(ResourceIds.getString(mActivity, strname));
        }
        else {
            Logger2.info(TAG+" staticResUpdate text="+strname);
            load_text.setText(ResourceIds.getString(mActivity, strname));
        }
    }

    /**
     * Shortcut that always sets the text, never the hint.
     */
    protected void staticResUpdate(final TextView load_text, final String strname) {
        this.staticResUpdate(load_text, strname, false);
    }

    @Override
    protected void onInitView() {
    }

    /**
     * Depth-first walk: groups recurse into every child, and each TextView with non-empty text or
     * hint is logged by the entry name of its id. Nothing on the views is changed.
     */
    private void checkStaticResUpdateTx(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for(int i = 0; i < g.getChildCount(); i++) {
                checkStaticResUpdateTx(g.getChildAt(i));
            }
        }
        else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence str = tv.getText();
            CharSequence hint = tv.getHint();
            if (!TextUtils.isEmpty(str)) {
                Logger2.info(TAG+" text="+mActivity.getResources().getResourceEntryName(tv.getId())+" need to be static");
            }
            if (!TextUtils.isEmpty(hint)) {
                Logger2.info(TAG+" hinttext="+mActivity.getResources().getResourceEntryName(tv.getId())+" need to be static");
            }
        }
    }

}
