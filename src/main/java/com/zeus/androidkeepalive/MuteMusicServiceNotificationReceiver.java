/*
 * Turns a received broadcast into a start of the app's own launch activity, and only logs when the
 * package declares none.
 */
package com.zeus.androidkeepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the click on the keep-alive notification and brings the game back to the front.
 */
public class MuteMusicServiceNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "ZeusKeepAliveManager";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            Log.e(TAG, "no launch activity");
            return;
        }
        // A receiver's context is not an activity, so starting one from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(launch);
    }
}
