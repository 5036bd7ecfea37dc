/*
 * Shares an image or a text link to WeChat through the WeChat open SDK. Both share paths build an
 * IWXAPI for the configured app id, stop with an AppUninstallException when WeChat is missing, and
 * subscribe to BaseResp events on RxBus under this object's toString key. They then send a
 * SendMessageToWX request to the scene given by the share object. For images, decoding and
 * thumbnail compression run on an IO thread and fill the bitmap and thumbData fields, which
 * sendImage then reads on the main thread. release unregisters both the app and the subscription.
 */
package com.wellevia.global.share.wx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.rxbus.RxBus;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.BitmapUtils;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.share.factory.BaseShareHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享平台分享
 * 发送时，分享平台对图片分享进行了缩放、图片质量调整，以满足缩略图大小限制
 */
public class WeChatSharePlatform extends BaseShareHandler {

    /**
     * Thumbnail bytes from compressBitmap, PNG or JPEG, always at most 32 KB once set, and sent as
     * the message thumbnail.
     */
    private byte[] thumbData;
    //弹框
    private LoadingDialog loadingDialog;
    //微信平台分享接口
    private IWXAPI api;
    //解析URI 压缩后的Bitmap对象
    private Bitmap bitmap;

    public WeChatSharePlatform() {

    }

    /**
     * 订阅消息结果
     */
    private void subscribeResult() {
        // The subscription is keyed by this.toString(), the same key release uses to unregister,
        // so each handler instance owns its own subscription.
        RxBus.getInstance().doSubscribe(this.toString(), BaseResp.class, new Consumer<BaseResp>() {
            @Override
            public void accept(BaseResp baseResp) throws Exception {
                Logger2.debug("-VXSharePlatform-errCode : " + baseResp.errCode + " errStr : " + baseResp.errStr);
                // Only responses to a send-message command are handled; other BaseResp types
                // arriving on the bus are ignored.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    int errCode = baseResp.errCode;
                    // 0 is reported as success, -2 as a user cancel, and any other code as an
                    // error carrying the code and text.
                    if (errCode == 0) {
                        listener.onShareSuccess();
                    } else if (errCode == -2) {
                        listener.onShareCancel();
                    } else {
                        listener.onShareError(new Exception("errCode : " + baseResp.errCode + " errStr : " + baseResp.errStr));
                    }
                }
            }
        });
    }

    /**
     * 发送图片到微信
     */
    private void sendImage() {
        Logger2.error("-VXSharePlatform- result = " + thumbData.length + " type = " + shareObj.getShareScene());
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transactionId("image");
        req.message = msg;
        req.scene = shareObj.getShareScene();
        // The outcome is not known here; it arrives later through the RxBus subscription set up
        // before sending.
        api.sendReq(req);
        //回收
        if (!bitmap.isRecycled()) {
            // The bitmap is recycled after the request is sent, so the field is not usable again
            // until the next shareImage decodes a new one.
            bitmap.recycle();
        }
    }

    /**
     * 分享图片
     */
    @Override
    protected void shareImage() {
        api = WXAPIFactory.createWXAPI(context, ResourceIds.getString(context, "wechat_app_id"));
        api.registerApp(ResourceIds.getString(context, "wechat_app_id"));
        if (!api.isWXAppInstalled()) {
            listener.onShareError(new AppUninstallException("WeChat not install"));
            return;
        }
        // The result subscription is set up before any request is sent, so the response already
        // has a listener.
        subscribeResult();
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                //调整图片大小
                bitmap = BitmapUtils.decodeUri(context, shareObj.getImgUri(), 1920, 1080);
                // needRecycled is false because the same bitmap is still needed as the full image
                // in sendImage; a null decode makes compression throw here, which ends in onError.
                setThumbnail(context, bitmap, false);
                emitter.onNext(bitmap);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadingDialog = LoadingDialogUtil.showLoadingDialog(context);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap != null) {
                            // sendImage reads the bitmap field set on the IO thread, which is the
                            // same object passed to this method.
                            sendImage();
                        } else {
                            listener.onShareError(new IllegalArgumentException("error : Uri decoded get a null bitmap"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                        listener.onShareError(new Exception(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * 调用微信 SDK 进行网址等文本平台分享
     */
    @Override
    protected void shareLink() {
        api = WXAPIFactory.createWXAPI(context, ResourceIds.getString(context, "wechat_app_id"));
        api.registerApp(ResourceIds.getString(context, "wechat_app_id"));
        if (!api.isWXAppInstalled()) {
            listener.onShareError(new AppUninstallException("WeChat not install"));
            return;
        }
        subscribeResult();

        // The web link is sent as plain text and also used as the description; no image or
        // thumbnail is attached.
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareObj.getWebLink();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = shareObj.getWebLink();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transactionId("message");
        req.message = msg;
        req.scene = shareObj.getShareScene();
        api.sendReq(req);
    }

    /**
     * 生成事务ID
     */
    private String transactionId(String type) {
        // Appends the current epoch milliseconds to the type, giving for example image followed by
        // thirteen digits; a null type yields just the digits.
        return type == null ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * 有效压缩Bitmap,先尝试质量压缩，不满足时再尝试调整大小
     * 设置Bitmap成缩图
     *
     * @param bitmap       源图片
     * @param needRecycled 是否需要释放
     */
    private void setThumbnail(Context context, Bitmap bitmap, boolean needRecycled) {
        thumbData = compressBitmap(bitmap, needRecycled);
    }

    /**
     * 有效压缩Bitmap,先尝试质量压缩，PNG ->>JPEG然后调整大小
     *
     * @param bitmap       源图片
     * @param needRecycled 是否需要释放
     * @return ByteArray
     */
    private byte[] compressBitmap(Bitmap bitmap, boolean needRecycled) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is tried first, and lossless output of at most 32 KB (32768 bytes) is kept as is.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        Logger2.error("-VXSharePlatform-bitmap size = " + baos.toByteArray().length);
        // Each fallback resets the stream and tries a smaller encoding, JPEG at quality 100 and
        // then JPEG at 50, before any resizing.
        if (baos.toByteArray().length > 32 * 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            if (baos.toByteArray().length > 32 * 1024) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                if (baos.toByteArray().length > 32 * 1024) {
                    Bitmap tempBitmap;
                    float zoom = 2.0F;
                    float zoomIncrement = 1.0F;
                    // Every pass scales the original bitmap, not the previous result, by 1/zoom,
                    // with zoom going 2, 3, 4 and so on. A 1920x1080 source becomes 960x540, then
                    // 640x360, then 480x270, each encoded as JPEG 50 until the output fits 32 KB.
                    while (baos.toByteArray().length > 32 * 1024) {
                        baos.reset();
                        // 缩放bitmap
                        tempBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / zoom)
                                , (int) (bitmap.getHeight() / zoom)
                                , true);
                        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        // 每次循环增加缩放倍数
                        zoom += zoomIncrement;
                        // 回收缩放后的临时bitmap
                        tempBitmap.recycle();
                        Logger2.error("-VXSharePlatform-length = " + baos.toByteArray().length);
                    }
                }
            }

        }
        // Recycling the source is optional because the caller may still need it; shareImage passes
        // false through setThumbnail.
        if (needRecycled) {
            bitmap.recycle();
        }
        byte[] results = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public void release() {
        // Undoes the registration and RxBus subscription made by shareImage or shareLink.
        api.unregisterApp();
        RxBus.getInstance().unRegister(this.toString());
    }

}
