/*
 * Implements WeChat sign-in on top of BaseLoginPlatform. checkConfig loads the app id and secret,
 * initThird subscribes to SendAuth.Resp events on RxBus and registers the app with the WeChat SDK,
 * and thirdLogin sends an authorization request to the WeChat client. The client's reply reaches
 * handleAuthResponse through RxBus, not through onActivityResult. On success it exchanges the code
 * for an access token over HTTP, then fetches the profile with that token and reports a
 * ThirdLoginResult, a cancel or a failure through mThirdLoginCallback. wxApi is set only in
 * initThird, so thirdLogin and logout depend on it having run.
 */
package com.wellevia.global.login.wechat;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.net.observer.StringObserver;
import com.wellevia.global.base.net.transform.LoadingTransformer;
import com.wellevia.global.base.rxbus.RxBus;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.net.HttpManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信
 */
public class WeChatLoginPlatform extends BaseLoginPlatform {

    /**
     * Null until initThird runs.
     */
    private IWXAPI wxApi;
    /**
     * Used both to register with the SDK and in the token-exchange URL; appSecret is used only in
     * that URL.
     */
    private String appId;
    private String appSecret;

    @Override
    protected boolean checkConfig() {
        // Any exception from either lookup makes checkConfig return false, leaving both fields
        // possibly unset.
        try {
            appId = ConfigResolver.getConfigString(mContext, "wechat_app_id", false);
            appSecret = ConfigResolver.getConfigString(mContext, "wechat_app_secret");
        } catch (Exception e) {
            Logger2.error("--WeiXinLoginPlatform--wechat_app_id or wechat_app_secret is not config");
            return false;
        }
        return true;
    }

    @Override
    protected void initThird() {
        // Keyed by this object's toString so logout can remove exactly this subscription; each
        // SendAuth.Resp posted on RxBus goes to handleAuthResponse.
        RxBus.getInstance().doSubscribe(this.toString(), SendAuth.Resp.class, this::handleAuthResponse);
        wxApi = WXAPIFactory.createWXAPI(mContext, appId, true);
        wxApi.registerApp(appId);
    }

    @Override
    public void logout() {
        // After this, auth responses posted on RxBus are no longer handled by this object.
        wxApi.unregisterApp();
        RxBus.getInstance().unRegister(this.toString());
    }

    @Override
    protected void thirdLogin() {
        startLogin();
    }

    /**
     * WeChat delivers its result through RxBus, so activity results carry nothing for this
     * platform.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         // no-op.

    }

    // 通过 code 获取 accessToken
    private void requestAccessToken(String code) {
        // The blocking execute runs inside the emitter; this chain sets no scheduler itself and
        // leaves threading to the composed LoadingTransformer.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Request request = buildAccessTokenRequest(code);
            Response response = HttpManager.getInstance().newCall(request).execute();
            // Success and error bodies are both emitted as raw text; onSuccess decides which one
            // it is.
            emitter.onNext(new String(response.body().bytes()));
            emitter.onComplete();
        }).compose(new LoadingTransformer(mContext).withLoading(true))
                .subscribe(new StringObserver() {
                    @Override
                    protected String requestTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        WeChatAccessTokenInfo accessTokenInfo = JsonUtil.jsonToObject(data, WeChatAccessTokenInfo.class);
                        // Success is judged only by a non-empty access token. A body holding just
                        // errcode and errmsg leaves accessToken null, so the same text is parsed
                        // again as an error.
                        if (accessTokenInfo != null && !TextUtils.isEmpty(accessTokenInfo.getAccessToken())) {
                            fetchUserInfo(accessTokenInfo);
                        } else {
                            WeChatErrorResponse errorRes = JsonUtil.jsonToObject(data, WeChatErrorResponse.class);
                            mThirdLoginCallback.onLoginFail(
                                    new Exception(errorRes.toString()));
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        mThirdLoginCallback.onLoginFail(new Exception(message));
                    }
                });
    }

    // 微信客户端不存在，将返回失败。
    private void startLogin() {
        //判断用户是否安装微信客户端。
        if (!wxApi.isWXAppInstalled()) {
            // The dedicated exception type lets callers tell a missing client apart from other
            // failures.
            mThirdLoginCallback.onLoginFail(new AppUninstallException("WeChat not install"));
        } else {
            // sendReq only hands the request to the WeChat client; the answer comes back
            // asynchronously to handleAuthResponse.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wx_login";
            wxApi.sendReq(req);
        }
    }

    /**
     * Identifies the user by the token and openid taken from the same token response.
     */
    private Request buildUserInfoRequest(WeChatAccessTokenInfo accessTokenInfo) {
        return new Request.Builder()
                .url("https://api.weixin.qq.com/sns/userinfo?access_token=" + accessTokenInfo.getAccessToken() + "&openid=" + accessTokenInfo.getOpenId())
                .build();
    }

    private void handleAuthResponse(SendAuth.Resp resp) {
        Logger2.debug("--WeiXinLoginPlatform--handleAuthResp: code = " + resp.errCode + " ,errStr = " + resp.errStr);
        // Only ERR_OK carries a usable authorization code; each other outcome ends the flow here.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                mThirdLoginCallback.onLoginFail(new Exception("weChat login: user denied!"));
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                mThirdLoginCallback.onLoginFail(new Exception("weChat login: unSupport!"));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A user cancel is reported as a cancel, not as a failure.
                mThirdLoginCallback.onLoginCancel();
                break;
            case BaseResp.ErrCode.ERR_OK:
                requestAccessToken(resp.code);
                break;
            // Any code not listed above becomes a generic failure.
            default:
                mThirdLoginCallback.onLoginFail(new Exception("weChat login: other error!"));
                break;
        }
    }

    /**
     * Second HTTP step, run only after a token response with a non-empty access token.
     */
    private void fetchUserInfo(WeChatAccessTokenInfo accessTokenInfo) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Request request = buildUserInfoRequest(accessTokenInfo);
            Response response = HttpManager.getInstance().newCall(request).execute();
            emitter.onNext(new String(response.body().bytes()));
            emitter.onComplete();
        }).compose(new LoadingTransformer(mContext).withLoading(true))
                .subscribe(new StringObserver() {
                    @Override
                    protected String requestTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        WeChatUserInfo userInfo = JsonUtil.jsonToObject(data, WeChatUserInfo.class);
                        // Success requires a non-empty unionid, so a profile without one is
                        // reported as a failure even if its other fields are filled.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUnionId())) {
                            final String weChatId = userInfo.getUnionId();
                            final String weChatToken = accessTokenInfo.getAccessToken();
                            final String weChatName = userInfo.getNickname();
                            final String weChatAvatar = userInfo.getHeadImgUrl();
                            Logger2.debug("--WeiXinLoginPlatform--weChat User Info: \n" +
                                    "weChatId: " + weChatId + "\n" +
                                    "weChatName: " + weChatName + "\n" +
                                    "weChatAvatar: " + weChatAvatar);
                            // The unionid, not the openid, becomes the account id, the access
                            // token is passed along, and two slots are left as empty strings.
                            final ThirdLoginResult loginResult = ThirdLoginResult
                                    .create(weChatId, weChatToken, weChatName, "", weChatAvatar, "");
                            mThirdLoginCallback.onLoginSuccess(loginResult);
                        } else {
                            WeChatErrorResponse error = JsonUtil.jsonToObject(data, WeChatErrorResponse.class);
                            mThirdLoginCallback.onLoginFail(
                                    new Exception(error.toString()));
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        mThirdLoginCallback.onLoginFail(new Exception(message));
                    }
                });
    }

    //获取openid accessToken值用于后期操作
    private Request buildAccessTokenRequest(String code) {
        // Exchanges the one-time authorization code from the SDK response for an access token and
        // openid.
        final String url = "https://api.weixin.qq.com/sns/oauth2/access_token"
                + "?appid=" + appId
                + "&secret=" + appSecret
                + "&code=" + code
                + "&grant_type=authorization_code";
        return new Request.Builder()
                .url(url)
                .build();
    }
}
