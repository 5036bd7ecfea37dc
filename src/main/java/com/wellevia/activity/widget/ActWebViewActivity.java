/*
 * Shows a web URL in an ActivityDialog hosted by a dedicated full-screen activity. launch reports
 * the URL as shown and then starts this activity with the URL in its extras. onCreate reads that
 * URL and parses its query parameters with NetUtils. It uses those parameters to choose the screen
 * orientation and the window's immersive and cutout settings. It then configures the dialog from
 * the same parameters, and the dialog's dismissal finishes the activity. A missing bundle or an
 * empty URL finishes the activity at once without showing anything.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.dialog.ActivityDialog;
import com.wellevia.activity.support.WebViewConfigReader;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.ResUtils;

import java.util.Map;

public class ActWebViewActivity extends Activity {
    /**
     * Created only in onCreate, once a non-empty URL is present. Its dismiss callback is what ends
     * this activity.
     */
    private ActivityDialog dialog;

    /**
     * The URL is reported before the activity starts, so it is reported even if onCreate then
     * finishes early on an empty URL. The URL travels under the "url" key, which onCreate reads
     * back.
     */
    public static void launch(Activity context, String url){
        DfgaManager.getInstance().reportWebUrlShown(url, "sdkweb");

        Intent intent = new Intent(context, ActWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);

        context.startActivity(intent, bundle);
    }

    /**
     * 设置沉浸式状态栏，隐藏底部导航栏
     *
     * @param cutOutAdapter 是否支持适配刘海屏
     */
    private void applyImmersiveMode(boolean cutOutAdapter) {
        // The layout flags and the hidden navigation bar are applied before and inside the null
        // check. The listener is attached only inside the check.
        final View decorView = getWindow().getDecorView();

        /** 设置状态栏透明，修改根布局 **/
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        if (getWindow() != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);

            // Re-applies the same immersive flag set whenever the system reports
            // SYSTEM_UI_FLAG_FULLSCREEN as cleared. This keeps the navigation bar hidden after the
            // system shows the bars again.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
            });
        }

        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        Logger.d("ActWebViewActivity Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + ", cutOutAdapter = " + cutOutAdapter);
        // Short-edges cutout mode exists only from API 28. It is applied only when the URL
        // requests cutout adaptation; otherwise the window keeps its default cutout behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && cutOutAdapter) {
            /** 适配刘海屏手机 **/
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so the back key always closes the whole
        // activity and the dialog with it.
        ActWebViewActivity.this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout id is looked up by resource name at runtime rather than through a generated R
        // constant.
        setContentView(ResUtils.getLayoutId(this, "wp_act_webview_layout"));
        Bundle bundle = getIntent().getExtras();
        Logger.d("ActWebViewActivity onCreate bundle = " + bundle);
        if (bundle != null) {
            String url = bundle.getString("url");
            Logger.d("ActWebViewActivity onCreate url = " + url);
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }

            Map<String, String> params = NetUtils.parseParams(url);
            String orientation = WebViewConfigReader.getSetOrientation(params);
            if (!TextUtils.isEmpty(orientation)) {
                // Only the exact strings "portrait", "sensorLandScape" and "sensor" change the
                // orientation. For example, "landscape" matches none of them and leaves the
                // manifest default in place.
                if (TextUtils.equals("portrait", orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                } else if (TextUtils.equals("sensorLandScape", orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                } else if (TextUtils.equals("sensor", orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                }
            }

            // The same flag drives both the window cutout mode and the dialog's own cutout
            // handling, so the two stay in step.
            boolean cutOutAdapter = WebViewConfigReader.isCutOutAdapt(params);
            applyImmersiveMode(cutOutAdapter);

            dialog = ActivityDialog.createForUrl(bundle.getString("url"));
            dialog.setConfig(ActivitySDK.getInstance().getActivityConfig());
            dialog.setOffScreenLoad(
                    WebViewConfigReader.getOfflineCache(params),
                    WebViewConfigReader.getTimeout(params));
            dialog.setCutOutAdapt(cutOutAdapter);
            dialog.setHideNavigationBar(WebViewConfigReader.isHideNavigationBar(params));
            // Tells the dialog that it is hosted in its own activity.
            dialog.setNewActivity(true);
            dialog.setClosingNotice(WebViewConfigReader.isClosingNotice(params));
            dialog.setWebViewId(params.get("webViewId"));
            dialog.setDismissCallback(new ActivityDialog.DismissCallback() {
                @Override
                public void onDismissed() {
                    finish();
                }
            });
            // Shown through the framework fragment manager, because this class extends the
            // platform Activity rather than a support activity.
            dialog.show(getFragmentManager(), "activityDialog");
        } else {
            finish();
        }
    }
}
