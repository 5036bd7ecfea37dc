/*
 * Shows a caller-chosen fragment without changing the root background, unlike the sibling
 * activities that lay a 150-alpha black overlay. getIntent supplies only the fragment class, which
 * onInitData reads back.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivityTransparent extends BaseLanguageActivity {

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz){
        Intent intent = new Intent(context,ActivityTransparent.class);
        intent.putExtra("fragmentClazz",fragmentClazz);
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>)intent.getSerializableExtra("fragmentClazz");
        // Null unless the launching intent was built elsewhere with a "fragmentBundle" extra.
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        // No updateRootViewBg call, so the inherited background stays as it is.
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
