/*
 * A 1×1-pixel activity pinned to the top-left corner, started by OnePixelManager when the screen
 * turns off and finished when it turns on. onCreate shrinks the window and registers the activity
 * with OnePixelManager through a weak reference so finishOnePixelActivity can close it; the other
 * lifecycle methods only log.
 */
package com.zeus.androidkeepalive;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class OnePixelActivity extends Activity {
    private static final String TAG = "ZeusKeepAliveManager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Top-left gravity with x and y at 0 puts the window in the corner, and width and height
        // of 1 make it one pixel.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        // Registers this instance so the next screen-on finishes it; a newer instance replaces the
        // earlier reference.
        OnePixelManager.getInstance().setKeepAliveReference(this);
        Log.i(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }
}
