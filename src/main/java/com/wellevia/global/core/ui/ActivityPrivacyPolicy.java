/*
 * Shows a caller-chosen fragment, such as a policy page, over a dimmed backdrop. getIntent stores
 * only the fragment class; onInitData restores it and onInitViews displays it over black at alpha
 * 150.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivityPrivacyPolicy extends BaseLanguageActivity {
    /**
     * Public key names for fragment arguments; this class does not read them itself.
     */
    public static final String ISFIRST = "isfirst";
    public static final String URL = "url";

    private static final String TAG = ActivityLogin.class.getSimpleName() + "---";

    /**
     * No argument bundle is attached, so for intents built here getBundleExtra finds no entry and
     * returns null.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz){
        Intent intent = new Intent(context,ActivityPrivacyPolicy.class);
        intent.putExtra("fragmentClazz",fragmentClazz);
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>)intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        updateRootViewBg(Color.argb(150, 0, 0 ,0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
