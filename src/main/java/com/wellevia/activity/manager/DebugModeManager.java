/*
 * Holds a process-wide debug flag and, when AppInfo reports the app as debuggable, turns on
 * WebView debugging. The first allowed applyDebug sets the flag and the config's mDebug, enables
 * web-contents debugging, turns on verbose logging and shows a toast. Later applyDebug calls only
 * hide the console window and set mDebug. enableIfAllowed sets the flag and logging without the
 * WebView and toast steps, so a later applyDebug takes the already-enabled path.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.logconsole.ConsoleWindow;
import com.wellevia.activity.utils.AppInfo;
import com.wellevia.activity.utils.Logger;

public class DebugModeManager {

    private static final class SingletonHolder {
        private static final DebugModeManager instance = new DebugModeManager();
    }

    public static DebugModeManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Once set to true, this flag is never set back to false by this class.
     */
    private boolean debugEnabled = false;

    private DebugModeManager() {
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isDebuggable(Context context) {
        return AppInfo.isDebuggable();
    }

    public void applyDebug(WebView webView, ActivityConfig activityConfig) {
        if (webView == null || activityConfig == null)
            return;
        // When debug is already on, each new config still gets mDebug set, without repeating the
        // toast or the global switches.
        if (debugEnabled) {
            ConsoleWindow.getInstance().hide();
            activityConfig.mDebug = true;
            return;
        }
        if (isDebugAllowed(webView)) {
            enableDebug(webView, activityConfig);
        }
    }

    private boolean isDebugAllowed(WebView webView) {
        return isDebuggable(webView.getContext().getApplicationContext());
    }

    private void enableDebug(WebView webView, ActivityConfig activityConfig) {
        if (webView == null || activityConfig == null)
            return;
        this.debugEnabled = true;
        activityConfig.mDebug = true;
        // This static switch applies to every WebView in the app process, not just the one passed
        // in.
        WebView.setWebContentsDebuggingEnabled(true);
        Logger.init(true);
        Toast.makeText(webView.getContext(),
                TipResources.getString(webView.getContext(), "wp_log_start_success"), Toast.LENGTH_LONG).show();
    }

    public void enableIfAllowed(Context context) {
        if (isDebuggable(context)) {
            debugEnabled = true;
            Logger.init(true);
        }
    }
}
