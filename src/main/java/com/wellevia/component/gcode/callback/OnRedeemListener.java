package com.wellevia.component.gcode.callback;

/**
 * Callback for a redeem request; failures report a numeric code together with a message.
 */
public interface OnRedeemListener {
    /**
     * @brief 兑换成功
     */
    void onSuccess();

    /**
     * @brief 兑换失败
     * @param code 错误码
     * @param message 错误提示信息
     */
    void onFail(int code, String message);
}
