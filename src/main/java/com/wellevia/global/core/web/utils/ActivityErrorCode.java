/*
 * Negative integer error codes from -500 to -507, one per failure kind, such as missing
 * initialization, bad parameters, network or permission errors, or a user who is not logged in.
 */
package com.wellevia.global.core.web.utils;

public class ActivityErrorCode {


    /** 未初始化 */
    public static final int ERROR_NOT_INIT = -500;

    /** 参数错误 */
    public static final int ERROR_PARAMS = -501;

    /** 内部错误 */
    public static final int ERROR_INNER = -502;

    /** 网络错误 */
    public static final int ERROR_NETWORK = -503;

    /** 权限错误 */
    public static final int ERROR_PERMISSION = -504;

    /** web 模块不存在 */
    public static final int ERROR_NO_MODULE = -505;

    public static final int ERROR_EXIST_WEBVIEW = -506;

    /** 用户未登录 */
    public static final int ERROR_NOT_LOGIN = -507;

}
