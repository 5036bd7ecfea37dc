/*
 * Gives the integrating app one static switch, forwarded to PreconditionCheck.setCheckEnabled,
 * that turns the SDK's integration precondition checks on or off.
 */
package com.wellevia.global.core;

import com.wellevia.global.core.utils.PreconditionCheck;

/**
 * 接入检查相关设置
 * SDKCheck.setPreconditionCheck(true);
 */
public class SDKCheck {
    /**
     * 设置是否进行接入前置条件检查
     *
     * @param isCheck :  是否进行检查
     */
    public static void setPreconditionCheck(boolean isCheck) {
        PreconditionCheck.setCheckEnabled(isCheck);
    }
}
