/*
 * Runs runtime-permission prompts by passing work to support activities through static fields.
 * Batch requests from enqueueRequest wait in a FIFO queue. processNextRequest checks the request
 * at the head against the last activity passed in. If every permission is already granted it
 * answers the listener at once; otherwise it opens PermissionSupportActivity without animation.
 * Single and special requests skip the queue: they park one SinglePermissionBean in a static slot
 * before launching their own activity, so a second call made before the first is read replaces it.
 * isProcessing stops a second enqueue from starting a parallel run while the queue drains.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PermissionManager {
    /**
     * These fields are package-private statics, so other classes in this package can read and
     * change the pending work and processing state.
     */
    static Queue<PermissionBean> requestQueue = new LinkedList<>();
    static boolean isProcessing = false;
    static Activity currentActivity;
    static SinglePermissionBean pendingSinglePermission;

    public interface PermissionResultListener {
        void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions, List<String> permanentlyDeniedPermissions);
    }

    public interface PermissionCheckCallback {
        void onPermissionChecked(int errorCode);
    }


    //请求权限
    public static void requestSpecialPermission(Context context, String[] tips, String title, String permission, PermissionCheckCallback callback) {
        // Unlike requestSinglePermission, nothing is checked first and the settings fallback is
        // always on.
        pendingSinglePermission = new SinglePermissionBean(true, tips, title, permission, callback);
        Intent intent = new Intent(context, SpecialPermissionSupportActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is set here even when the context is an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void requestSinglePermission(Context context, boolean showSettingsOnDenied,
                                               String[] tips, String title, String permission,
                                               PermissionCheckCallback callback) {
        // When the permission is already granted, the callback gets code 0 and no activity is
        // opened.
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionChecked(0);
            return;
        }
        pendingSinglePermission = new SinglePermissionBean(showSettingsOnDenied, tips, title, permission, callback);
        Intent intent = new Intent(context, SinglePermissionSupportActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void enqueueRequest(Activity activity, boolean enableSystemPermSettings,
                                      String[] tipMessages, LinkedHashMap<String, String> perms,
                                      PermissionResultListener listener) {
        PermissionBean bean = new PermissionBean(enableSystemPermSettings, tipMessages, perms, listener);
        requestQueue.add(bean);
        // Each call replaces currentActivity, so queued requests are checked and launched from the
        // most recent caller.
        currentActivity = activity;
        // Only the call that finds the queue idle starts processing; later calls just append to
        // the queue.
        if (!isProcessing) {
            isProcessing = true;
            processNextRequest();
        }
    }

    static void processNextRequest() {
        if (!requestQueue.isEmpty()) {
            // peek leaves the request at the head of the queue.
            PermissionBean request = requestQueue.peek();
            LinkedHashMap<String, String> permissionDescriptions = request.getPerms();

            boolean allGranted = true;
            // The loop stops at the first permission that is not granted; an empty map counts as
            // all granted.
            for (String permission : permissionDescriptions.keySet()) {
                if (currentActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                // The listener gets new list copies: all requested keys as granted, plus two empty
                // lists.
                request.getCallbacks().onPermissionResult(new ArrayList<>(request.getPerms().keySet()), new ArrayList<>(), new ArrayList<>());
                requestQueue.poll();
                // Recursing drains any run of already-granted requests without opening a page; the
                // log below runs only after that recursion returns.
                processNextRequest();
                Log.d("---PermissionUtil---", "requestPermission: 已有权限，直接回调，不打开新页面检查");
                return;
            }

            Intent intent = new Intent(currentActivity, PermissionSupportActivity.class);
            currentActivity.startActivity(intent);
            currentActivity.overridePendingTransition(0, 0);
        } else {
            // An empty queue ends the run: the activity reference is dropped and the next enqueue
            // can start processing again.
            currentActivity = null;
            isProcessing = false;
        }
    }
}
