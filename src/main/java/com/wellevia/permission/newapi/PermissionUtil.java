/*
 * Public entry point for requesting permissions. requestPermission finds the PermissionState whose
 * activity is the same object, or creates one under a random UUID key. It then queues a new
 * PermissionBean and starts processing only when the state is not already requesting, so requests
 * from one activity run one after another. The locale overload sets a static locale that later
 * PermissionSupportActivity instances read.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PermissionUtil {
    public static final String PERMISSION_SDK_VERSION = "2.4.0";

    static final String TAG = "PermissionUtil";

    /**
     * 请求权限
     *
     * @param needSetting       是否需要设置权限
     * @param tips              解释语句字符串数组，长度应为3，分别对应第一次提示、重试提示和永久拒绝提示
     * @param perms             权限描述Map集合，以“权限 - 对应提示语”的形式传入，如：
     *                          • <uses-permission name="android.permission.READ_EXTERNAL_STORAGE" />对应“访问外部存储空间”；
     *                          • <uses-permission name="android.permission.ACCESS_COARSE_LOCATION" />对应“位置（网络）”；
     *                          这样可以在提示语文字中加粗显示所缺少的权限描述
     * @param callback          授权情况回调
     * @param activity          请求权限的Activity
     */
    public static void requestPermission(Activity activity, boolean needSetting, String[] tips, LinkedHashMap<String, String> perms, PermissionCallback callback) {
        PermissionState state = null;
        boolean exists = false;
        // Compares activities by reference, so each activity instance gets its own state.
        for (PermissionState value : states.values()) {
            if (value.getActivity() == activity) {
                exists = true;
                state = value;
                break;
            }
        }

        if (!exists) {
            String key = UUID.randomUUID().toString();
            state = new PermissionState(key, activity);
            states.put(key, state);
        }

        PermissionBean bean = new PermissionBean(needSetting, tips, perms, activity, callback);
        bean.setState(state);
        state.getQueue().add(bean);

        // While a request is in progress, the new bean waits; processNext picks it up once the
        // current one ends.
        if (!state.isRequesting()) {
            state.setRequesting(true);
            state.processNext();
        }
    }

    public static void requestPermission(Locale locale, Activity activity, boolean needSetting, String[] tips, LinkedHashMap<String, String> perms, PermissionCallback callback) {
        // The locale stays set for all later requests, including those made through the other
        // overload.
        PermissionUtil.locale = locale;
        requestPermission(activity, needSetting, tips, perms, callback);
    }


    /**
     * 请求权限结果回调接口
     */
    public interface PermissionCallback {
        /**
         * 请求权限结果回调
         *
         * @param granted           授权通过权限列表
         * @param retry             授权拒绝，但未点击【不再询问】「重试」按钮的权限列表
         * @param permanentlyDenied 点击【不再询问】「取消」按钮的权限列表
         */
        void onPermissionResult(List<String> granted, List<String> retry, List<String> permanentlyDenied);
    }

    /**
     * Null leaves PermissionSupportActivity with its default configuration.
     */
    static Locale locale;

    /**
     * Keyed by the UUID string that also travels in the support activity's intent; entries are
     * removed by processNext when a queue empties.
     */
    static Map<String, PermissionState> states = new HashMap<>();

    private PermissionUtil() {
    }

    static void removeState(String key){
        states.remove(key);
    }
}
