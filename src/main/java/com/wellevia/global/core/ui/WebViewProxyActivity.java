/*
 * Hosts a single web-view fragment in its own activity: openCustomerService packs the URL and
 * navbar flag into a fragment bundle, and the init callbacks unpack it and show the fragment.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.wellevia.global.base.utils.ActivityUtils;
import com.wellevia.global.core.ui.base.BaseFragmentWebView;
import com.wellevia.global.login.base.BaseLoginActivity;

public class WebViewProxyActivity extends BaseLoginActivity {
    /**
     * Opens the given URL in a web view hosted by this activity.
     *
     * @param context    context
     * @param url        load URL.
     * @param showNavbar whether the navigation bar is shown.
     */
    public static void openCustomerService(Context context, String url, boolean showNavbar) {
        Intent intent = new Intent(context, WebViewProxyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putBoolean("webview_showNavbar", showNavbar);
        intent.putExtra("fragmentBundle", bundle);
        intent.putExtra("fragmentClazz", BaseFragmentWebView.class);
        context.startActivity(intent);
    }

    @Override
    protected void onInitData(Intent intent) {
        // The fragment class travels as a Serializable extra beside the bundle; an intent without
        // these extras yields nulls here.
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {

        // The root background is made fully transparent, and immersive mode is applied after the
        // fragment is switched in.
        updateRootViewBg(Color.argb(0x00, 0x00, 0x00, 0x00));

        switchFragment(mFragmentClazz, mFragmentBundle);

        ActivityUtils.applyImmersive(this);
    }
}
