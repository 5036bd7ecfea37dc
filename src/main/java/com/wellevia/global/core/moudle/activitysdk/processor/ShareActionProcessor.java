/*
 * Turns a share request from the web page into a ShareObj and passes it to
 * GlobalSDKUIPlatform.shareOtherPlatforms, reporting 0, -1 or -2 back through ResultCallBack. The
 * page's platformType is mapped to the SDK's platform and scene codes, and messageType chooses
 * between a link share and an image share. Link shares go out directly. Image shares first
 * download imageURL into the disk cache on an IO thread, then, back on the main thread, wrap the
 * file in a FileProvider content URI before sharing. Empty input and download errors are reported
 * to the page as -1 rather than thrown.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.FileUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsShareParam;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.web.callback.ResultCallBack;
import com.wellevia.global.share.factory.ShareObj;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class ShareActionProcessor extends JsActionProcessor<JsShareParam> {

    @Override
    protected void processData(Context context, JsShareParam data, ResultCallBack result) {
        String shareLink = data.getWebPageURL();
        // These defaults apply when platformType is outside 0 to 5: platform 3 with scene 0.
        int shareScene = 0, sharePlatform = 3;

        // Types 0 and 1 both select platform 12 and differ only in scene, 1 versus 0; for example,
        // platformType 4 gives platform 9 with scene 0.
        if (data.getPlatformType() == 0) {
            sharePlatform = 12;
            shareScene = 1;
        } else if (data.getPlatformType() == 1) {
            shareScene = 0;
            sharePlatform = 12;
        } else if (data.getPlatformType() == 2) {
            shareScene = 0;
            sharePlatform = 1;
        } else if (data.getPlatformType() == 3) {
            shareScene = 0;
            sharePlatform = 16;
        }   else if (data.getPlatformType() == 4) {
            shareScene = 0;
            sharePlatform = 9;
        } else if (data.getPlatformType() == 5) {
            shareScene = 0;
            sharePlatform = 4;
        }

        // messageType 1 becomes share type 2, the same value shareWithImageUri uses for image
        // shares; any other messageType, including 0, becomes 0 and takes the link branch.
        int shareMessageType = data.getMessageType() == 1 ? 2 : 0;

        // Each branch checks its own required field first and answers -1 without calling the share
        // SDK when that field is empty.
        if (shareMessageType == 2) {
            if (TextUtils.isEmpty(data.getImageURL())) {
                Logger2.error( "-ShareActionProcessor-share image, but imageURL is empty");
                result.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
                return;
            }

            saveImageAndShare(context, sharePlatform, data.getImageURL(), shareScene, result);
        } else {
            if (TextUtils.isEmpty(shareLink)) {
                Logger2.error( "-ShareActionProcessor-share link, but link is empty");
                result.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
                return;
            }

            shareToPlatforms(context, new ShareObj.Builder()
                    .setSharePlatform(sharePlatform)
                    .setShareType(shareMessageType)
                    .setWebLink(shareLink)
                    .setShareScene(shareScene)
                    .build(), result);
        }
    }

    /**
     * Скачивает картинку по url в кеш-папку и делится ею через FileProvider.
     */
    private void saveImageAndShare(final Context context,
                                         final int sharePlatform,
                                         String imgUrl,
                                         final int shareScene,
                                         final ResultCallBack result) {
        // The cache file name is fixed, so each image share overwrites the image saved by the
        // previous one.
        final File imgFile = new File(FileUtil.getDiskCacheDir(context), "shareImage.jpg");
        // Writing the stream runs on the IO scheduler because it blocks; the switch back to the
        // main thread makes onNext build the URI and start the share call from the main thread.
        UserApi.getRequestStream(context, imgUrl)
                .observeOn(Schedulers.io())
                .map(new Function<ResponseBody, Boolean>() {

                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        return FileUtil.writeStream(imgFile,
                                responseBody.byteStream(), false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean success) {
                        // A null or false result from writeStream means the write did not succeed,
                        // so sharing stops and the page gets -1.
                        if (success == null || !success.booleanValue()) {
                            Logger2.error( "-ShareActionProcessor-unknown error on save image");
                            result.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
                            return;
                        }

                        // getUriForFile throws IllegalArgumentException unless two things hold: a
                        // FileProvider with this authority (the package name plus
                        // ".globalSDK.fileProvider") is declared, and its configured paths cover
                        // the cache directory.
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".globalSDK.fileProvider", imgFile);
                        shareWithImageUri(context, sharePlatform, uri, shareScene, result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.error( "-ShareActionProcessor-unknown error on save image");
                        result.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Share type is fixed to 2 here because this path only carries a downloaded image URI.
     */
    private void shareWithImageUri(Context context, int sharePlatform, Uri imgUri, int shareScene,
                                   final ResultCallBack result) {
        ShareObj shareObj = new ShareObj.Builder()
                .setSharePlatform(sharePlatform)
                .setShareType(2)
                .setImgUri(imgUri)
                .setShareScene(shareScene)
                .build();

        shareToPlatforms(context, shareObj, result);
    }

    /**
     * Used by both the link and the image paths; maps the three share callbacks onto the same 0,
     * -1 and -2 codes the pay action uses.
     */
    private void shareToPlatforms(Context context, ShareObj shareObj, final ResultCallBack result) {
        GlobalSDKUIPlatform.getInstance().shareOtherPlatforms(context, shareObj, new IGlobalSdkAPICallback.IShareCallback() {
            @Override
            public void onShareSuccess() {
                result.onResult(ActivitySdkManager.createJsResultJson(0, "success"));
            }

            @Override
            public void onShareFail() {
                result.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
            }

            @Override
            public void onShareCancel() {
                result.onResult(ActivitySdkManager.createJsResultJson(-2, "cancel"));
            }
        });
    }

    @Override
    protected String getTag() {
        return "-ShareActionProcessor-";
    }

    @Override
    protected Type getDataType() {
        // TypeToken keeps the generic argument, so JsActionBean<JsShareParam> is not erased at
        // runtime.
        Type type = new TypeToken<JsActionBean<JsShareParam>>() {
        }.getType();
        return type;
    }
}
