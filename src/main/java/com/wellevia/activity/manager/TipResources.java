/*
 * Looks up UI strings, colors and drawable ids by resource name through ResUtils, with fallbacks.
 * getString uses the app's string resource when it resolves to non-empty text. Otherwise it uses
 * the built-in English table, and it returns null when the key is in neither. The color getters
 * replace a failed or zero lookup with a fixed default color, and the net-error retry id falls
 * back to -1. The key fields are the names PermissionManager passes back into getString and
 * ResUtils.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import com.wellevia.activity.utils.ResUtils;

import java.util.HashMap;

public class TipResources {
    /**
     * Filled once in the static block below, and only read after that.
     */
    private static HashMap<String,String> messages =  new HashMap<>();

    /**
     * Each key serves both as an app resource name and as a key in the fallback table.
     */
    public static String readExternalStorageKey = "wp_act_tip_read_external_storage";
    public static String writeExternalStorageKey = "wp_act_tip_write_external_storage";
    public static String android13PhotosKey = "wp_act_tip_android_13_photos";
    public static String android13VideosKey = "wp_act_tip_android_13_videos";
    public static String openCameraKey = "wp_act_tip_open_camera";
    public static String microphoneKey = "wp_act_tip_microphone";

    static {
        messages.put("wp_act_net_error","Network exception, click retry");
        messages.put("wp_act_net_error_tip","Load failed, page exception");
        messages.put("wp_act_net_error_retry","Click retry");
        messages.put("wp_act_net_error_close","Close the page");
        //安全域名提示
        messages.put("wp_act_security_domain_tip","Linked address is not a secure address, access is prohibited");
        messages.put("wp_act_domain_invalid","Link is not valid");
        //第一页提示
        messages.put("wp_act_web_first_page","It\\'s already the first page.");
        //最后一页提示
        messages.put("wp_act_web_last_page","It\\'s the last page.");

        //fairyActivitySDK接口响应 start
        messages.put("wp_act_error_function_not_exist","This function is not implemented");
        messages.put("wp_act_error_param","The parameters are incorrect");
        messages.put("wp_act_error_net","Network exception, request failed.");
        messages.put("wp_act_error_app_not_implement","Function forwarding failed, the game was not implemented this function.");
        messages.put("wp_act_error_cancel","The user canceled the operation");

        //没有权限：权限名称
        messages.put("wp_act_error_no_permission","App camera permissions is not enabled, please enable it in settings");
        messages.put(readExternalStorageKey,"Read external storage");
        messages.put(writeExternalStorageKey,"Write to external storage");
        messages.put(openCameraKey,"Camera");
        //操作 需要使用 相机权限
        messages.put("wp_act_tip_open_camera_permission", "The operation requires camera permissions");


        //操作 需要使用 写入外部存储 权限
        messages.put("wp_act_tip_read_write_storage", "The operation requires storage permissions");
        //操作 需要使用 写入外部存储 权限 和 相机权限
        messages.put("wp_act_tip_open_camera_and_storage_permission", "The operation requires storage and camera permissions");
        // ,请申请该权限
        messages.put("wp_act_tip_retry_permission", "Do you want to apply for this permission again");
        //fairyActivitySDK接口响应 end

        messages.put("wp_act_img_js_success", "Success");
        messages.put("wp_act_img_js_failed", "Failed");
        messages.put("wp_act_img_select", "Select image");
        messages.put("wp_log_start_success","Open Log Successfully");

        messages.put("wp_act_tip_open_files", "Files");
        messages.put("wp_act_tip_open_type_camera", "Camera");

        //android 13 big change，name change
        messages.put(android13PhotosKey, "photos");
        messages.put(android13VideosKey, "videos");
    }

    public static int getNetErrorColor(Context context) {
        int netErrorTip = 0;
        try {
            netErrorTip = ResUtils.getColor(context, "wp_act_net_error_tip");
        } catch (Exception e) {

        }
        // Any lookup failure or a result of 0 falls back to the default. A color int with alpha
        // set is negative, and it is kept as the app color.
        if (netErrorTip == 0) {
            netErrorTip = Color.parseColor("#767676");
        }
        return netErrorTip;
    }
    /**
     * Exceptions from ResUtils are swallowed. An empty or failed lookup falls through to the
     * table, so "wp_act_tip_open_camera" with no app resource gives "Camera", and an unknown key
     * gives null.
     */
    public static String getString(Context context, String key) {
        String value = "";
        try {
            value= ResUtils.getString(context, key);
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(value)) {
            value = messages.get(key);
        }
        return value;
    }

    /**
     * Same rule as getNetErrorColor: only a result of 0 is replaced, here by the default
     * progress-bar blue.
     */
    public static int getProgressBarColor(Context context) {
        int progressBar = 0;
        try {
            progressBar = ResUtils.getColor(context, "wp_act_net_progress_bar");
        } catch (Exception e) {

        }
        if (progressBar == 0) {
            progressBar = Color.parseColor("#5a90d4");
        }
        return progressBar;
    }

    /**
     * Returns -1 only when the lookup throws. Any other result from ResUtils is returned as it is.
     */
    public static int getNetErrorRetryId(Context context) {
        int errorRetry = -1;
        try {
            errorRetry = ResUtils.getDrawableId(context, "wp_act_net_error_retry");
        } catch (Exception e) {

        }
        return errorRetry;
    }

    /**
     * A 2dp radius is applied to all four corners, as eight x/y values, the count RoundRectShape
     * expects. At density 3 this gives 2 × 3 + 0.5 = 6.5, which is cast to 6px. With no inner
     * shape the drawable is solid, filled with the progress-bar color.
     */
    public static Drawable createRoundRectBackground(Context context) {
        int dp = 2;
        float radius = ScreenManager.getInstance().dipToPx(context, dp);
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);

        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(getProgressBarColor(context));

        return drawable;
    }

    /**
     * Unlike getNetErrorRetryId, these drawable getters have no try/catch, so any exception from
     * ResUtils reaches the caller.
     */
    public static int getNavBackId(Context context) {
        return ResUtils.getDrawableId(context, "wp_act_nav_back");
    }

    public static int getNavCloseId(Context context) {
        return ResUtils.getDrawableId(context, "wp_act_nav_close");
    }
    public static int getNetErrorId(Context context) {
        return ResUtils.getDrawableId(context, "wp_act_net_error");
    }

    public static int getNavForwardId(Context context) {
        return ResUtils.getDrawableId(context, "wp_act_nav_front");
    }

    public static int getNavOpenId(Context context) {
        return ResUtils.getDrawableId(context, "wp_act_nav_open");
    }

    public static int getNavRefreshId(Context context) {
        return ResUtils.getDrawableId(context, "wp_act_nav_refresh");
    }
}
