/*
 * Holds two boolean flags, one for whether login was called and one for whether the GDPR pop-up is
 * showing; both stay false until set. The class shows no dialogs and does no locking itself.
 */
package com.wellevia.global.core.bean;

/**
 * Dialog管理
 */
public class DialogManager {

    // 是否已经调用过login
    private boolean isLoginMethodCall;
    // gdpr 弹窗状态
    private boolean gdprPopUping;

    public boolean isGdprPopUping() {
        return gdprPopUping;
    }

    public boolean isLoginMethodCall() {
        return isLoginMethodCall;
    }

    public void setGdprPopUping(boolean gdprPopUping) {
        this.gdprPopUping = gdprPopUping;
    }

    public void setLoginMethodCall(boolean loginMethodCall) {
        isLoginMethodCall = loginMethodCall;
    }
}
