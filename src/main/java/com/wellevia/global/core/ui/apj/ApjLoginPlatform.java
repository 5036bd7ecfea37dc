/*
 * Plugs the APJ account flow into the generic login platform: login and bind each start a native
 * flow through NativeLoginHelper and turn its listener callbacks into mThirdLoginCallback calls.
 * On success, the bean's user id, access token and user email become a ThirdLoginResult, with the
 * real email encrypted by the game key and the last two fields left empty. The config counts as
 * valid when reading the APJ public key does not throw, and activity results and logout are left
 * empty.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Intent;

import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.platform.NativeLoginHelper;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

public class ApjLoginPlatform extends BaseLoginPlatform {
    public final static String TAG = "--ApjLoginPlatform--";

    @Override
    protected void initThird() {

    }

    /**
     * Validity is judged only by whether the getter throws; the key value itself is not inspected.
     */
    @Override
    protected boolean checkConfig() {
        try {
            LoginManager.getInstance().getThirdAccountConfig().getApjPublicKey();
            return true;
        } catch(Exception e) {
            Logger2.error(TAG + "apj public key not config");
        }
        return false;
    }

    @Override
    protected void thirdLogin() {
        NativeLoginHelper.apjLogin(mContext, new NativeLoginResultListener<ApjRegisterResultBean>() {
            @Override
            public void onSuccess(ApjRegisterResultBean resultBean) {
                Logger2.debug(TAG + "apjLogin onSuccess : " + resultBean.toString());
                // getRealEmail holds the address the user typed on the login screen, kept apart
                // from the server's getUserEmail, and it is passed on only in encrypted form.
                ThirdLoginResult result = ThirdLoginResult.create(resultBean.getUserId(), resultBean.getAccessToken(), resultBean.getUserEmail(),
                        CryptoUtil.encryptWithGameKey(resultBean.getRealEmail()),"","");
                mThirdLoginCallback.onLoginSuccess(result);
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                mThirdLoginCallback.onLoginFail(throwable);
            }

            @Override
            public void onCancel() {
                Logger2.error(TAG + "apjLogin onCancel");
                mThirdLoginCallback.onLoginCancel();
            }
        });
    }

    @Override
    protected void thirdBind() {
        // Same callback translation as thirdLogin, but the native flow is started through apjBind;
        // success is still reported through onLoginSuccess.
        NativeLoginHelper.apjBind(mContext, new NativeLoginResultListener<ApjRegisterResultBean>() {
            @Override
            public void onSuccess(ApjRegisterResultBean resultBean) {
                Logger2.debug(TAG + "apjBind onSuccess : " + resultBean.toString());
                ThirdLoginResult result = ThirdLoginResult.create(resultBean.getUserId(), resultBean.getAccessToken(), resultBean.getUserEmail(),
                        CryptoUtil.encryptWithGameKey(resultBean.getRealEmail()),"","");
                mThirdLoginCallback.onLoginSuccess(result);
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                mThirdLoginCallback.onLoginFail(throwable);
            }

            @Override
            public void onCancel() {
                Logger2.error(TAG + "apjBind onCancel");
                mThirdLoginCallback.onLoginCancel();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout() {

    }
}
