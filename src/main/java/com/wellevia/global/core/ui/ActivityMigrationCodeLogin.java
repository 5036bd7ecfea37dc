/*
 * Shows a caller-chosen fragment for migration-code login, with the dimmed backdrop optional.
 * Extras written by getIntent are read in onInitData, where the fragment's own bundle also carries
 * the transparency flag, and onInitViews uses both. MCodeLoginListener lists the outcomes a login
 * attempt reports, and destroying the activity clears the listener registered with
 * SdkSessionManager.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivityMigrationCodeLogin extends BaseLanguageActivity {

    public static final String TRANSPARENT_KEY = "is_transparent";
    private boolean mIsTransparent;

    @Override
    protected void onDestroy() {
        // Set to null before super.onDestroy so the shared session manager no longer holds a
        // listener once this screen goes away.
        SdkSessionManager.getInstance().setMigrationCodeListener(null);
        super.onDestroy();
    }

    /**
     * Outcome callbacks: success with the login result, failure with a code and message, or
     * cancellation.
     */
    public interface MCodeLoginListener {
        void onSuccess(LoginBean bean);

        void onFail(int code, String message);

        void onCancel();
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle arguments){
        Intent intent = new Intent(context, ActivityMigrationCodeLogin.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", arguments);
        return intent;
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>)intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        // Without a bundle the flag keeps its default false, so the backdrop is drawn.
        if (mFragmentBundle!=null){
            mIsTransparent = mFragmentBundle.getBoolean(TRANSPARENT_KEY, false);
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitViews() {
        // Transparent mode skips the black overlay at alpha 150 and leaves the root background
        // unchanged.
        if (!mIsTransparent) {
            updateRootViewBg(Color.argb(150, 0, 0 ,0));
        }
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
