/*
 * Declares the operations a JavaScript-bridge action handler must provide, on top of those
 * inherited from JsBaseHandler. Most methods pair a typed request model with a JsCallback, so one
 * call carries both the decoded request data and the channel for the reply. Several methods take
 * only the callback. Exactly three, onActivityResult, cancelClosingNotice and release, take no
 * callback at all. Every method is abstract, so reply timing and any required call order are set
 * by the implementing class.
 */
package com.wellevia.activity.jsaction;

import android.content.Intent;

import com.wellevia.activity.models.ActivityInfo2;
import com.wellevia.activity.models.AudioMessageInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.FileSelectInfo;
import com.wellevia.activity.models.FileUploadInfo;
import com.wellevia.activity.models.InputViewStyleInfo;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.LeftPicInfo;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.OpenStateInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PositionSizeInfo;
import com.wellevia.activity.models.SchemeInfo;
import com.wellevia.activity.models.SendFileInfo;
import com.wellevia.activity.models.ShareContentInfo;
import com.wellevia.activity.models.UrlInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.WindowStyleInfo;
import com.wellevia.activity.models.ZipPackageInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

/**
 * An implementation must also supply every JsBaseHandler method, so one object answers both sets
 * of bridge calls.
 */
public interface JsActionHandler extends JsBaseHandler {

    
    /**
     * dispatchBaseInfo and dispatchNativeInfo have identical signatures, so an implementation can
     * tell them apart only by which method is invoked.
     */
    void dispatchBaseInfo(BaseInfo baseInfo, JsCallback jsCallback);


    /**
     * The request arrives as ActivityInfo2 rather than BaseInfo, even though the parameter keeps
     * the name baseInfo.
     */
    void dispatchAction(ActivityInfo2 baseInfo, JsCallback jsCallback);

    void uploadNativeFile(FileUploadInfo fileUploadInfo, JsCallback jsCallback);

    void shareContent(ShareContentInfo shareContentInfo, JsCallback jsCallback);


    void startLiveVideo(PlayerInfo playerInfo, JsCallback jsCallback);

    void fetchAjaxJson(UrlInfo urlInfo, JsCallback jsCallback);


    /**
     * registerLivePlayer and ignoreLivePlayer both take a PlayerControlInfo, so the same request
     * shape serves both calls.
     */
    void registerLivePlayer(PlayerControlInfo playerControlInfo, JsCallback jsCallback);

    void showAlbumPicker(MediaPickInfo mediaPickInfo, JsCallback jsCallback);


    void playVodVideo(VodPlayerInfo vodPlayerInfo, JsCallback jsCallback);

    void webViewCapture(PositionSizeInfo positionSizeInfo, JsCallback jsCallback);

    void rotateWebView(OpenStateInfo openStateInfo, JsCallback jsCallback);

    void handleClipInfo(LeftPicInfo leftPicInfo, JsCallback jsCallback);

    void handleToolbarInfo(SendFileInfo sendFileInfo, JsCallback jsCallback);

    void handleStatusInfo(InputViewStyleInfo inputViewStyleInfo, JsCallback jsCallback);

    void openNativeFile(SchemeInfo schemeInfo, JsCallback jsCallback);

    void editNativeFile(FileSelectInfo localFileSelectInfo, JsCallback jsCallback);

    /**
     * startAudioRecord and stopAudioRecord share the AudioMessageInfo request type.
     */
    void startAudioRecord(AudioMessageInfo audioMessageInfo, JsCallback jsCallback);

    void openImageListPreView(ImagePreviewInfo imagePreviewInfo, JsCallback jsCallback);

    void getEmojiDataInfo(ZipPackageInfo zipPackageInfo, JsCallback jsCallback);

    void returnEmptyJson(WindowStyleInfo windowStyleInfo, JsCallback jsCallback);

    /**
     * requestPermission and queryPermission both receive a PermissionInfo.
     */
    void requestPermission(PermissionInfo permissionInfo, JsCallback jsCallback);


    void dispatchNativeInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void ignoreLivePlayer(PlayerControlInfo playerControlInfo, JsCallback jsCallback);

    void stopAudioRecord(AudioMessageInfo audioMessageInfo, JsCallback jsCallback);

    void queryPermission(PermissionInfo permissionInfo, JsCallback jsCallback);


    /**
     * Unlike the other request types, ImagePickerBean comes from the moment.jsaction.bean package
     * rather than the shared models package.
     */
    void openImagePicker(ImagePickerBean imagePickerBean, JsCallback jsCallback);

    /**
     * The arguments match Activity.onActivityResult, so an implementation can receive results
     * routed from a hosting Activity.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);


    /**
     * Callback-only methods such as this one receive no request data, so anything they reply with
     * must come from the implementation's own state.
     */
    void getScalePercent(JsCallback jsCallback);

    /**
     * This is one of several methods that take a plain BaseInfo, which leaves reading any
     * action-specific fields to the implementation.
     */
    void handlePageInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void getContainerInfo(JsCallback jsCallback);

    void sharePageComplete(BaseInfo baseInfo, JsCallback jsCallback);

    void getLoginData(JsCallback jsCallback);


    void innerOpenWebView(BaseInfo baseInfo, JsCallback jsCallback);

    void hideNavigation(JsCallback jsCallback);

    void savePhoto(BaseInfo baseInfo, JsCallback jsCallback);

    void stopLiveVideo(JsCallback jsCallback);

    void handleDisplayInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void showEmotionKeyboard(JsCallback jsCallback);


    void openVodPlayer(BaseInfo baseInfo, JsCallback jsCallback);

    void hideDialog(JsCallback jsCallback);


    void handleViewInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void getViewInfo(JsCallback jsCallback);

    void removeCloseArea(JsCallback jsCallback);

    void prepareLiveVideo(JsCallback jsCallback);

    void handleMenu(JsCallback jsCallback);


    void canPlayLive(JsCallback jsCallback);

    void canPlayVod(JsCallback jsCallback);

    /**
     * cancelClosingNotice and release take no JsCallback, so neither can report a result back
     * through the bridge.
     */
    void cancelClosingNotice();

    void release();
}
