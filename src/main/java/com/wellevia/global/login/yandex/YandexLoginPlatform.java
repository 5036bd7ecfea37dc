/*
 * Implements Yandex sign-in. initThird builds the auth SDK once, thirdLogin launches the SDK login
 * screen with request code 10001, and onActivityResult extracts the token and calls fetchUserInfo.
 * fetchUserInfo queries the profile endpoint on an IO thread and reports a ThirdLoginResult on the
 * main thread. On Android 12 and later, when no Yandex app is found and AppUtils says the domain
 * needs verifying, thirdLogin first opens the system open-by-default settings with code 10002, and
 * login starts when that screen returns. mContext must be an Activity, and results arrive only
 * when the host forwards onActivityResult here.
 */
package com.wellevia.global.login.yandex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.wellevia.global.base.net.observer.ApiObserver;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.AppUtils;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.net.HttpManager;
import com.yandex.authsdk.YandexAuthException;
import com.yandex.authsdk.YandexAuthOptions;
import com.yandex.authsdk.YandexAuthSdk;
import com.yandex.authsdk.YandexAuthToken;
import com.yandex.authsdk.internal.PackageManagerHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class YandexLoginPlatform extends BaseLoginPlatform {

    /**
     * Created once in initThird; options is also needed later for PackageManagerHelper and the
     * client id.
     */
    private YandexAuthSdk sdk;
    private YandexAuthOptions options;
    /**
     * Shown in fetchUserInfo and dismissed by whichever observer callback runs.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected boolean checkConfig() {
        // No configuration is read, so this check never fails.
        return true;
    }

    @Override
    protected void initThird() {
        // The guard keeps the same SDK and options across repeated init calls.
        if (sdk == null) {
            options = new YandexAuthOptions(mContext, true);
            sdk = new YandexAuthSdk(mContext, options);
        }
    }

    /**
     * Empty: sign-out leaves the SDK and options in place for reuse.
     */
    @Override
    public void logout() {

    }

    @Override
    protected void thirdLogin() {
        // Without the Yandex app, ask the user to verify the app link domain first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A null result from findLatestApplication means no Yandex app was found to handle
            // login.
            PackageManagerHelper packageManagerHelper = new PackageManagerHelper(mContext.getPackageName(), mContext.getPackageManager(), options);
            if (packageManagerHelper.findLatestApplication() == null && AppUtils.shouldVerifyDomain(mContext, options.getClientId())) {
                Logger2.debug("-----YandexLoginPlatform----- Yandex open verify Domain settings");
                // If the settings screen cannot be opened, the error is only logged and the method
                // still returns, so login is not started on this call.
                try {
                    Intent intent = new Intent(Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
                    ((Activity) mContext).startActivityForResult(intent, 10002);
                } catch (Exception e) {
                    Logger2.error("-----YandexLoginPlatform-----Yandex open domain settings failed:" + e.toString());
                }
                // Login resumes in onActivityResult once the settings screen returns with code
                // 10002.
                return;
            }
        }

        ((Activity) mContext).startActivityForResult(sdk.createLoginIntent(null, null), 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 10001, a null token and a YandexAuthException both end in onLoginFail. For 10002,
        // the login screen is launched whatever the result. Any other request code is ignored.
        if (requestCode == 10001) {
            try {
                YandexAuthToken yandexAuthToken = sdk.extractToken(resultCode, data);
                if (yandexAuthToken != null) {
                    fetchUserInfo(yandexAuthToken.getValue());
                } else {
                    mThirdLoginCallback.onLoginFail(new NullPointerException("yandexAuthToken is null"));
                }
            } catch (YandexAuthException e) {
                Logger2.debug("-----YandexLoginPlatform-----", e);
                mThirdLoginCallback.onLoginFail(e);
            }
        } else if (requestCode == 10002) {
            ((Activity) mContext).startActivityForResult(sdk.createLoginIntent(null, null), 10001);
        }
    }

    private void fetchUserInfo(String yandexToken) {
        // Shown before the request starts; each observer callback dismisses it after notifying the
        // login callback.
        loadingDialog = LoadingDialogUtil.showLoadingDialog(mContext);
        Observable.create((ObservableOnSubscribe<YandexUserInfo>) emitter -> {
            Request request = buildUserInfoRequest(yandexToken);
            Response response = HttpManager.getInstance().newCall(request).execute();
            // A non-2xx status or a missing body is emitted as an IOException carrying the HTTP
            // status message.
            if (response.isSuccessful() && response.body() != null) {
                YandexUserInfo yandexUserInfo = JsonUtil.jsonToObject(
                                response.body().string(),
                                YandexUserInfo.class);
                emitter.onNext(yandexUserInfo);
                emitter.onComplete();
            } else {
                emitter.onError(new IOException(response.message()));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<YandexUserInfo>() {
                    @Override
                    protected String requestTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onFailure(String message) {
                        // The callback runs before the dialog is dismissed.
                        mThirdLoginCallback.onLoginFail(new Exception(message));
                        LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                    }

                    @Override
                    protected void onSuccess(YandexUserInfo userInfo) {
                        final String id = userInfo.getId();
                        final String displayName = userInfo.getDisplayName();
                        final String email = userInfo.getDefaultEmail();
                        String avatar = "";
                        if (!userInfo.isAvatarEmpty()) {
                            avatar = String.format("https://avatars.mds.yandex.net/get-yapic/%s/islands-retina-50", userInfo.getDefaultAvatarId());
                        }
                        final ThirdLoginResult yandexLoginResult = ThirdLoginResult
                                .create(id, yandexToken, displayName, email, avatar, "");
                        mThirdLoginCallback.onLoginSuccess(yandexLoginResult);
                        LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                    }
                });
    }

    /**
     * The token goes in a Bearer Authorization header rather than the query string;
     * with_openid_identity=1 matches the openid_identities field in YandexUserInfo.
     */
    private Request buildUserInfoRequest(String yandexToken) {
        return new Request.Builder()
                .url("https://login.yandex.ru/info?format=json&with_openid_identity=1")
                .addHeader("Authorization", "Bearer " + yandexToken)
                .build();
    }
}
