/*
 * Signs a user in with the Naver login SDK and reports the profile as a ThirdLoginResult.
 * checkConfig decrypts the client id and secret, initThird passes them to the SDK and builds the
 * OAuth callback, and thirdLogin starts authentication with that callback, so the three must run
 * in that order. On OAuth success the access token goes to NaverLoginAdapter and a profile request
 * runs under a loading dialog; each profile outcome calls the login callback and then dismisses
 * the dialog. A user cancel is reported as a cancel, and any other OAuth error as a failure.
 */
package com.wellevia.global.login.naver;

import android.content.Intent;
import android.text.TextUtils;

import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfile;
import com.navercorp.nid.profile.data.NidProfileResponse;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.AppUtils;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

public class NaverLoginPlatform extends BaseLoginPlatform{

    private String clientId;
    private String clientSecret;
    /**
     * Created in initThird and reused by every thirdLogin call; null until initThird has run.
     */
    private OAuthLoginCallback oauthCallback;
    /**
     * Shared between requestProfile and its callbacks, so whichever outcome arrives can dismiss
     * it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Returns true only when both decrypted values are non-empty; any exception while reading or
     * decrypting is logged and becomes false.
     */
    @Override
    protected boolean checkConfig() {
        try {
            ThirdAccountConfig.NaverConfig naverConfig = LoginManager.getInstance().getThirdAccountConfig().getNaverConfig();
            String naverId = naverConfig.getClientId();
            String naverKey = naverConfig.getAppSecret();

            clientId = CryptoUtil.decryptWithGameKey(naverId);
            clientSecret = CryptoUtil.decryptWithGameKey(naverKey);

            Logger2.info("-----NaverLoginPlatform------naver login naverClientId:" + clientId + " naverSecret:"
                    + (TextUtils.isEmpty(clientSecret) ? "" : "******"));
            return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret);
        } catch (Exception e) {
            Logger2.error("-----NaverLoginPlatform------naver login config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
        final NaverIdLoginSDK naverLoginInstance = NaverIdLoginSDK.INSTANCE;
        // Initializes the shared SDK instance with the decrypted credentials and the app URL
        // scheme before any authenticate call.
        naverLoginInstance.initialize(mContext, clientId, clientSecret, AppUtils.getUrlScheme(mContext));

        oauthCallback = new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                final NaverIdLoginSDK naverLoginInstance = NaverIdLoginSDK.INSTANCE;
                String accessToken = naverLoginInstance.getAccessToken();
                // The token is handed to NaverLoginAdapter before the profile is requested; the
                // login result is reported only after the profile call returns.
                NaverLoginAdapter.login(mContext, accessToken);

                requestProfile(accessToken);
            }

            @Override
            public void onFailure(int i, String s) {
                final NaverIdLoginSDK naverLoginInstance = NaverIdLoginSDK.INSTANCE;
                // Code and description are read from the SDK's last error, not from the callback
                // arguments; only CLIENT_USER_CANCEL maps to a cancel, anything else to a failure
                // formatted as code:description.
                String errorCode = naverLoginInstance.getLastErrorCode().getCode();
                String errorDescription = naverLoginInstance.getLastErrorDescription();

                if (NidOAuthErrorCode.CLIENT_USER_CANCEL.getCode().equals(errorCode)) {
                    mThirdLoginCallback.onLoginCancel();
                } else {
                    mThirdLoginCallback.onLoginFail(new Exception(errorCode + ":" + errorDescription));
                }
            }

            @Override
            public void onError(int i, String s) {
                Logger2.error("-----NaverLoginPlatform------OAuthLoginCallback onError: i=" + i + ", s=" + s);
                // Errors are logged and then handled exactly like failures.
                onFailure(i, s);
            }
        };
    }

    @Override
    public void logout() {
        final NaverIdLoginSDK naverLoginInstance = NaverIdLoginSDK.INSTANCE;
        naverLoginInstance.logout();
    }

    /**
     * Left empty: the login result arrives through the oauthCallback passed to authenticate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void thirdLogin() {
        final NaverIdLoginSDK naverLoginInstance = NaverIdLoginSDK.INSTANCE;
        Logger2.info("-----NaverLoginPlatform------naver state:" + naverLoginInstance.getState());
        naverLoginInstance.authenticate(mContext, oauthCallback);
    }

    /**
     * accessToken is not passed to callProfileApi; here it only goes into the result and the
     * masked log.
     */
    private void requestProfile(String accessToken) {
        loadingDialog = LoadingDialogUtil.showLoadingDialog(mContext);

        NidOAuthLogin nidOAuthLogin = new NidOAuthLogin();
        nidOAuthLogin.callProfileApi(new NidProfileCallback<NidProfileResponse>() {

            @Override
            public void onSuccess(NidProfileResponse nidProfileResponse) {
                String errorMessage = "";
                // Success needs result code "00", message "success" and a non-null profile; any
                // other code X with message M is reported as X:M.
                if (nidProfileResponse == null || !"00".equals(nidProfileResponse.getResultCode()) || !"success".equals(nidProfileResponse.getMessage()) || nidProfileResponse.getProfile() == null) {
                    if (nidProfileResponse == null) {
                        errorMessage = "naver nidProfileResponse is null";
                    } else {
                        errorMessage = nidProfileResponse.getResultCode() + ":" + nidProfileResponse.getMessage();
                    }
                    mThirdLoginCallback.onLoginFail(new Exception(errorMessage));
                    if (nidProfileResponse != null) {
                        Logger2.error("-----NaverLoginPlatform------callProfileApi UserInfoResponseBean error:" + nidProfileResponse.toString());
                    }
                    Logger2.error("-----NaverLoginPlatform------callProfileApi:" + errorMessage);

                } else {
                    Logger2.info("-----NaverLoginPlatform------" + nidProfileResponse.toString());
                    NidProfile nidProfile = nidProfileResponse.getProfile();
                    String naverId = nidProfile.getId();
                    String naverNickName = nidProfile.getNickname();
                    String naverEmail = nidProfile.getEmail();
                    String naverAvatar = nidProfile.getProfileImage();

                    Logger2.info("-----NaverLoginPlatform------Naver User Info: \n" +
                            "naverId: " + naverId + "\n" +
                            "naverToken: " + (TextUtils.isEmpty(accessToken) ? "" : "******") + "\n" +
                            "naverNickName: " + naverNickName + "\n" +
                            "naverEmail: " + naverEmail + "\n" +
                            "naverAvatar: " + naverAvatar);
                    // Email comes from the profile here, and the last result field is passed
                    // empty.
                    mThirdLoginCallback.onLoginSuccess(ThirdLoginResult.create(naverId, accessToken, naverNickName, naverEmail, naverAvatar, ""));
                }
                // Runs after either branch, so the dialog closes on both good and bad responses.
                LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
            }

            @Override
            public void onFailure(int httpStatus, String message) {
                Logger2.error("-----NaverLoginPlatform------getNaverUserInfo onFailure:i=" + httpStatus + ",s=" + message);
                mThirdLoginCallback.onLoginFail(new Exception(message));
                LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
            }

            @Override
            public void onError(int errorCode, String message) {
                // SDK errors go through onFailure, so the dialog is dismissed there as well.
                onFailure(errorCode, message);
            }
        });
    }
}
