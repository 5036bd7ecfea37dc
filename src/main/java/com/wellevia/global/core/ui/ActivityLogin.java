/*
 * Hosts a caller-chosen fragment over a dimmed backdrop, as a container for login screens.
 * getIntent packs the fragment class and its arguments into extras, and onInitData reads them back
 * into the inherited fields. onInitViews then shows that fragment, and any activity result is
 * passed on to LoginManager.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.login.LoginManager;

public class ActivityLogin extends BaseLanguageActivity {

    private static final String TAG = "ActivityLogin";

    /**
     * The fragment class travels as a Serializable extra, since Class implements Serializable;
     * arguments may be null.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle arguments){
        Intent intent = new Intent(context,ActivityLogin.class);
        intent.putExtra("fragmentClazz",fragmentClazz);
        intent.putExtra("fragmentBundle",arguments);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base handling so the login manager sees every result delivered to this
        // activity.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitData(Intent intent) {
        // Unchecked cast; a missing extra leaves the class null.
        mFragmentClazz = (Class<? extends Fragment>)intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }


    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitViews() {
        // Alpha 150 of 255 gives black at about 59% opacity under the fragment.
        updateRootViewBg(Color.argb(150, 0, 0 ,0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
