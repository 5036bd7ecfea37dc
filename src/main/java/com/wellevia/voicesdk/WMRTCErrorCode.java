/*
 * Result codes for the voice API, where Success is 0 and every failure is negative. The int is
 * read back with getErrorType.
 */
package com.wellevia.voicesdk;

/**
 * <p>
 *     API返回的错误码
 * </p>
 * */
public enum  WMRTCErrorCode {


    /** 成功 */
    Success(0),

    /** 失败 */
    Failed(-1),

    /** 参数错误*/
    ParamInvalid(-2),

    /** 初始化失败 */
    InitializeFailed(-3),

    /** 拒绝执行 */
    Refused(-5),

    /** 未初始化 */
    NotInitialized(-7),

    /** 不支持的功能 */
    NotSupport(-8),

    /** 参数类型错误 */
    ParamTypeError(-9),

    /** 没有实现WMRTCProtocol协议方法 */
    NotConformProtocol(-10);


    private int index;

    WMRTCErrorCode(int index){
        this.index = index;
    }

    public int getErrorType() {
        return index;
    }

    /**
     * Changes the code on the shared constant for the whole process. For example,
     * Failed.setErrorCode(-100) makes every later Failed.getErrorType() return -100.
     */
    public WMRTCErrorCode setErrorCode(int index) {
        this.index = index;
        return this;
    }
}
