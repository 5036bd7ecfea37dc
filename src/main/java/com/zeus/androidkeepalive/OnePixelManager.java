/*
 * Process-wide singleton that ties screen on and off broadcasts to the one-pixel activity. After
 * registerOnePixelReceiver, OnePixelReceiver calls startOnePixelActivity on screen-off and
 * finishOnePixelActivity on screen-on, and the activity reports itself through
 * setKeepAliveReference. The static _lock guards both lazy creation and the activity reference.
 */
package com.zeus.androidkeepalive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.lang.ref.WeakReference;

class OnePixelManager {
    private static final String TAG = "ZeusKeepAliveManager";

    private static OnePixelManager _instance = null;
    private static Object        _lock     = new Object();
    /**
     * Weak so the manager does not keep a finished activity in memory; cleared once finish has
     * been requested.
     */
    private WeakReference<Activity> _activity;
    private OnePixelReceiver        _onePixelReceiver;

    /**
     * Creates the instance under _lock on first use; later calls return it without locking.
     */
    public static OnePixelManager getInstance() {
        if (_instance == null) {
            synchronized (_lock) {
                if (_instance == null) {
                    _instance = new OnePixelManager();
                }
            }
        }
        return _instance;
    }

    public void registerOnePixelReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Each call makes a new receiver and replaces the field, so unregisterOnePixelReceiver can
        // only reach the latest one.
        _onePixelReceiver = new OnePixelReceiver();
        context.registerReceiver(_onePixelReceiver, filter);
    }

    public void unregisterOnePixelReceiver(Context context) {
        // Does nothing if registerOnePixelReceiver was never called.
        if (_onePixelReceiver != null) {
            context.unregisterReceiver(_onePixelReceiver);
        }
    }

    public void startOnePixelActivity(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, OnePixelActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            // Start failures are logged and swallowed so the broadcast receiver calling this does
            // not crash.
            Log.e(TAG, "startOnePixelActivity Fail," + e.toString());
        }
    }

    public void finishOnePixelActivity() {
        if (_activity != null) {
            synchronized (_lock) {
                // Checked again under the lock because setKeepAliveReference may replace it
                // meanwhile; the reference is cleared even if the activity has already been
                // collected.
                if (_activity != null) {
                    Activity activity = _activity.get();
                    if (activity != null) {
                        activity.finish();
                    }
                    _activity = null;
                }
            }
        }
    }

    public void setKeepAliveReference(OnePixelActivity activity) {
        synchronized (_lock) {
            this._activity = new WeakReference<>(activity);
        }
    }
}
