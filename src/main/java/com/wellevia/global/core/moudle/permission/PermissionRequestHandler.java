/*
 * Runs one batch permission request inside a host Activity and drives the dialogs around the
 * system prompt. requestPermissions sorts the keys of a permission-to-description map into granted
 * and denied lists. If anything is missing it shows an explanatory dialog and then asks the
 * system. onRequestPermissionsResult moves entries between the granted, denied and permanently
 * denied lists, then picks a retry dialog, a permanently-denied dialog or the final answer. The
 * host must forward its onRequestPermissionsResult and onActivityResult calls here. Every
 * finishing path calls the listener, then PermissionManager.processNextRequest, then finishes the
 * host without animation.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;

import android.app.AlertDialog;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PermissionRequestHandler {
    private Activity activity;
    private PermissionManager.PermissionResultListener listener;
    private boolean showSettingsOnDenied;
    private LinkedHashMap<String, String> permissionDescriptions;
    /**
     * System results whose request code differs from this one are ignored.
     */
    private int requestCode;

    /**
     * These three lists are passed to the listener as the same objects, not copies.
     */
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private List<String> permanentlyDeniedPermissions;

    /**
     * Index 0 starts the first dialog, index 1 the retry dialog and index 2 the permanently-denied
     * dialog.
     */
    private String[] tipMessages;

    public PermissionRequestHandler(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissionsWithSettings(int requestCode, boolean showSettingsOnDenied, String[] tipMessages, LinkedHashMap<String, String> permissionDescriptions, PermissionManager.PermissionResultListener resultListener) {
        // The value stays in the field, so a new handler used only through requestPermissions has
        // it false.
        this.showSettingsOnDenied = showSettingsOnDenied;
        requestPermissions(requestCode, tipMessages, permissionDescriptions, resultListener);
    }

    public void requestPermissions(int requestCode, String[] tipMessages, LinkedHashMap<String, String> permissionDescriptions, PermissionManager.PermissionResultListener resultListener) {
        // The length is checked before any state changes, so a bad call leaves the handler as it
        // was.
        if (tipMessages.length != 3) {
            throw new IllegalArgumentException("参数错误：传入的解释语句字符串数组长度应为3，分别对应第一次提示、重试提示和永久拒绝提示");
        }

        this.requestCode = requestCode;
        this.tipMessages = tipMessages;
        this.listener = resultListener;
        this.permissionDescriptions = permissionDescriptions;

        // New lists are made on each call, so results from an earlier request on this handler do
        // not carry over.
        this.grantedPermissions = new ArrayList<>();
        this.deniedPermissions = new ArrayList<>();
        this.permanentlyDeniedPermissions = new ArrayList<>();

        // If everything is already granted, the listener gets the full granted list and two empty
        // lists, and no dialog appears.
        if (checkPermissions(activity, this.permissionDescriptions)) {
            listener.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
            PermissionManager.processNextRequest();
            finishActivity();
        } else {
            showFirstTipsDialog(activity);
        }
    }

    private boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    private void openAppSettings() {
        // This opens the settings page for this package; request code 5 is what onActivityResult
        // waits for.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        activity.startActivityForResult(intent, 5);
    }

    private void showFirstTipsDialog(Context context) {
        // The tip text is HTML. For example, tip "Please allow" with CAMERA described as "Camera"
        // gives "Please allow: <b>Camera</b> ".
        StringBuilder tips = new StringBuilder(tipMessages[0] + ":");
        for (int i = 0; i < deniedPermissions.size(); i++) {
            tips.append(" <b>").append(permissionDescriptions.get(deniedPermissions.get(i))).append("</b> ");
        }

        Logger2.log("PermissionInternalFirst Tips:\n" + tips);

        // The dialog cannot be cancelled, so the only way on is the confirm button, which opens
        // the system prompt for the denied list.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(tips.toString()))
                .setCancelable(false)
                .setPositiveButton(getStringByName("global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchPermissionRequest(activity, deniedPermissions);
                    }
                })
                .create();
        DialogHelper.show(dialog);
    }


    private boolean checkPermissions(Context context, LinkedHashMap<String, String> permissions) {
        // Keys are collected in map insertion order, which sets the order of the lists and the
        // dialog text.
        List<String> perms = new ArrayList<>();
        for (Map.Entry<String, String> entry : permissions.entrySet()) {
            perms.add(entry.getKey());
        }

        for (String permission : perms) {
            boolean isGranted = checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            Logger2.log("PermissionInternal权限 " + permission + (isGranted ? "已授权" : "无权限"));
            if (isGranted) {
                // The contains checks stop a permission from being listed twice if this runs again
                // on the same lists.
                if (!grantedPermissions.contains(permission)) {
                    grantedPermissions.add(permission);
                }
            } else {
                if (!deniedPermissions.contains(permission)) {
                    deniedPermissions.add(permission);
                }
            }
        }

        // Returns true when nothing is missing, which includes an empty map.
        return deniedPermissions.size() == 0;
    }

    private void showRetryDialog(Context context) {
        // Permissions that can still be asked for appear in bold with dashes; permanently denied
        // ones appear in plain bold.
        StringBuilder tips = new StringBuilder(tipMessages[1] + ":");
        for (int i = 0; i < deniedPermissions.size(); i++) {
            tips.append(" <b>-").append(permissionDescriptions.get(deniedPermissions.get(i))).append("-</b> ");
        }
        for (int i = 0; i < permanentlyDeniedPermissions.size(); i++) {
            tips.append(" <b>").append(permissionDescriptions.get(permanentlyDeniedPermissions.get(i))).append("</b> ");
        }

        Logger2.log("PermissionInternalRetry Tips:\n" + tips);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(tips.toString()))
                .setCancelable(false)
                .setPositiveButton(getStringByName("global_lib_perm_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry asks again only for the denied list; permanently denied
                        // permissions are not sent to the system again.
                        launchPermissionRequest(activity, deniedPermissions);
                    }
                })
                .setNegativeButton(getStringByName("global_lib_perm_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel ends the request with the current three-way split.
                        listener.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
                        PermissionManager.processNextRequest();
                        finishActivity();
                    }
                })
                .create();
        DialogHelper.show(dialog);
    }

    private void showPermanentlyDeniedDialog(Context context, final List<String> permanentlyDeniedPermissions) {
        StringBuilder tips = new StringBuilder(tipMessages[2] + ":");
        for (int i = 0; i < permanentlyDeniedPermissions.size(); i++) {
            tips.append(" <b>").append(permissionDescriptions.get(permanentlyDeniedPermissions.get(i))).append("</b> ");
        }

        Logger2.log("PermissionInternalPermanentlyDenied Tips:\n" + tips);

        // showSettingsOnDenied chooses between a dialog that offers the settings page and one that
        // only lets the user confirm.
        if (showSettingsOnDenied) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(getStringByName("global_lib_perm_warn"))
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(tips.toString()))
                    .setPositiveButton(getStringByName("global_lib_perm_setting"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request stays open here; onActivityResult picks it up again when
                            // the settings page returns.
                            openAppSettings();
                        }
                    })
                    .setNegativeButton(getStringByName("global_lib_perm_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both callers pass the permanentlyDeniedPermissions field, so the
                            // parameter and this field are the same list.
                            listener.onPermissionResult(grantedPermissions, deniedPermissions, PermissionRequestHandler.this.permanentlyDeniedPermissions);
                            PermissionManager.processNextRequest();
                            finishActivity();
                        }
                    })
                    .create();
            DialogHelper.show(dialog);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(getStringByName("global_lib_perm_warn"))
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(tips.toString()))
                    .setPositiveButton(getStringByName("global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
                            PermissionManager.processNextRequest();
                            finishActivity();
                        }
                    })
                    .create();
            DialogHelper.show(dialog);
        }
    }

    private void launchPermissionRequest(Activity activity, List<String> permsList) {
        String[] perms = permsList.toArray(new String[permsList.size()]);
        // toArray never returns null. An empty array logs the host name and list contents, and the
        // request is still sent.
        if (perms == null || perms.length == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("---CrsObLog---=================collect perms info========start==========\n");
            sb.append("Activity Name:" + activity.getClass().getCanonicalName());
            sb.append("\n");
            sb.append("permsList.size()=").append(permsList.size());
            sb.append("\n");
            for (int i = 0; i < permsList.size(); i++) {
                sb.append("perms[" + i + "]:").append(permsList.get(i));
                sb.append("\n");
            }
            sb.append("---CrsObLog---=================collect perms info========end==========\n");
            Logger2.log(sb.toString());
        }
        startPermissionRequest(activity, perms, requestCode);
    }

    private boolean isPermanentlyDenied(Activity activity, String permission) {
        // Android's shouldShowRequestPermissionRationale returns false after the user picks "don't
        // ask again", so a denial with no rationale is treated as permanent.
        return !shouldShowRationale(activity, permission);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the return from the settings page is handled here; other request codes are ignored.
        if (requestCode == 5) {
            boolean flag = false;
            // Iterator removal lets granted entries leave the list during the loop. Example:
            // permanent [CAMERA, LOCATION], and the user enables only CAMERA in settings. CAMERA
            // moves to granted, LOCATION stays, and the dialog is shown again for LOCATION.
            Iterator<String> iterator = permanentlyDeniedPermissions.iterator();
            while (iterator.hasNext()) {
                String permission = iterator.next();
                if (checkPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permission);
                    iterator.remove();
                } else {
                    flag = true;
                }
            }
            if (flag) {
                showPermanentlyDeniedDialog(activity, permanentlyDeniedPermissions);
            } else {
                listener.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
                PermissionManager.processNextRequest();
                finishActivity();
            }
        }
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }

        // grantResults is read at the same index as permissions.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // Only entries still in the denied list are moved to granted; any other grant is
                // logged as an error.
                if (!grantedPermissions.contains(permission) && deniedPermissions.contains(permission)) {
                    grantedPermissions.add(permission);
                    deniedPermissions.remove(permission);
                } else {
                    Logger2.logError("PermissionInternalonRequestPermissionsResult:::ERROR");
                }
            } else {
                // A denial where a rationale can still be shown stays in the denied list and leads
                // to the retry dialog.
                if (isPermanentlyDenied(activity, permission) && !permanentlyDeniedPermissions.contains(permission) && deniedPermissions.contains(permission)) {
                    Logger2.log("PermissionInternal永久拒绝：" + permission);
                    permanentlyDeniedPermissions.add(permission);
                    deniedPermissions.remove(permission);
                }
            }
        }

        // Priority order: any denial that can be asked again shows the retry dialog; otherwise any
        // permanent denial shows its dialog; otherwise the request finishes. Example: CAMERA
        // granted and LOCATION denied with "don't ask again" gives granted [CAMERA], denied [],
        // permanent [LOCATION], so the permanently-denied dialog appears. If all three lists are
        // empty, nothing is called.
        if (deniedPermissions.size() != 0) {
            StringBuilder s1 = new StringBuilder();
            for (int i = 0; i < deniedPermissions.size(); i++) {
                s1.append(permissionDescriptions.get(deniedPermissions.get(i))).append(":").append(deniedPermissions.get(i));
            }
            Logger2.log("---CrsObLog---before showRetryDialog mDeniedPermissions=" + s1.toString());
            showRetryDialog(activity);
        } else if (permanentlyDeniedPermissions.size() != 0) {
            showPermanentlyDeniedDialog(activity, permanentlyDeniedPermissions);
        } else if (grantedPermissions.size() != 0) {
            listener.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
            PermissionManager.processNextRequest();
            finishActivity();
        }
    }

    private int checkPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, which matches a self-permission check.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    private void startPermissionRequest(Activity activity, String[] perms, int requestCode) {
        activity.requestPermissions(perms, requestCode);
    }

    private void finishActivity() {
        activity.finish();
        // Passing 0, 0 turns off the exit animation.
        activity.overridePendingTransition(0, 0);
    }

    private String getStringByName(String resName) {
        Resources res = activity.getResources();
        // getIdentifier returns 0 for an unknown name, and getString(0) throws
        // Resources.NotFoundException, so each name used must exist as a string resource in the
        // app package.
        return res.getString(getResourceId(resName, "string"));
    }

    private int getResourceId(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
