/*
 * Shares images or links through the Facebook SDK's ShareDialog on the Activity held in context.
 * Both paths set the SDK executor and lazily create the dialog and a CallbackManager. They then
 * register a callback that logs success, cancel or error and forwards it to the listener, attach
 * an optional hashtag, and show the dialog. The result arrives only when the host forwards
 * onActivityResult, which feeds the CallbackManager and then discards both objects, so the next
 * share builds fresh ones.
 */
package com.wellevia.global.share.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.utils.AppUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ThreadUtils;
import com.wellevia.global.share.factory.BaseShareHandler;

public class FacebookSharePlatform extends BaseShareHandler {
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * Routes the SDK's background work to the shared executor; it is called at the start of each
     * share path.
     */
    private void initSdk() {
        FacebookSdk.setExecutor(ThreadUtils.getExecutor());
    }

    /**
     * 分享图片
     */
    @Override
    protected void shareImage() {
        initSdk();
        //1.先判断是否已经安装该应用
        if (!AppUtils.isPackageInstalled(context,"com.facebook.katana")){
            listener.onShareError(new AppUninstallException("Facebook not install"));
            return;
        }

        //2.生成分享参数
        if (shareDialog == null) {
            // Requires context to be an Activity, otherwise the cast throws ClassCastException.
            // The dialog and CallbackManager are created together here and reset together in
            // onActivityResult.
            shareDialog = new ShareDialog((Activity) context);
            callbackManager = CallbackManager.Factory.create();
        }
        // The callback reads the listener field at result time, so it reports to whichever
        // listener the latest start() stored.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger2.info("FacebookSharePlatform---分享成功：" + result.getPostId());
                listener.onShareSuccess();
            }

            @Override
            public void onCancel() {
                Logger2.error("FacebookSharePlatform---分享取消：");
                listener.onShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                Logger2.error("FacebookSharePlatform---分享失败：" + error.getMessage());
                listener.onShareError(error);
            }
        });

        // The image is referenced by URI rather than loaded as a bitmap.
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setImageUrl(shareObj.getImgUri())
                .build();

        SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto);

        ShareHashtag shareHashtag = buildHashtag();

        if (shareHashtag != null) {
            Logger2.info("FacebookSharePlatform---set HashTag：" +shareHashtag);
            contentBuilder.setShareHashtag(shareHashtag);
        }
        SharePhotoContent photoContent = contentBuilder.build();
        shareDialog.show(photoContent);
    }

    /**
     * 分享链接
     */
    @Override
    protected void shareLink() {
        initSdk();
        // An empty link ends the share with only a log line; the listener is not notified.
        if (TextUtils.isEmpty(shareObj.getWebLink())) {
            Logger2.error("！！！link为null");
            return;
        }
        if (shareDialog == null) {
            shareDialog = new ShareDialog((Activity) context);
            callbackManager = CallbackManager.Factory.create();
        }


        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger2.info("FacebookSharePlatform---分享成功：" + result.getPostId());
                listener.onShareSuccess();
            }

            @Override
            public void onCancel() {
                Logger2.error("FacebookSharePlatform---分享取消：");
                listener.onShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                Logger2.error("FacebookSharePlatform---分享失败：" + error.getMessage());
                listener.onShareError(error);
            }
        });

        // The web link string is parsed to a Uri as-is; for example, a full https address becomes
        // the content URL.
        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareObj.getWebLink()));


        ShareHashtag shareHashtag = buildHashtag();

        if (shareHashtag != null) {
            Logger2.info("FacebookSharePlatform---set HashTag：" +shareHashtag);
            contentBuilder.setShareHashtag(shareHashtag);
        }

        ShareLinkContent content = contentBuilder.build();

        shareDialog.show(content);
    }

    /**
     * Returns a hashtag only when the text is non-empty and begins with '#': "#game" yields a tag,
     * while "game" or empty text yields null, and then no tag is set on the content.
     */
    public ShareHashtag buildHashtag() {
        if (!TextUtils.isEmpty(shareObj.getHashTag()) && shareObj.getHashTag().startsWith("#")) {
            return new ShareHashtag.Builder().setHashtag(shareObj.getHashTag()).build();
        }
        return null;
    }

    /**
     * Nothing to free here; the dialog and callback manager are dropped in onActivityResult
     * instead.
     */
    @Override
    public void release() {
    }

    /**
     * Only acts after a share has built a CallbackManager. The SDK matches the result to the
     * dialog and fires the registered callback; afterwards both references are nulled, so a later
     * share recreates them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            shareDialog = null;
            callbackManager = null;
        }
    }

}
