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

public interface JsActionHandler extends JsBaseHandler {

    void init();

    void executeBaseInfoAction(BaseInfo baseInfo, JsCallback jsCallback);


    void handleActivityInfo(ActivityInfo2 baseInfo, JsCallback jsCallback);

    void handleFileUpload(FileUploadInfo fileUploadInfo, JsCallback jsCallback);

    void handleShareContent(ShareContentInfo shareContentInfo, JsCallback jsCallback);


    void handlePlayer(PlayerInfo playerInfo, JsCallback jsCallback);

    void handleUrl(UrlInfo urlInfo, JsCallback jsCallback);


    void handlePlayerControl(PlayerControlInfo playerControlInfo, JsCallback jsCallback);

    void handleMediaPick(MediaPickInfo mediaPickInfo, JsCallback jsCallback);


    void handleVodPlayer(VodPlayerInfo vodPlayerInfo, JsCallback jsCallback);

    void handlePositionSize(PositionSizeInfo positionSizeInfo, JsCallback jsCallback);

    void handleOpenState(OpenStateInfo openStateInfo, JsCallback jsCallback);

    void handleLeftPic(LeftPicInfo leftPicInfo, JsCallback jsCallback);

    void handleSendFile(SendFileInfo sendFileInfo, JsCallback jsCallback);

    void handleInputViewStyle(InputViewStyleInfo inputViewStyleInfo, JsCallback jsCallback);

    void handleScheme(SchemeInfo schemeInfo, JsCallback jsCallback);

    void handleFileSelect(FileSelectInfo localFileSelectInfo, JsCallback jsCallback);

    void handleAudioMessage(AudioMessageInfo audioMessageInfo, JsCallback jsCallback);

    void handleImagePreview(ImagePreviewInfo imagePreviewInfo, JsCallback jsCallback);

    void handleZipPackage(ZipPackageInfo zipPackageInfo, JsCallback jsCallback);

    void handleWindowStyle(WindowStyleInfo windowStyleInfo, JsCallback jsCallback);

    void handlePermission(PermissionInfo permissionInfo, JsCallback jsCallback);


    void executeBaseInfoB(BaseInfo baseInfo, JsCallback jsCallback);

    void handlePlayerControlB(PlayerControlInfo playerControlInfo, JsCallback jsCallback);

    void handleAudioMessageB(AudioMessageInfo audioMessageInfo, JsCallback jsCallback);

    void handlePermissionB(PermissionInfo permissionInfo, JsCallback jsCallback);


    void executeImagePicker(ImagePickerBean imagePickerBean, JsCallback jsCallback);

    void onActivityResult(int requestCode, int resultCode, Intent data);


    void executeCallbackB(JsCallback jsCallback);

    void executeBaseInfoC(BaseInfo baseInfo, JsCallback jsCallback);

    void executeCallbackC(JsCallback jsCallback);

    void executeBaseInfoD(BaseInfo baseInfo, JsCallback jsCallback);

    void executeCallbackD(JsCallback jsCallback);


    void executeBaseInfoE(BaseInfo baseInfo, JsCallback jsCallback);

    void executeCallbackE(JsCallback jsCallback);

    void executeBaseInfoF(BaseInfo baseInfo, JsCallback jsCallback);

    void executeCallbackF(JsCallback jsCallback);

    void executeBaseInfoG(BaseInfo baseInfo, JsCallback jsCallback);

    void executeCallbackG(JsCallback jsCallback);


    void executeBaseInfoH(BaseInfo baseInfo, JsCallback jsCallback);

    void executeCallbackH(JsCallback jsCallback);


    void executeBaseInfoI(BaseInfo baseInfo, JsCallback jsCallback);

    void executeCallbackI(JsCallback jsCallback);

    void executeCallbackJ(JsCallback jsCallback);

    void executeCallbackK(JsCallback jsCallback);

    void handleMenu(JsCallback jsCallback);


    void canPlayLive(JsCallback jsCallback);

    void canPlayVod(JsCallback jsCallback);

    void release();
}
