/*
 * Passes each JavaScript-bridge action from a web page to one native JsActionHandler, an
 * ActivityJsImpl built from the host in the constructor. Almost every public method forwards its
 * arguments unchanged, and the handler, not the facade, later answers the page through the
 * JsCallback or PageListener it was given. The Activity must also forward its pause,
 * activity-result and close events here so the handler sees them. The one exception is
 * getWebViewInfo, which answers locally with an error and never touches the handler.
 */
package com.wellevia.activity.jsaction;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.models.ActivityInfo2;
import com.wellevia.activity.models.AudioMessageInfo;
import com.wellevia.activity.manager.ErrorMessageManager;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.DownloadUrlInfo;
import com.wellevia.activity.models.FileSelectInfo;
import com.wellevia.activity.models.FileUploadInfo;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.InputViewStyleInfo;
import com.wellevia.activity.models.JsLogInfo;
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

public class WebViewFacade {
    /**
     * Application-scoped context. It is set once in the constructor and read only by ajax.
     */
    private Context appContext;
    /**
     * Assigned once in the constructor and never reassigned, so it is non-null for the facade's
     * whole life. Being volatile, a facade built on one thread shows the same handler reference to
     * the threads that later call into it.
     */
    private volatile JsActionHandler bridge;

    /**
     * The context must be non-null, because getApplicationContext is called on it before anything
     * else. The host is handed only to the new ActivityJsImpl and is not kept by the facade
     * itself.
     */
    public WebViewFacade(Context context, ActivityHost host) {
        // Stores the application context rather than the caller's context, so the facade never
        // holds on to an Activity. Only ajax uses this stored context; every other method takes
        // its Context from the caller.
        this.appContext = context.getApplicationContext();
        this.bridge = new ActivityJsImpl(host);
    }

    /**
     * The answer comes wholly from the handler's isValid check; the facade adds no URL logic of
     * its own.
     */
    public boolean isNativeUrl(String url) {
        return this.bridge.isValid(url);
    }

    /**
     * The handler's release runs on every pause, not just at teardown, so anything it frees there
     * must be rebuilt if the page resumes.
     */
    public void onPause() {
        this.bridge.release();
    }

    /**
     * Forwarded without filtering on requestCode, so the handler sees every result the Activity
     * receives and must ignore codes it did not start.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.bridge.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The only call that uses the stored application context instead of one from the caller. The
     * signature, headers, channelId and mediaId reach the handler untouched.
     */
    public void ajax(String signature, TestNetInfo netInfo, Map<String, String> headers, String channelId, String mediaId, JsCallback callback) {
        this.bridge.ajaxRequest(appContext, signature, netInfo, headers, channelId, mediaId, callback);
    }

    public void close() {
        this.bridge.close();
    }

    /**
     * Takes the caller's Context, so the handler can start the external open from that context
     * rather than the application one.
     */
    public void openOutUrl(Context context, OpenOutInfo openOutInfo, JsCallback callback) {
        this.bridge.openExternalUrl(context, openOutInfo, callback);
    }

    /**
     * Both the page callback and the host's OnJsActionListener are forwarded, so the handler can
     * reply to the page, to the host, or to both.
     */
    public void share(ShareInfo shareInfo, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        this.bridge.handleShareAction(shareInfo, callback, listener);
    }

    /**
     * Uses the handler's general onJsAction entry with the same callback-plus-listener shape as
     * share and handleCustom.
     */
    public void getUserMessage(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        this.bridge.onJsAction(baseInfo, callback, listener);
    }

    /**
     * uploadImage and pickImage take the same UploadInfo and Context but reach different handler
     * methods (uploadImage and openImagePick).
     */
    public void uploadImage(Context context, UploadInfo uploadInfo, JsCallback callback) {
        this.bridge.uploadImage(context, uploadInfo, callback);
    }

    public void pickImage(Context context, UploadInfo uploadInfo, JsCallback callback) {
        this.bridge.openImagePick(context, uploadInfo, callback);
    }

    public void openImagePicker(ImagePickerBean imageInfo, JsCallback callback) {
        this.bridge.openImagePicker(imageInfo, callback);
    }

    public void getLoginData(JsCallback callback) {
        this.bridge.getLoginData(callback);
    }

    public void handleCustom(CustomInfo customInfo, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        this.bridge.handleReportAction(customInfo, callback, listener);
    }

    /**
     * No callback is passed, so the page gets no reply from this action.
     */
    public void log(JsLogInfo logInfo) {
        this.bridge.openPage(logInfo);
    }

    /**
     * The caller supplies the View; the facade keeps no reference to it.
     */
    public void showConsole(View view) {
        this.bridge.showView(view);
    }

    /**
     * The View goes along with the callback so the handler can work against that specific WebView.
     */
    public void database(DatabaseInfo databaseInfo, JsCallback callback, View view) {
        this.bridge.handleCache(databaseInfo, callback, view);
    }

    public void clearCookie(JsCallback callback, View view, String url) {
        this.bridge.clearCookie(callback, view, url);
    }

    /**
     * channelId and mediaId are passed through as given; nothing here checks them for null or
     * empty values.
     */
    public void getDeviceInfo(JsCallback callback, View view, String url, String channelId, String mediaId) {
        this.bridge.getDeviceInfo(callback, view, url, channelId, mediaId);
    }

    /**
     * One-way notice: no callback, and the caller's Context is used rather than the stored one.
     */
    public void notifyNextShow(Context context, UrlExpireInfo urlExpireInfo) {
        this.bridge.onRequest(context, urlExpireInfo);
    }

    public void requestPermission(PermissionInfo permissionInfo, JsCallback callback) {
        this.bridge.requestPermission(permissionInfo, callback);
    }

    public void queryPermission(PermissionInfo permissionInfo, JsCallback callback) {
        this.bridge.queryPermission(permissionInfo, callback);
    }

    /**
     * Page-render events reply through a BaseWebViewBridge.PageListener instead of a JsCallback.
     * Completion goes to replyString and timeout goes to replyBool.
     */
    public void renderPageComplete(DownloadUrlInfo downloadUrlInfo, BaseWebViewBridge.PageListener listener) {
        this.bridge.replyString(downloadUrlInfo, listener);
    }

    public void renderPageTimeout(ResourceUrlInfo resourceUrlInfo, BaseWebViewBridge.PageListener listener) {
        this.bridge.replyBool(resourceUrlInfo, listener);
    }

    public void canPlayVideo(JsCallback callback) {
        this.bridge.canPlayLive(callback);
    }

    public void canPlayVod(JsCallback callback) {
        this.bridge.canPlayVod(callback);
    }

    /**
     * The player actions below map to handler methods named differently from the page-facing
     * names. For example, setPlayerBackground calls stopLiveVideo and closeVideoPlayer calls
     * prepareLiveVideo, so edit the handler side by the method actually called.
     */
    public void setPlayerBackground(JsCallback callback) {
        this.bridge.stopLiveVideo(callback);
    }

    public void createVideoPlayer(PlayerInfo playerInfo, JsCallback callback) {
        this.bridge.startLiveVideo(playerInfo, callback);
    }

    public void controlVideoPlayer(PlayerControlInfo playerControlInfo, JsCallback callback) {
        this.bridge.registerLivePlayer(playerControlInfo, callback);
    }

    public void closeVideoPlayer(JsCallback callback) {
        this.bridge.prepareLiveVideo(callback);
    }

    public void createVodPlayer(VodPlayerInfo vodPlayerInfo, JsCallback callback) {
        this.bridge.playVodVideo(vodPlayerInfo, callback);
    }

    public void controlVodPlayer(PlayerControlInfo playerControlInfo, JsCallback callback) {
        this.bridge.ignoreLivePlayer(playerControlInfo, callback);
    }

    public void closeVodPlayer(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.openVodPlayer(baseInfo, callback);
    }

    public void getWebViewState(JsCallback callback) {
        this.bridge.getScalePercent(callback);
    }

    /**
     * The window-style info and callback go to returnEmptyJson.
     */
    public void updateWebViewProperty(WindowStyleInfo windowInfo, JsCallback callback) {
        this.bridge.returnEmptyJson(windowInfo, callback);
    }

    public void screenRotate(OpenStateInfo openStateInfo, JsCallback callback) {
        this.bridge.rotateWebView(openStateInfo, callback);
    }

    public void openNativeWebView(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.innerOpenWebView(baseInfo, callback);
    }

    public void savePhoto(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.savePhoto(baseInfo, callback);
    }

    public void screenShots(PositionSizeInfo positionSizeInfo, JsCallback callback) {
        this.bridge.webViewCapture(positionSizeInfo, callback);
    }

    public void showAlbumPicker(MediaPickInfo mediaPickInfo, JsCallback callback) {
        this.bridge.showAlbumPicker(mediaPickInfo, callback);
    }

    public void sharePageComplete(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.sharePageComplete(baseInfo, callback);
    }

    public void editNativeFile(FileSelectInfo fileSelectInfo, JsCallback callback) {
        this.bridge.editNativeFile(fileSelectInfo, callback);
    }

    public void uploadNativeFileToCloud(FileUploadInfo fileUploadInfo, JsCallback callback) {
        this.bridge.uploadNativeFile(fileUploadInfo, callback);
    }

    public void actSdkShare(ShareContentInfo shareContentInfo, JsCallback callback) {
        this.bridge.shareContent(shareContentInfo, callback);
    }

    public void openImageBrowser(ImagePreviewInfo previewInfo, JsCallback callback) {
        this.bridge.openImageListPreView(previewInfo, callback);
    }

    public void downloadKeyboardEmojiData(ZipPackageInfo zipPackageInfo, JsCallback callback) {
        this.bridge.getEmojiDataInfo(zipPackageInfo, callback);
    }

    public void keyboardInputText(JsCallback callback) {
        this.bridge.showEmotionKeyboard(callback);
    }

    /**
     * Takes no arguments and gives no reply; only the handler's state changes.
     */
    public void cancelClosingNotice() {
        this.bridge.cancelClosingNotice();
    }

    /**
     * The VIP-service and kefu actions from here on all forward to handler methods with unrelated
     * names, such as downloadVipServiceFile to handlePageInfo. Trace each one by its call, not by
     * its name.
     */
    public void downloadVipServiceFile(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.handlePageInfo(baseInfo, callback);
    }

    public void getVipServiceLocalMsg(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.dispatchBaseInfo(baseInfo, callback);
    }

    public void resendVipServiceMsg(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.handleDisplayInfo(baseInfo, callback);
    }

    public void getVipServiceKefuInfo(JsCallback callback) {
        this.bridge.hideNavigation(callback);
    }

    public void evaluateVipService(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.handleViewInfo(baseInfo, callback);
    }

    public void playVipServiceAudioFile(SendFileInfo sendFileInfo, JsCallback callback) {
        this.bridge.handleToolbarInfo(sendFileInfo, callback);
    }

    public void stopVipServiceAudioFile(JsCallback callback) {
        this.bridge.handleMenu(callback);
    }

    public void renderKefuPageComplete(InputViewStyleInfo inputViewStyleInfo, JsCallback callback) {
        this.bridge.handleStatusInfo(inputViewStyleInfo, callback);
    }

    public void getKeyboardInputHeight(JsCallback callback) {
        this.bridge.getContainerInfo(callback);
    }

    public void changeDatabaseActIdStatus(ActivityInfo2 activityInfo2, JsCallback callback) {
        this.bridge.dispatchAction(activityInfo2, callback);
    }

    /**
     * The scheme info goes to openNativeFile.
     */
    public void openDeeplink(SchemeInfo schemeInfo, JsCallback callback) {
        this.bridge.openNativeFile(schemeInfo, callback);
    }

    public void setChatPageLeftPicWidth(LeftPicInfo leftPicInfo, JsCallback callback) {
        this.bridge.handleClipInfo(leftPicInfo, callback);
    }

    public void getChatPageLeftPicWidth(JsCallback callback) {
        this.bridge.getViewInfo(callback);
    }

    public void ajaxJsonCache(UrlInfo urlInfo, JsCallback callback) {
        this.bridge.fetchAjaxJson(urlInfo, callback);
    }

    public void querySupportReportDebugLogFiles(JsCallback callback) {
        this.bridge.hideDialog(callback);
    }

    public void reportDebugLogFiles(BaseInfo baseInfo, JsCallback callback) {
        this.bridge.dispatchNativeInfo(baseInfo, callback);
    }

    public void removeCloseNumView(JsCallback callback) {
        this.bridge.removeCloseArea(callback);
    }

    /**
     * Start and stop both take an AudioMessageInfo and a callback, so the page gets a reply for
     * each step.
     */
    public void startGmeAudioRecording(AudioMessageInfo audioMessageInfo, JsCallback callback) {
        this.bridge.startAudioRecord(audioMessageInfo, callback);
    }

    public void stopGmeAudioRecording(AudioMessageInfo audioMessageInfo, JsCallback callback) {
        this.bridge.stopAudioRecord(audioMessageInfo, callback);
    }

    /**
     * The size query has no handler of its own in an SDK container (a live-show page answers it in
     * the bridge), so the page gets the "function missing" error.
     */
    public void getWebViewInfo(SizeInfo sizeInfo, JsCallback callback) {
        // sizeInfo is ignored and the handler is never called, so the reply is the same whatever
        // the page sends. The callback must be non-null, because it is called directly.
        callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-1));
    }
}
