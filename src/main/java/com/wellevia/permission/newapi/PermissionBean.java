/*
 * Holds one queued permission request: the settings-button flag, the three tip strings, the
 * ordered permission-to-description map, the requesting activity and the result callback.
 * PermissionUtil builds it and attaches its PermissionState through setState.
 * PermissionState.dispatchRequest checks its permissions against its activity, and
 * PermissionSupportActivity polls it from the queue and passes its fields to
 * PermissionRequestHandler.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class PermissionBean {
    private boolean showSetting;
    private String[] tips;
    /**
     * Map order decides the order in which permissions are checked, requested and listed in the
     * dialog text.
     */
    private LinkedHashMap<String, String> perms;
    private PermissionUtil.PermissionCallback callback;
    private Activity activity;

    /**
     * Not set by the constructor; PermissionSupportActivity treats a null state as a malformed
     * request and closes without starting any dialog.
     */
    private PermissionState state;

    public PermissionBean(boolean needSetting, String[] tips, LinkedHashMap<String, String> perms,
                          Activity activity, PermissionUtil.PermissionCallback callback) {
        this.showSetting = needSetting;
        this.tips = tips;
        this.perms = perms;
        this.activity = activity;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setState(PermissionState state) {
        this.state = state;
    }

    public PermissionUtil.PermissionCallback getCallback() {
        return callback;
    }

    public LinkedHashMap<String, String> getPerms() {
        return perms;
    }

    public PermissionState getState() {
        return state;
    }

    public String[] getTips() {
        return tips;
    }

    public boolean isShowSetting() {
        return showSetting;
    }

    @Override
    public String toString() {
        return "PermissionBean{" +
                "isShowSetting=" + showSetting +
                ", tips=" + Arrays.toString(tips) +
                ", perms=" + perms +
                ", callbacks=" + callback +
                ", activity=" + activity +
                '}';
    }
}
