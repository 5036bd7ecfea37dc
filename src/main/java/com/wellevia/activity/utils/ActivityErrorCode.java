package com.wellevia.activity.utils;

/**
 * 业务SDK本身的错误码
 */
public class ActivityErrorCode {

    /**
     * 参数异常，参数为空、参数解析异常等等
     */
    public static final int ERROR_PARAMS = -501;

    /**
     * 没有初始化
     */
    public static final int ERROR_NOT_INIT = -500;

    /**
     * 内部错误
     */
    public static final int ERROR_INNER = -502;

    /**
     * 网络异常
     */
    public static final int ERROR_NETWORK = -503;

    /**
     * 没有权限调用
     */
    public static final int ERROR_PERMISSION = -504;

    /**
     * 游戏没有集成相应模块
     */
    public static final int ERROR_NO_MODULE = -505;

    /**
     * 还有活动未关闭
     */
    public static final int ERROR_EXIST_WEBVIEW = -506;

    /**
     * 用户未登录
     */
    public static final int ERROR_NOT_LOGIN = -507;


    /**
     * 用户取消
     */
    public static final int ERROR_CANCEL = -508;

    /**
     * 审核拒绝
     */
    public static final int ERROR_AUDIT = -510;

    /**
     * 拉起deeplink失败
     */
    public static final int ERROR_OPEN_DEEPLINK = -511;

    /**
     * 不合法
     */
    public static final int ERROR_SPAM_FAIL = -512;

    /**
     * 加载网页超过限定时间
     */
    public static final int ERROR_WEBVIEW_TIMEOUT = -513;
}
