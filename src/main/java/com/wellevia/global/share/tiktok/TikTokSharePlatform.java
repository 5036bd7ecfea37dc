/*
 * Shares one image to TikTok through the TikTok open SDK ShareApi, using a client key that comes
 * encrypted in the server-delivered login config. shareImage checks the context, URI and key,
 * converts file URIs through a FileProvider, and sends the request; a false return is reported as
 * TikTok missing. Success or failure is reported only later, when TikTok's answer reaches
 * onNewIntent, which parses it with the same ShareApi instance that shareImage created. Link
 * sharing is rejected with an error.
 */
package com.wellevia.global.share.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tiktok.open.sdk.share.Format;
import com.tiktok.open.sdk.share.MediaType;
import com.tiktok.open.sdk.share.ShareApi;
import com.tiktok.open.sdk.share.ShareRequest;
import com.tiktok.open.sdk.share.ShareResponse;
import com.tiktok.open.sdk.share.model.MediaContent;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;
import com.wellevia.global.share.factory.BaseShareHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * app clientKey 从服务端配置获取
 */
public class TikTokSharePlatform extends BaseShareHandler {

    /**
     * Created in shareImage and reused by onNewIntent to parse TikTok's reply, so onNewIntent
     * depends on an image share having started first.
     */
    private ShareApi shareApi;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    protected void shareImage() {
        if (context instanceof Activity) {
            //调用原生接口分享图片
            Uri uri = shareObj.getImgUri();
            if (uri == null) {
                Logger2.error("---TikTokSharePlatform--- imgUri is empty");
                listener.onShareError(new Exception("imgUri is empty"));
                return;
            }
            Logger2.debug("---TikTokSharePlatform--- Uri is file scheme: " + uri.toString());
            //file scheme 的 Uri 需要使用FileProvider进行转换
            if ("file".equals(uri.getScheme())) {
                // The authority must match a FileProvider declared as the package name plus
                // .globalSDK.fileProvider; a host package com.example.app gives
                // com.example.app.globalSDK.fileProvider.
                uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".globalSDK.fileProvider", new File(uri.getPath()));
                Logger2.debug("---TikTokSharePlatform--- Uri is file scheme, convert by FileProvider auto : " + uri.toString());
            }
            //创建ShareApi实例
            shareApi = new ShareApi((Activity) context);
            ArrayList<String> uris = new ArrayList<>();
            uris.add(uri.toString());
            MediaContent shareContent = new MediaContent(MediaType.IMAGE, uris);

            // A missing TikTok config means the server sent no key, so the share stops before
            // TikTok is contacted.
            ThirdAccountConfig.TikTokConfig tikTokConfig = LoginManager.getInstance().getThirdAccountConfig().getTiktokConfig();
            if (tikTokConfig == null) {
                listener.onShareError(new Exception("server is not configured"));
                return;
            }

            // The key is decrypted with the game key first; an empty result after decryption is
            // treated like a missing key.
            String clientKey = CryptoUtil.decryptWithGameKey(tikTokConfig.getClientKey());
            Logger2.debug("---TikTokSharePlatform---app clientKey is empty: " + TextUtils.isEmpty(clientKey));
            if(TextUtils.isEmpty(clientKey)){
                listener.onShareError(new Exception("clientKey is empty"));
                return;
            }

            // The request carries the key, the single-image content, and the caller's package name
            // and context class name.
            ShareRequest request = new ShareRequest(clientKey, shareContent, Format.DEFAULT, context.getPackageName(), context.getClass().getName());
            if (!shareApi.share(request)) {
                Logger2.error("---TikTokSharePlatform--- TikTok is not installed or your request is invalid");
                listener.onShareError(new AppUninstallException(ResourceIds.getString(context, "global_share_no_tiktok_hint")));
            }
        } else {
            Logger2.error("---TikTokSharePlatform--- mContext is not activity:" + context.getClass().getName());
            listener.onShareError(new Exception("caller error:Context invalid"));
        }
    }

    @Override
    protected void shareLink() {
        Logger2.error("---TikTokSharePlatform--- do not support shareLink");
        listener.onShareError(new Exception("Share type error:tiktok do not support share link"));
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        ShareResponse response = shareApi.getShareResponseFromIntent(newIntent);
        if (response != null) {
            // An error code of 0 counts as success; any other code is reported with the full
            // response text.
            if (response.getErrorCode() == 0) {
                listener.onShareSuccess();
            } else {
                Logger2.error("---TikTokSharePlatform--- response.getErrorCode()=" + response.toString());
                listener.onShareError(new Exception(response.toString()));
            }
        } else {
            // A null response is only logged, and no listener callback fires.
            Logger2.warn("---TikTokSharePlatform--- ShareResponse is empty");
        }
    }

    @Override
    public void release() {

    }
}
