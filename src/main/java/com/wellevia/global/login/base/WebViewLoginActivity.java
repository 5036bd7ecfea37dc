/*
 * Generic host activity that shows whichever fragment class and argument bundle it was started
 * with. getIntent packs both into extras, onInitData unpacks them into the base fields, and
 * onInitViews clears the root background before switching to that fragment, adapting the screen
 * afterwards when needed.
 */
package com.wellevia.global.login.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.wellevia.global.base.utils.ActivityUtils;
import com.wellevia.global.base.utils.ScreenUtils;

public class WebViewLoginActivity extends BaseLoginActivity {

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle bundle) {
        Intent intent = new Intent(context, WebViewLoginActivity.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }

    @Override
    protected void onInitData(@NonNull Intent intent) {
        // The class travels as a Serializable extra, so the cast relies on the intent having been
        // built by getIntent.
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        updateRootViewBg(Color.argb(0, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
        if(ScreenUtils.needsScreenAdaptation(this)) {
            ActivityUtils.adaptScreen(this);
        }
    }

}
