/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is a host that is not rebuilt): the game's
 * view (a plain FrameLayout the activity shows), the current activity, and every message sent to
 * the game's scripts printed.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
