/*
 * Hosts user-center fragments over a dimmed backdrop and forwards activity results to
 * LoginManager. The two-argument getIntent targets this activity, while the three-argument
 * overload builds an intent for ActivityLogin with the arguments attached. onInitData restores
 * only the fragment class, and onInitViews shows it.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.login.LoginManager;

public class ActivityUserCenter extends BaseLanguageActivity {

    public static final String TAG = "---ActivityUserCenter---";

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz){
        Intent intent = new Intent(context,ActivityUserCenter.class);
        intent.putExtra("fragmentClazz",fragmentClazz);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after the base handling, as in ActivityLogin, so results of flows started from
        // here reach the login manager.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle arguments){
        Intent intent = new Intent(context,ActivityLogin.class);
        intent.putExtra("fragmentClazz",fragmentClazz);
        intent.putExtra("fragmentBundle",arguments);
        return intent;
    }

    @Override
    protected void onInitData(Intent intent) {
        // The bundle extra is not read here, so mFragmentBundle keeps whatever value it already
        // holds.
        mFragmentClazz = (Class<? extends Fragment>)intent.getSerializableExtra("fragmentClazz");
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }



    @Override
    protected void onInitViews() {
        // Black at alpha 150 of 255, about 59% opaque.
        updateRootViewBg(Color.argb(150, 0, 0 ,0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
