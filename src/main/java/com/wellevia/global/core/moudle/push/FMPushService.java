/*
 * Receives Firebase Cloud Messaging pushes and turns data messages into local notifications while
 * the app is in the background. onMessageReceived only logs notification messages and skips data
 * messages while the app is in the foreground. Otherwise it builds a localized body with
 * getMsgBody and, if the body is non-empty and posting is allowed, calls sendNotification.
 * onNewToken passes each refreshed token to AppsFlyer uninstall tracking and saves it in
 * preferences.
 */
package com.wellevia.global.core.moudle.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.utils.AppUtils;
import com.wellevia.global.core.utils.LanguageUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

/**
 * 这个类用于存放android原生接口实现的游戏内push消息接收处理。
 */
public class FMPushService extends FirebaseMessagingService {
    public static final String TAG = "---FMPushService---";

    /**
     * Seeded once per process and shared by sendNotification for both the PendingIntent request
     * code and the notification id, so separate pushes normally get distinct ids and don't
     * overwrite each other.
     */
    private static final Random RANDOM = new Random(System.currentTimeMillis());

    // 拼接要推送的内容
    private String getMsgBody(String loc_key, String loc_args) {
        // Stays empty if anything below throws, such as a missing resource, bad JSON or a format
        // mismatch, and an empty body makes onMessageReceived post nothing.
        String body = "";
        try {
            // The lookup goes through a context set to the app's chosen locale, so the text
            // follows the in-app language rather than the device language.
            Context context = LanguageUtil.applyLocale(FMPushService.this, LanguageUtil.getAppLocale(FMPushService.this));
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // The loc-args value is a JSON string array. For example, ["3"] with a resource "%s
            // new gifts" yields "3 new gifts". A null list gives no arguments, so any placeholder
            // throws and the body stays empty.
            List<String> args = JsonUtil.jsonToObject(loc_args, type);
            // Each entry of the parsed list is passed to String.format as its own argument.
            body = String.format(ResourceIds.getString(context, loc_key), args == null ? new Object[0] : args.toArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Messages with a notification payload are only logged here and posted by nothing in this
     * method. Only data messages received while the app is not in the foreground lead to a local
     * notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // ===================================== notification:
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Logger2.info(TAG + "通知消息: title=" + notification.getTitle() + " ;body=" + notification.getBody());
            return;
        }
        // ===================================== data:
        // 应用在前台时不处理数据消息
        if (AppUtils.isAppInForeground(FMPushService.this)) {
            return;
        }
        Logger2.info(TAG + "RemoteMessage.getData(): " + remoteMessage.getData());

        // The server sends a string-resource name and its format arguments instead of ready text,
        // so the wording is resolved on the device.
        String loc_key = remoteMessage.getData().get("loc-key");
        String loc_args = remoteMessage.getData().get("loc-args");
        Logger2.info(TAG + "数据消息: loc_key=" + loc_key + " ;loc_args=" + loc_args);

        String content = getMsgBody(loc_key, loc_args);
        if (!TextUtils.isEmpty(content)) {
            // From Android 13 posting needs the runtime POST_NOTIFICATIONS grant. Without it the
            // message is dropped with a warning, and earlier versions post directly.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                    sendNotification(content);
                } else {
                    Logger2.warn(TAG + "notification permission not allowed");
                }
            } else {
                sendNotification(content);
            }
        }
    }

    /**
     * Runs whenever Firebase issues a new registration token. The token is passed to AppsFlyer
     * before the null check, and only a non-null token is logged and stored.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        if (token != null) {
            Logger2.info(TAG + token);

            // Overwrites any earlier token under the same preference key, so only the latest one
            // is kept.
            PreferenceUtil.save(this, "preference_param_push_token", token);
        } else {
            Logger2.error(TAG + "Firebase token is null");
        }
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap so that it can be used
     * as the notification's large icon.
     */
    private Bitmap drawableToBitmap(int id) {
        Drawable drawable = getDrawable(id);
        Bitmap bitmap = Bitmap
                .createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void sendNotification(String contentText) {
        // Tapping the notification relaunches the app's launcher activity, and CLEAR_TOP brings
        // that activity forward by clearing the activities above it.
        NotificationManager notificationManager = ((NotificationManager) getSystemService("notification"));
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. The random
        // request code keeps this PendingIntent from replacing the one behind an earlier
        // notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, RANDOM.nextInt(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The channel id "notification" must match the channel created below. The small icon uses
        // the "game_notification_icon" drawable when it exists, where 0 means not found, and
        // otherwise the app icon.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "notification")
                .setSmallIcon(ResourceIds.getDrawable(this, "game_notification_icon") == 0 ? getApplicationInfo().icon : ResourceIds.getDrawable(this, "game_notification_icon"))
                .setLargeIcon(drawableToBitmap(getApplicationInfo().icon))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setContentText(contentText)
                .setDefaults(NotificationCompat.DEFAULT_ALL).setAutoCancel(true);
        notificationBuilder.setContentIntent(contentIntent);
        // Created on every call with the same id, and Android keeps the existing channel's user
        // settings when it is created again.
        NotificationChannel channel = new NotificationChannel("notification", "notification", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        notificationManager.createNotificationChannel(channel);
        notificationManager.notify(RANDOM.nextInt(), notificationBuilder.build());
    }
}
