/*
 * Runs the dialog-and-request cycle for one queued request inside PermissionSupportActivity. start
 * stores the request, and checkPermissions sorts each permission into granted or retryList. The
 * callback then fires at once, or a first-tips dialog leads to activity.requestPermissions. The
 * activity forwards onRequestPermissionsResult and onActivityResult here, which move permissions
 * out of retryList and then show a retry dialog or a settings dialog, or finish. Completion goes
 * through finishWithCallback, which reports the three lists, advances the shared PermissionState
 * queue and closes the activity.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PermissionRequestHandler {
    private static final String TAG = "PermissionInternal";

    private Activity activity;
    /**
     * Results carrying any other request code are ignored in onRequestPermissionsResult, and
     * requestPermissionList reuses this value so its own results pass that check.
     */
    private int requestCode;
    private String[] tips;
    private LinkedHashMap<String, String> perms;
    private boolean showSetting;
    private PermissionUtil.PermissionCallback callback;
    /**
     * Rebuilt on each requestPermissions call; these same list objects are handed to the callback.
     */
    private List<String> granted, retryList, permanentlyDeniedList;
    private PermissionState state;

    PermissionRequestHandler(Activity activity){
        this.activity = activity;
    }

    /**
     * Checks the permission for this process's own pid and uid, so the answer reflects what the
     * app currently holds.
     */
    private int checkPermission(Context context, String permission) {
        final int pid = android.os.Process.myPid();
        final int uid = android.os.Process.myUid();
        return context.checkPermission(permission, pid, uid);
    }

    /**
     * getIdentifier returns 0 when the app package defines no resource with that name and type;
     * getButtonText treats 0 as "not defined".
     */
    private int getResourceId(String name, String defType) {
        return activity.getResources().getIdentifier(name, defType, activity.getPackageName());
    }

    /**
     * Lets the host app override button labels by defining string resources with these names. When
     * none exists, a built-in label is used: "wellevia_permission_perm_retry" with no resource
     * takes the retry case, and any unlisted name gets "CONFIRM".
     */
    private String getButtonText(String target) {
        String buttonText;
        if(getResourceId(target, "string") == 0){
            switch (target){
                case "wellevia_permission_perm_confirm":
                    buttonText = "确认";
                    break;
                case "wellevia_permission_perm_retry":
                    buttonText = "重试";
                    break;
                case "wellevia_permission_perm_cancel":
                    buttonText = "取消";
                    break;
                case "wellevia_permission_perm_setting":
                    buttonText = "设置";
                    break;
                default:
                    buttonText = "CONFIRM";
                    break;
            }
        }else{
            buttonText = activity.getResources().getString(getResourceId(target, "string"));
        }

        return buttonText;
    }

    /**
     * showSetting and state are stored before requestPermissions because that call can reach
     * finishWithCallback synchronously, and finishWithCallback needs state.
     */
    void start(int requestCode, boolean showSetting, String[] tips, LinkedHashMap<String, String> perms, PermissionState state, PermissionUtil.PermissionCallback callback){
        this.showSetting = showSetting;
        this.state = state;
        requestPermissions(requestCode, tips, perms, callback);
    }

    void requestPermissions(final int requestCode, String[] tips, LinkedHashMap<String, String> perms, PermissionUtil.PermissionCallback callback) {
        // Index 0 is the first prompt, 1 the retry prompt and 2 the permanent-denial prompt; any
        // other length throws before any field is assigned.
        if (tips.length != 3) throw new IllegalArgumentException("参数错误：传入的解释语句字符串数组长度应为3，分别对应第一次提示、重试提示和永久拒绝提示");
        this.requestCode = requestCode;
        this.tips = tips;
        this.callback = callback;
        this.perms = perms;
        granted = new ArrayList<>();
        retryList = new ArrayList<>();
        permanentlyDeniedList = new ArrayList<>();
        // Must come after the lists are created, because checkPermissions fills granted and
        // retryList.
        final boolean allGranted = checkPermissions(activity, perms);

        if (allGranted) {
            // 全部授权，回调授权成功接口
            finishWithCallback();
        } else {
            // 显示权限申请提示对话框
            showFirstTipsDialog(activity);
        }
    }

    private void requestPermissionArray(Activity activity,String[] perms, int requestCode){
        activity.requestPermissions(perms, requestCode);
    }

    /**
     * A grant moves the permission from retryList to granted. A denial for which the system no
     * longer asks for a rationale moves it to permanentlyDeniedList. A denial that still asks for
     * a rationale stays in retryList. Example: A is granted and B is denied with "don't ask
     * again", giving granted=[A], retry=[], denied=[B], so the permanent-denial dialog is shown.
     */
    void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        if (requestCode != this.requestCode) return;
        for (int i = 0; i < perms.length; i++) {
            String perm = perms[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (!this.granted.contains(perm) && this.retryList.contains(perm)) {
                    granted.add(perm);
                    retryList.remove(perm);
                } else {
                    Log.e(TAG, "onRequestPermissionsResult:::ERROR");
                }
            } else {
                // After a denial, shouldShowRequestPermissionRationale returning false is taken to
                // mean the user chose not to be asked again.
                if (isRationaleNotNeeded(activity, perm)) {
                    if (!this.permanentlyDeniedList.contains(perm)) {
                        if (this.retryList.contains(perm)) {
                            Log.d(TAG, "永久拒绝：" + perm);
                            permanentlyDeniedList.add(perm);
                            retryList.remove(perm);
                        }
                    }
                }
            }
        }

        // A retry dialog takes priority over the settings dialog, which takes priority over
        // finishing.
        if (this.retryList.size() != 0) {
            // 重试
            showRetryDialog(this.activity);
        } else if (this.permanentlyDeniedList.size() != 0) {
            // 不再询问
            showPermanentlyDeniedDialog(activity, permanentlyDeniedList);
        } else if (this.granted.size() != 0) {
            // 已授权，用户同意
            finishWithCallback();
        }
    }

    /**
     * 0x101 is the request code openAppSettings starts the settings screen with. On return, each
     * permanently denied permission is checked again. Example: with denied=[B, C], if only B is
     * now held, B moves to granted and the dialog reappears listing C.
     */
    void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x101) {
            boolean allGranted = true;
            // The iterator allows removing entries while walking the list.
            Iterator<String> iterator = this.permanentlyDeniedList.iterator();
            while (iterator.hasNext()) {
                String perm = iterator.next();
                if (checkPermission(activity, perm) == PackageManager.PERMISSION_GRANTED) {
                    this.granted.add(perm);
                    iterator.remove();
                } else {
                    allGranted = false;
                }
            }

            // 直接判断是否全部都授权成功
            if (allGranted) {
                finishWithCallback();
            } else {
                showPermanentlyDeniedDialog(activity, this.permanentlyDeniedList);
            }
        }
    }

    /**
     * The message is tips[2], then a colon and a bold description for each denied permission that
     * has a non-empty description; if none has one, tips[2] is shown alone. Example:
     * tips[2]="Enable in settings" with B->"Camera" becomes "Enable in settings: <b>Camera</b> ".
     * The dialog is not cancelable, so it closes only through a button.
     */
    private void showPermanentlyDeniedDialog(Context context, List<String> permanentlyDeniedList) {
        StringBuilder tipsBuilder = new StringBuilder(tips[2]);
        StringBuilder permissionBuilder = new StringBuilder();

        for (int i = 0; i < permanentlyDeniedList.size(); i++) {
            if (!TextUtils.isEmpty(perms.get(permanentlyDeniedList.get(i)))) {
                permissionBuilder.append(" <b>").append(perms.get(permanentlyDeniedList.get(i))).append("</b> ");
            }
        }

        if (!TextUtils.isEmpty(permissionBuilder)) {
            tipsBuilder.append(":").append(permissionBuilder);
        }

        Log.d(TAG, "PermanentlyDenied Tips:\n" + tipsBuilder);
        AlertDialog.Builder builder;
        // With showSetting, the positive button opens system settings and the negative one ends
        // the flow; otherwise a single confirm button ends it.
        if (showSetting) {
            builder = new AlertDialog.Builder(context, 5)
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(tipsBuilder.toString()))
                    .setPositiveButton(getButtonText("wellevia_permission_perm_setting"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    })
                    .setNegativeButton(getButtonText("wellevia_permission_perm_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithCallback();
                        }
                    });
        } else {
            builder = new AlertDialog.Builder(context, 5)
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(tipsBuilder.toString()))
                    .setPositiveButton(getButtonText("wellevia_permission_perm_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithCallback();
                        }
                    });
        }

        builder.create().show();
    }

    /**
     * 检查并记录权限拒绝情况
     *
     * @param context     上下文参数
     * @param permissions 权限map集合，key为权限，value为相应权限的描述，key用于权限请求，value用于提示
     * @return true-说明全部都授权过，否则都为false
     */
    private boolean checkPermissions(Context context, LinkedHashMap<String, String> permissions) {
        // Returns true only when retryList stays empty, so an empty map counts as fully granted
        // and goes straight to the callback.
        List<String> permissionList = new ArrayList<>();

        for (Map.Entry<String, String> entry : permissions.entrySet()) {
            permissionList.add(entry.getKey());
        }

        for (String permission : permissionList) {
            boolean granted = checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

            Log.d(TAG, "权限 " + permission + (granted ? "已授权" : "无权限"));
            if (granted) {
                if (!this.granted.contains(permission)) {
                    this.granted.add(permission);
                }
            } else {
                if (!retryList.contains(permission)) {
                    retryList.add(permission);
                }
            }
        }

        return this.retryList.size() == 0;
    }

    private boolean isRationaleNotNeeded(Activity activity, String permission) {
        return !shouldShowRationale(activity, permission);
    }

    private boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Setting finished before closing tells PermissionSupportActivity.onDestroy that the callback
     * already ran, so it must not report a back-out. overridePendingTransition(0, 0) suppresses
     * the close animation.
     */
    private void finishActivity() {
        state.setFinished(true);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The callback sits in try so that processNext and closing still happen if it throws; the
     * exception still propagates afterwards.
     */
    private void finishWithCallback(){
        try {
            callback.onPermissionResult(granted, retryList, permanentlyDeniedList);
        } finally {
            state.processNext();
            finishActivity();
        }
    }

    /**
     * 显示首次提示对话框
     *
     * @param context 参数上下文
     */
    private void showFirstTipsDialog(Context context) {
        // The message is tips[0] plus the bold descriptions of retryList. The only button launches
        // the system request for retryList, and the dialog cannot be dismissed otherwise.
        StringBuilder tipsBuilder = new StringBuilder(tips[0]);
        StringBuilder permissionBuilder = new StringBuilder();

        for (int i = 0; i < retryList.size(); i++) {
            if (!TextUtils.isEmpty(perms.get(retryList.get(i)))) {
                permissionBuilder.append(" <b>").append(perms.get(retryList.get(i))).append("</b> ");
            }
        }

        if (!TextUtils.isEmpty(permissionBuilder)) {
            tipsBuilder.append(":").append(permissionBuilder);
        }

        Log.d(TAG, "First Tips:\n" + tipsBuilder);

        new AlertDialog.Builder(context, 5)
                .setMessage(Html.fromHtml(tipsBuilder.toString()))
                .setCancelable(false)
                .setPositiveButton(getButtonText("wellevia_permission_perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionList(activity, retryList);
                    }
                }).create().show();
    }

    /**
     * 拒绝后显示重试提示对话框
     *
     * @param context 参考上下文
     */
    private void showRetryDialog(Context context) {
        // The message is tips[1] followed by the retryList descriptions and then the
        // permanentlyDeniedList descriptions; when no retry permission has a description, only the
        // permanent ones are appended. Example: retry [A "Storage"] and denied [B "Camera"] give
        // "tips1: <b>Storage</b>  <b>Camera</b> ". Retry requests retryList again, and cancel
        // reports the lists as they stand.
        StringBuilder tipsBuilder = new StringBuilder(tips[1]);
        StringBuilder retryBuilder = new StringBuilder();
        StringBuilder permanentlyBuilder = new StringBuilder();

        for (int i = 0; i < retryList.size(); i++) {
            if (!TextUtils.isEmpty(perms.get(retryList.get(i)))) {
                retryBuilder.append(" <b>").append(perms.get(retryList.get(i))).append("</b> ");
            }
        }

        for (int i = 0; i < permanentlyDeniedList.size(); i++) {
            if (!TextUtils.isEmpty(perms.get(permanentlyDeniedList.get(i)))) {
                permanentlyBuilder.append(" <b>").append(perms.get(permanentlyDeniedList.get(i))).append("</b> ");
            }
        }

        if (!TextUtils.isEmpty(retryBuilder)) {
            tipsBuilder.append(":").append(retryBuilder).append(permanentlyBuilder);
        }

        if (TextUtils.isEmpty(retryBuilder) && !TextUtils.isEmpty(permanentlyBuilder)) {
            tipsBuilder.append(":").append(permanentlyBuilder);
        }

        Log.d(TAG, "Retry Tips:\n" + tipsBuilder);

        new AlertDialog.Builder(context, 5)
                .setMessage(Html.fromHtml(tipsBuilder.toString()))
                .setCancelable(false)
                .setPositiveButton(getButtonText("wellevia_permission_perm_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionList(activity, retryList);
                    }
                })
                .setNegativeButton(getButtonText("wellevia_permission_perm_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithCallback();
                    }
                })
                .create().show();
    }

    /**
     * The list is converted to an array for Activity.requestPermissions, and the stored
     * requestCode is passed along.
     */
    private void requestPermissionList(Activity activity, List<String> retryList){
        requestPermissionArray(activity, retryList.toArray(new String[0]), requestCode);
    }

    /**
     * 打开应用设置界面
     */
    private void openAppSettings() {
        // Opens this app's details page in system settings; the result comes back through
        // onActivityResult with code 0x101.
        Uri inUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, inUri);
        activity.startActivityForResult(intent, 0x101);
    }


}
