/*
 * Handles the result of the permission request for a WebView capture. If the container is alive,
 * position info exists, a browser is attached and at least one permission was granted, it starts a
 * CaptureRunnable on ThreadExecutor. Otherwise it sends code -7 with the fixed failure message to
 * the JS callback. The capture then runs through CaptureRunnable and, when needed,
 * PostCaptureRunnable and ApplyCaptureRunnable. Each of these reaches back through this object for
 * the activity, the position info and the callback.
 */
package com.wellevia.activity.jsaction;

import com.wellevia.activity.models.PositionSizeInfo;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

import org.json.JSONObject;

class CapturePermissionCallback implements PermissionUtil.PermissionCallback {

    final ActivityJsImpl impl;
    final PositionSizeInfo positionInfo;
    final JsCallback callback;

    CapturePermissionCallback(ActivityJsImpl activity, PositionSizeInfo x, JsCallback c) {
        this.impl = activity;
        this.positionInfo = x;
        this.callback = c;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> deniedAlways, List<String> denied) {
        // One granted permission is enough here, and the two denied lists are never inspected.
        if (impl.isContainerAlive() && positionInfo != null && granted != null && granted.size() > 0 && impl.container.getBrower() != null) {
            JSONObject mes = new JSONObject();
            try {
                // Only a type string of exactly "1" sets the flag, so a null or any other value
                // gives false.
                boolean typeOne = "1".equals(this.positionInfo.type);
                Logger.d("webViewCapture ThreadExecutor.execute.");
                // The same mes object travels through the runnables and is passed to
                // saveCaptureImage.
                ThreadExecutor.execute(new CaptureRunnable(this, typeOne, mes));
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
                try {
                    mes.put("code", -7);
                    mes.put("message", "\u5931\u8d25");
                } catch (Exception e2) {
                    Logger.e("json catch exception :" + e2.getMessage());
                }
                if (callback != null) {
                    this.callback.onCallBack(mes.toString());
                }
            }
        } else {
            JSONObject mes = new JSONObject();
            try {
                mes.put("code", -7);
                mes.put("message", "\u5931\u8d25");
            } catch (Exception e3) {
                Logger.e("json list catch :" + e3.getMessage());
            }
            if (callback != null) {
                this.callback.onCallBack(mes.toString());
            }
        }
    }
}
