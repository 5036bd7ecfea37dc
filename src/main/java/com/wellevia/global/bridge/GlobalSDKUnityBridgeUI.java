/*
 * Forwards requests for the SDK's own login, user-centre, account-switch and bind screens to
 * GlobalSDKUIPlatform, using the Activity cached in InternalCache when the singleton is first
 * built. Each getInstance call sets the inherited isUiPlatform flag to true. Only showBindView
 * reshapes its result, turning the SDK's UserInfo into JSON for the caller.
 */
package com.wellevia.global.bridge;

import com.wellevia.global.bridge.bean.CUserInfo;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.UserInfo;

public class GlobalSDKUnityBridgeUI extends GlobalSDKUnityBridge {


    private GlobalSDKUnityBridgeUI() {
        mActivity = InternalCache.getInstance().getActivity();
    }

    /**
     * Setting the static flag here overrides any earlier false set by
     * GlobalSDKUnityBridgeGame.getInstance.
     */
    public static GlobalSDKUnityBridgeUI getInstance() {
        isUiPlatform = true;
        return SingleTonHolder.INSTANCE;
    }

    private static final class SingleTonHolder {
        private static final GlobalSDKUnityBridgeUI INSTANCE = new GlobalSDKUnityBridgeUI();
    }



    public void loginBySdkView() {
        LogHelper.d("loginBySdkView start");
        GlobalSDKUIPlatform.getInstance().loginBySdkView(mActivity);
    }

    public void openUserCenterBySdkView(IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        LogHelper.d("openUserCenterBySdkView start");
        // The callback is handed to the SDK as is, with no conversion.
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(mActivity, callback);
    }

    public void uiSwitchAccount() {
        LogHelper.d("uiSwitchAccount start");
        GlobalSDKUIPlatform.getInstance().uiSwitchAccount(mActivity);
    }
    
    /**
     * bindTo is passed through unchanged, without the serverToClient mapping the game bridge
     * applies.
     */
    public void showBindView(final IGlobalSdkAPICallback.ICommonCallBack<String> commonCallBack,int bindTo) {
        LogHelper.d("showBindView start");
        GlobalSDKUIPlatform.getInstance().showBindView(mActivity, new IGlobalSdkAPICallback.IBindClose() {
                @Override
                public void onBindClose(UserInfo userInfo) {
                    // If userInfo is null, convert returns null and object2Json returns "", so
                    // onSuccess receives an empty string rather than JSON.
                    CUserInfo cUserInfo = CUserInfo.convert(userInfo);
                    commonCallBack.onSuccess(JsonUtil.object2Json(cUserInfo));

                }

                @Override
                public void onBindFail(int i, String errMsg) {
                    // The SDK's error code and message are forwarded unchanged.
                    commonCallBack.onFail(i,errMsg);
                }
            },bindTo);
    }
}
