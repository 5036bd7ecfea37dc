/*
 * Holds the bundle keys, verification modes and result codes that the APJ screens share, plus two
 * helpers. enCodeApjPwd RSA-encrypts a password with a public key that it first decrypts from the
 * third-account config through CryptoUtil.decryptWithGameKey. isApjResponseOk sorts a proxy
 * response into one of the APJ_RESPONSE_CODE_* values, logging the result and optionally showing a
 * toast. The one-argument form always shows the toast and reduces the result to a boolean.
 */
package com.wellevia.global.core.ui.apj;

import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.login.LoginManager;

/**
 * APJ 账号流程使用的常量与工具方法
 */
public class APJHelper {

    /**
     * These keys are the contract between screens: one screen puts values into a bundle under
     * them, and BaseAPJFragment.onInitData reads them back, so a changed value breaks that
     * hand-off.
     */
    public static final String KEY_APJ_TOKEN = "apj_token";//后台返回给apj token
    public static final String KEY_APJ_VCODE = "apj_vcode";//后台返回的验证码验证成功后，后面多个页面共用的验证码
    public static final String KEY_APJ_EMAIL = "apj_email";//用户输入的一个email
    public static final String KEY_APJ_KEEP_NEW_EMAIL = "apj_new_email";//用于重新设置的邮箱
    public static final String KEY_APJ_KEEP_CONFIRM_PWD = "apj_keep_confirm_pwd";//需要保留的确认密码
    public static final String KEY_APJ_KEEP_PWD = "apj_keep_pwd";//需要保留的输入密码
    public static final String KEY_APJ_KEEP_VCODE = "apj_keep_vcode";//需要保留的验证码输入
    public static final String KEY_APJ_KEEP_DATA = "apj_keep_data";//需要保留的其他数据

    public static final String KEY_VERIFY_USER_EMAIL = "apj_user_email";//服务端返回的用户邮箱
    public static final String KEY_VERIFY_MODE = "apj_verify_mode";//本次调用的模式

    //验证码调用的模式，key为KEY_VERIFY_MODE
    public static final int APJ_VERIFY_MODE_NEW_DEVICE_LOGIN = 1;
    public static final int APJ_VERIFY_MODE_FORGET_PWD = 2;
    public static final int APJ_VERIFY_MODE_REGISTER = 3;
    public static final int APJ_VERIFY_MODE_RESET_EMAIL = 4;
    public static final int APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM = 5;
    public static final int APJ_VERIFY_MODE_RESET_PWD = 6;

    //请求码
    public static final int APJ_RESPONSE_CODE_OK = 0;
    /**
     * OK is 0 and each failure kind has its own positive value; callers compare against these, not
     * against the server's own code field.
     */
    public static final int APJ_RESPONSE_CODE_DATA_EMPTY = 1;
    public static final int APJ_RESPONSE_CODE_INNER_ERROR = 2;
    public static final int APJ_RESPONSE_CODE_ERROR_USI = 3;

    //登录中，当前用户状态码-无效
    public static final int APJ_USER_STATUS_INVALID = 2;

    //登录时，是否需要验证码
    public static final int APJ_NEED_VERIFY = 1;
    /**
     * FragmentAPJLoginMain only tests for APJ_NEED_VERIFY, so any other value, not only this one,
     * is treated as needing no verification.
     */
    public static final int APJ_NEED_NOT_VERIFY = 0;


    /**
     * The public key is read from LoginManager on every call and decrypted with the game key
     * before it is used for RSA.
     */
    public static String enCodeApjPwd(String pwd){
        return CryptoUtil.encryptRsa(pwd,CryptoUtil.decryptWithGameKey(LoginManager.getInstance().getThirdAccountConfig().getApjPublicKey()));
    }

    /**
     * Returns true only when the two-argument check gives APJ_RESPONSE_CODE_OK; empty data, a
     * nonzero server code and an invalid user status all give false.
     */
    public static boolean isApjResponseOk(ApjProxyResultBean resultBean){
        return isApjResponseOk(resultBean,true) == APJ_RESPONSE_CODE_OK;
    }

    /**
     * 验证apj请求码
     * @param bean 请求结果
     * @param showToast 出错时是否弹出提示
     * @return APJ_RESPONSE_CODE_* 中的一个
     */
    public static int isApjResponseOk(ApjProxyResultBean bean,boolean showToast){
        // The checks run in order: a missing bean or body (never toasted), then a nonzero server
        // code, then an invalid user status in the data; only code 0 without that status reaches
        // OK.
        if(bean == null || bean.getApjHttpResBody() == null ){
            Logger2.error("Apj return data empty...");
            return APJ_RESPONSE_CODE_DATA_EMPTY;
        } else {
            Logger2.debug("apj result:" + bean.toString());
            if(0 != bean.getApjHttpResBody().getCode()){
                Logger2.error("error:" + bean.getApjHttpResBody().getCode() + " msg=" + bean.getApjHttpResBody().getMsg());
                if(showToast){
                    ToastUtils.showToast("error: msg=" + bean.getApjHttpResBody().getMsg());
                }
                return APJ_RESPONSE_CODE_INNER_ERROR;
            } else {
                Object resultData = bean.getApjHttpResBody().getData();
                // Only ApjRegisterResultBean payloads are checked for user status; for example,
                // data with status 2 returns APJ_RESPONSE_CODE_ERROR_USI even though the server
                // code is 0, while other payload types go straight to OK.
                if(resultData!=null && resultData instanceof ApjRegisterResultBean && ((ApjRegisterResultBean) resultData).getUserStatus() == APJ_USER_STATUS_INVALID){
                    if(showToast) {
                        ToastUtils.showToast(ResourceIds.getString(AppContextProvider.getContext(), "global_lib_apj_user_status_invalid"));
                    }
                    return APJ_RESPONSE_CODE_ERROR_USI;
                }
                return APJ_RESPONSE_CODE_OK;
            }
        }
    }
}
