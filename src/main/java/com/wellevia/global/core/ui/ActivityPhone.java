/*
 * Hosts a caller-chosen fragment for phone-related screens, with an optional dimmed backdrop.
 * getIntent stores the fragment class and argument bundle as extras, and onInitData restores them
 * and reads the transparency flag from that same bundle. onInitViews applies the background choice
 * and shows the fragment. The public KEY_ constants name bundle entries for fragments; none is
 * read here.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivityPhone extends BaseLanguageActivity {

    private boolean mIsTransparent;

    /**
     * Read from the fragment bundle, not from the intent extras, so callers must put it into args.
     */
    public static final String ACTIVITY_PHONE_TRANSPARENT_KEY = "activity_phone_transparent_key";

    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_PHONE_EMAIL = "phone_email";
    public static final String KEY_HAS_SEND_CODE = "is_send_code";
    public static final String KEY_PHONE_IS_LOGIN = "fragment_phone_is_login";
    public static final String TAG = "---ActivityPhone---";

    /**
     * args is handed on whole to the fragment, so it can carry both the transparency flag and the
     * KEY_ entries.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle args) {
        Intent intent = new Intent(context,ActivityPhone.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", args);
        return intent;
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>)intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        // A null bundle leaves mIsTransparent false.
        if (mFragmentBundle!=null){
            mIsTransparent = mFragmentBundle.getBoolean(ACTIVITY_PHONE_TRANSPARENT_KEY, false);
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitViews() {
        // Example: args with the flag set to true shows the fragment over the unchanged root;
        // otherwise black at alpha 150 of 255 is laid under it.
        if (!mIsTransparent) {
            updateRootViewBg(Color.argb(150, 0, 0 ,0));
        }
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

}
