/*
 * Reports analytics events for the activation screen through DfgaPlatform. Each track method names
 * one event. The plain ones send only a version code, while the verify ones also send the user id,
 * the entered code and, on failure, the reason. All of them go through uploadEvent, which adds the
 * version code, logs the event and uploads it.
 */
package com.wellevia.global.core.cdk.record;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class CdkRecorder {

    private static class InstanceHolder {
        public static final CdkRecorder instance = new CdkRecorder();
    }

    public static CdkRecorder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * cdkk 重试点击事件
     *
     * @param context 上下文
     */
    public void trackRetryClick(Context context) {
        this.sendEvent(context, "clickCDKeyRetryButton");
    }

    /**
     * cdkk 提交点击事件
     *
     * @param context 上下文
     */
    public void trackSubmitClick(Context context) {
        this.sendEvent(context, "clickCDKeySubmitButton");
    }

    /**
     * 激活码界面打开事件
     *
     * @param context 上下文
     */
    public void trackOpenView(Context context) {
        this.sendEvent(context, "openCDKeyView");
    }

    /**
     * Starts from an empty map, so the uploaded event carries only versionCode.
     */
    private void sendEvent(Context context, String eventName) {
        Map<String, String> params = new HashMap<>(2);
        this.uploadEvent(context, eventName, params);
    }

    /**
     * cdkk 重试界面
     *
     * @param context 上下文
     * @param msg     失败消息
     */
    public void trackRetryView(Context context, String msg) {
        this.sendEvent(context, "openCDKeyRetryView");
    }

    /**
     * 激活码关闭点击事件
     *
     * @param context 上下文
     */
    public void trackCloseClick(Context context) {
        this.sendEvent(context, "clickCDKeyCloseButton");
    }

    /**
     * 激活码验证成功
     *
     * @param context 上下文
     * @param uid     用户id
     * @param cdkey   激活码
     */
    public void trackVerifySuccess(Context context, String uid, String cdkey) {
        Map<String, String> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("cdkey", cdkey);
        this.uploadEvent(context, "verifyCDKeySuccess", params);
    }

    /**
     * 激活码验证失败
     *
     * @param context    上下文
     * @param uid        用户id
     * @param cdkey      激活码
     * @param failReason 失败原因
     */
    public void trackVerifyFail(Context context, String uid, String cdkey, String failReason) {
        // A null failReason is stored as null, since HashMap accepts null values.
        Map<String, String> params = new HashMap<>(4);
        params.put("uid", uid);
        params.put("cdkey", cdkey);
        params.put("failreason", failReason);
        this.uploadEvent(context, "verifyCDKeyFail", params);
    }

    private void uploadEvent(Context context, String name, Map<String, String> params) {
        // Every caller shown passes a map, so this branch only guards against null.
        if (params == null) {
            params = new HashMap<>(1);
        }
        // Put last, so it replaces any value a caller stored under versionCode.
        params.put("versionCode", String.valueOf(DeviceUtil.getVersionCode(context)));
        // Logs the full map, so a failed verify prints uid, cdkey, failreason and versionCode.
        LogUtils.log("dfga event name: " + name + ", params: " + params);
        DfgaPlatform.getInstance().uploadEvent(context, 4, name, params);
    }
}
