package com.zeus.androidkeepalive;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Keeps the game's process alive while it is in the background: a foreground service looping a
 * silent sound (MuteMusicService) and a one-pixel activity shown while the screen is off.
 * Called by the game (Unity): Init with its activity, then Open / Close.
 */
public class KeepAliveManager {
    /**
     * Tag for every log line of the keep-alive code here.
     */
    private static final String TAG = "ZeusKeepAliveManager";

    private static KeepAliveManager _instance = null;
    private static final Object _lock = new Object();

    private Context _context;
    private Activity _activity;
    private boolean _on = false;
    private boolean _open = false;
    private boolean _destroy = false;

    private String _notificationStr = "";
    private int _notificationSmallIcon = 0;
    private boolean _validSmallIconColor = false;
    private int _notificationSmallIconColor = 0;

    /**
     * Created on first use; the lock and second check keep two threads from each creating an
     * instance.
     */
    public static KeepAliveManager getInstance() {
        if (_instance == null) {
            synchronized (_lock) {
                if (_instance == null) {
                    _instance = new KeepAliveManager();
                }
            }
        }
        return _instance;
    }

    /**
     * Turns keep-alive on for the game's activity: follows its end and shows the one-pixel
     * activity while the screen is off.
     */
    public void Init(Activity activity) {
        // Only the first call counts: _on is never reset, so a later activity is ignored even
        // after the first one is destroyed.
        if (_on) {
            return;
        }
        _on = true;
        _activity = activity;
        // The application context outlives the activity, so the service can still be started and
        // stopped after the activity ends. getApplicationContext gives the Application, which
        // makes the cast below hold.
        _context = activity.getApplicationContext();
        ((Application) _context).registerActivityLifecycleCallbacks(_lifecycle);
        // Registered against this activity; it is unregistered only when this same activity is
        // destroyed.
        OnePixelManager.getInstance().registerOnePixelReceiver(activity);
        Log.i(TAG, "init");
    }

    /**
     * Text, small icon and its colour of the keep-alive notification; empty text and icon 0 use
     * the app's name and icon.
     */
    public void SetNotification(String str, int smallIcon, int smallIconColor) {
        // Only stored here; the Get and IsValid methods below return them.
        _notificationStr = str;
        _notificationSmallIcon = smallIcon;
        _notificationSmallIconColor = smallIconColor;
        // Colour 0 means "no colour", so an icon colour of value 0 cannot be chosen.
        _validSmallIconColor = smallIconColor != 0;
    }

    /**
     * Starts keeping the process alive.
     */
    public void Open() {
        // Set before starting so that TryCloseMuteMusicService keeps the service while keep-alive
        // is open.
        _open = true;
        startMuteMusicService();
    }

    /**
     * Stops keeping the process alive.
     */
    public void Close() {
        _open = false;
        TryCloseMuteMusicService();
    }

    public void startMuteMusicService() {
        // Before Init there is no context. Open then only records _open and starts nothing.
        if (_context == null) {
            Log.e(TAG, "not init");
            return;
        }
        try {
            Intent intent = new Intent(_context, MuteMusicService.class);
            // From API 26 a service started from the background must be started as a foreground
            // service, which must call startForeground within a few seconds.
            if (Build.VERSION.SDK_INT >= 26) {
                _context.startForegroundService(intent);
            } else {
                _context.startService(intent);
            }
        } catch (Exception e) {
            // A refused start is logged, not thrown, so Open never fails the caller.
            Log.e(TAG, "start service fail:" + e.toString());
        }
    }

    /**
     * Stops the running service unless keep-alive is still wanted.
     */
    public void TryCloseMuteMusicService() {
        // Nothing to stop unless the service reports Running.
        if (_context == null || MuteMusicService.CurServiceStatus.get() != MuteMusicService.Status.Running) {
            return;
        }
        // The service is kept while initialised, open and the game's activity is alive. Close or
        // the end of that activity lets it stop.
        if (IsOn() && IsOpen() && !IsDestroy()) {
            return;
        }
        _context.stopService(new Intent(_context, MuteMusicService.class));
    }

    public boolean IsOn() {
        return _on;
    }

    public boolean IsOpen() {
        return _open;
    }

    public boolean IsDestroy() {
        return _destroy;
    }

    public boolean IsBackGround() {
        // getMyMemoryState fills in this process's importance. Anything but IMPORTANCE_FOREGROUND
        // counts as background.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public String GetNotificationStr() {
        return _notificationStr;
    }

    public int GetNotificationSmallIcon() {
        return _notificationSmallIcon;
    }

    public boolean IsValidNotificationSmallIconColor() {
        return _validSmallIconColor;
    }

    public int GetNotificationSmallIconColor() {
        return _notificationSmallIconColor;
    }

    /**
     * Only onActivityDestroyed acts. The others are empty because the interface requires them.
     */
    private final Application.ActivityLifecycleCallbacks _lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the activity given to Init counts; the end of other activities of the app is
            // ignored.
            if (activity == _activity) {
                // Set before TryCloseMuteMusicService so that call sees the activity gone and
                // stops the service.
                _destroy = true;
                OnePixelManager.getInstance().unregisterOnePixelReceiver(activity);
                TryCloseMuteMusicService();
            }
        }
    };
}
