package com.wellevia.activity.jsaction;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.models.ActivityInfo2;
import com.wellevia.activity.models.AudioMessageInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.DownloadUrlInfo;
import com.wellevia.activity.models.FileSelectInfo;
import com.wellevia.activity.models.FileUploadInfo;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.InputViewStyleInfo;
import com.wellevia.activity.models.LeftPicInfo;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.OpenOutInfo;
import com.wellevia.activity.models.OpenStateInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PositionSizeInfo;
import com.wellevia.activity.models.ResourceUrlInfo;
import com.wellevia.activity.models.SchemeInfo;
import com.wellevia.activity.models.SendFileInfo;
import com.wellevia.activity.models.ShareContentInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.TestNetInfo;
import com.wellevia.activity.models.UploadInfo;
import com.wellevia.activity.models.UrlExpireInfo;
import com.wellevia.activity.models.UrlInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.WindowStyleInfo;
import com.wellevia.activity.models.ZipPackageInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

/**
 * Thin facade over one JsActionHandler. Every public method forwards to the ActivityJsImpl built
 * in the constructor and adds no logic of its own, so behaviour, threading and error handling are
 * whatever that handler does.
 */
public class WebViewFacade {
    private Context appContext;
    /**
     * Assigned only in the constructor. Volatile makes the reference visible to any thread that
     * calls into the facade after construction.
     */
    private volatile JsActionHandler bridge;

    public WebViewFacade(Context context, ActivityHost host) {
        // Stores the application context rather than the caller's context, so the facade never
        // holds on to an Activity. Only executeRequest uses this stored context; every other
        // method takes its Context from the caller.
        this.appContext = context.getApplicationContext();
        this.bridge = new ActivityJsImpl(host);
    }

    /**
     * The facade tracks no lifecycle state. Calling init more than once, or calling actions before
     * start or after close or release, is left entirely to the handler.
     */
    public void start() {
        this.bridge.init();
    }

    /**
     * requestCode, resultCode and data pass through unchanged. The handler can then match results
     * to requests it started.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        this.bridge.onActivityResult(requestCode, resultCode, data);
    }

    public void executeUpload(Context context, UploadInfo uploadInfo, JsCallback callback) {
        this.bridge.executeUpload(context, uploadInfo, callback);
    }

    public void openRequest(Context context, UrlExpireInfo urlExpireInfo) {
        this.bridge.openRequest(context, urlExpireInfo);
    }

    public void executeOpenOut(Context context, OpenOutInfo openOutInfo, JsCallback callback) {
        this.bridge.executeOpenOut(context, openOutInfo, callback);
    }

    public void attachView(View view) {
        this.bridge.attachView(view);
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.bridge.setBaseInfo(baseInfo);
    }

    public void executeBaseInfoAction(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.executeBaseInfoAction(baseInfo, callback);
    }

    public void executeBaseInfoWithListener(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        this.bridge.executeBaseInfoWithListener(baseInfo, callback, listener);
    }

    public void executeShareInfo(ShareInfo shareInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener) {
        this.bridge.executeShareInfo(shareInfo, callback, onJsActionListener);
    }

    public void executeActivityInfo(ActivityInfo2 activityInfo2, JsCallback callback) {
        this.bridge.executeActivityInfo(activityInfo2, callback);
    }

    public void executeFileUpload(FileUploadInfo fileUploadInfo, JsCallback callback) {
        this.bridge.executeFileUpload(fileUploadInfo, callback);
    }

    public void executeShareContent(ShareContentInfo shareContentInfo, JsCallback callback) {
        this.bridge.executeShareContent(shareContentInfo, callback);
    }

    public void executePlayer(PlayerInfo playerInfo, JsCallback callback) {
        this.bridge.executePlayer(playerInfo, callback);
    }

    public void executeUrl(UrlInfo urlInfo, JsCallback callback) {
        this.bridge.executeUrl(urlInfo, callback);
    }

    public void executePlayerControl(PlayerControlInfo playerControlInfo, JsCallback callback) {
        this.bridge.executePlayerControl(playerControlInfo, callback);
    }

    public void executeMediaPick(MediaPickInfo mediaPickInfo, JsCallback callback) {
        this.bridge.executeMediaPick(mediaPickInfo, callback);
    }

    public void executeVodPlayer(VodPlayerInfo vodPlayerInfo, JsCallback callback) {
        this.bridge.executeVodPlayer(vodPlayerInfo, callback);
    }

    public void executePositionSize(PositionSizeInfo positionSizeInfo, JsCallback callback) {
        this.bridge.executePositionSize(positionSizeInfo, callback);
    }

    public void executeDatabaseWithView(DatabaseInfo databaseInfo, JsCallback callback, View view) {
        this.bridge.executeDatabaseWithView(databaseInfo, callback, view);
    }

    public void executeOpenState(OpenStateInfo openStateInfo, JsCallback callback) {
        this.bridge.executeOpenState(openStateInfo, callback);
    }


    public void executeLeftPic(LeftPicInfo leftPicInfo, JsCallback callback) {
        this.bridge.executeLeftPic(leftPicInfo, callback);
    }

    /**
     * Only the callback is passed on, and it goes to executeCallbackK, the same target as
     * executeCallbackK below. sizeInfo is never read here, so changing its fields has no effect
     * through this path.
     */
    public void executeSize(SizeInfo sizeInfo, JsCallback callback) {
        this.bridge.executeCallbackK(callback);
    }

    public void executeSendFile(SendFileInfo sendFileInfo, JsCallback callback) {
        this.bridge.executeSendFile(sendFileInfo, callback);
    }

    public void executeInputViewStyle(InputViewStyleInfo inputViewStyleInfo, JsCallback callback) {
        this.bridge.executeInputViewStyle(inputViewStyleInfo, callback);
    }

    public void executeScheme(SchemeInfo schemeInfo, JsCallback callback) {
        this.bridge.executeScheme(schemeInfo, callback);
    }

    public void executeFileSelect(FileSelectInfo fileSelectInfo, JsCallback callback) {
        this.bridge.executeFileSelect(fileSelectInfo, callback);
    }

    public void executeAudioMessage(AudioMessageInfo audioMessageInfo, JsCallback callback) {
        this.bridge.executeAudioMessage(audioMessageInfo, callback);
    }

    public void executeImagePreview(ImagePreviewInfo previewInfo, JsCallback callback) {
        this.bridge.executeImagePreview(previewInfo, callback);
    }

    /**
     * callback is final only at this level. It is handed on as is.
     */
    public void executeZipPackage(ZipPackageInfo zipPackageInfo, final JsCallback callback) {
        this.bridge.executeZipPackage(zipPackageInfo, callback);
    }

    public void executeWindowStyle(WindowStyleInfo windowInfo, JsCallback callback) {
        this.bridge.executeWindowStyle(windowInfo, callback);
    }

    /**
     * Download and resource URL actions report through a BaseWebViewBridge.PageListener instead of
     * a JsCallback. Results therefore go to the page listener, not back to a JS callback.
     */
    public void executeDownloadUrl(DownloadUrlInfo downloadUrlInfo, BaseWebViewBridge.PageListener listener) {
        this.bridge.executeDownloadUrl(downloadUrlInfo, listener);
    }

    public void executeResourceUrl(ResourceUrlInfo resourceUrlInfo, BaseWebViewBridge.PageListener listener) {
        this.bridge.executeResourceUrl(resourceUrlInfo, listener);
    }

    public void executePermission(PermissionInfo permissionInfo, JsCallback callback) {
        this.bridge.executePermission(permissionInfo, callback);
    }

    public void executeImagePicker(ImagePickerBean imageInfo, JsCallback callback) {
        this.bridge.executeImagePicker(imageInfo, callback);
    }

    public void executeCallback(JsCallback callback) {
        this.bridge.executeCallback(callback);
    }

    public void executeWithViewAndString(JsCallback callback, View view, String string) {
        this.bridge.executeWithViewAndString(callback, view, string);
    }

    public void executeWithViewAndStrings(JsCallback callback, View view, String str, String str2, String method) {
        this.bridge.executeWithViewAndStrings(callback, view, str, str2, method);
    }

    /**
     * The request runs with the stored application context. This call cannot pick up an Activity
     * from the caller, unlike executeUpload or openRequest.
     */
    public void executeRequest(String url, TestNetInfo netInfo, Map<String, String> params, String method, String requestId, JsCallback callback) {
        this.bridge.executeRequest(appContext, url, netInfo, params, method, requestId, callback);
    }

    /**
     * Returns the handler's decision unchanged. The facade adds no fallback when the handler does
     * not take the URL.
     */
    public boolean handleUrl(String url) {
        return this.bridge.handleUrl(url);
    }

    /**
     * close and release are forwarded as separate calls. The facade does not make one imply the
     * other.
     */
    public void close() {
        this.bridge.close();
    }


    public void openUpload(Context context, UploadInfo uploadInfo, JsCallback callback) {
        this.bridge.openUpload(context, uploadInfo, callback);
    }

    public void executeBaseInfoB(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.executeBaseInfoB(baseInfo, callback);
    }

    public void executeBaseInfoListenerB(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        this.bridge.executeBaseInfoListenerB(baseInfo, callback, listener);
    }

    public void handlePlayerControl(PlayerControlInfo playerControlInfo, JsCallback callback) {
        this.bridge.handlePlayerControl(playerControlInfo, callback);
    }

    public void handleAudioMessage(AudioMessageInfo audioMessageInfo, JsCallback callback) {
        this.bridge.handleAudioMessage(audioMessageInfo, callback);
    }

    public void handlePermission(PermissionInfo permissionInfo, JsCallback callback) {
        this.bridge.handlePermission(permissionInfo, callback);
    }

    public void executeCallbackB(JsCallback callback) {
        this.bridge.executeCallbackB(callback);
    }



    public void release() {
        this.bridge.release();
    }

    public void executeBaseInfoC(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.executeBaseInfoC(baseInfo, callback);
    }

    public void executeCallbackC(JsCallback callback) {
        this.bridge.executeCallbackC(callback);
    }

    public void executeBaseInfoD(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.executeBaseInfoD(baseInfo, callback);
    }

    public void executeCallbackD(JsCallback callback) {
        this.bridge.executeCallbackD(callback);
    }

    public void executeBaseInfoE(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.executeBaseInfoE(baseInfo, callback);
    }

    /**
     * Forwards to handleMenu, not to a handler method named after this one. Renaming either side
     * needs both kept in step.
     */
    public void executeCallbackE(JsCallback callback) {
        this.bridge.handleMenu(callback);
    }

    public void executeBaseInfoF(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.executeBaseInfoF(baseInfo, callback);
    }

    public void executeCallbackF(JsCallback callback) {
        this.bridge.executeCallbackF(callback);
    }

    public void executeBaseInfoG(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.executeBaseInfoG(baseInfo, callback);
    }

    public void executeCallbackG(JsCallback callback) {
        this.bridge.executeCallbackG(callback);
    }

    public void executeBaseInfoH(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.executeBaseInfoH(baseInfo, callback);
    }

    public void executeCallbackH(JsCallback callback) {
        this.bridge.executeCallbackH(callback);
    }

    public void executeBaseInfoI(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.executeBaseInfoI(baseInfo, callback);
    }

    public void executeCallbackI(JsCallback callback) {
        this.bridge.executeCallbackI(callback);
    }

    public void executeCallbackJ(JsCallback callback) {
        this.bridge.executeCallbackJ(callback);
    }

    public void executeCallbackK(JsCallback callback) {
        this.bridge.executeCallbackK(callback);
    }

    public void executeCallbackL(JsCallback callback) {
        this.bridge.executeCallbackL(callback);
    }

    public void executeCallbackM(JsCallback callback) {
        this.bridge.executeCallbackM(callback);
    }
}
