/*
 * Microphone permission states. Each carries an int code from 0 to 3, read back through
 * getPermissionType.
 */
package com.wellevia.voicesdk;

/**
 * <p>
 *     获取设备麦克风权限状态值
 * </p>
 * */
public enum  WMRTCAudioMicPermission {

    /** 获取权限 */
    PermissionGranted(0),

    /** 拒绝权限 */
    PermissionDenied(1),

    /** 未决定权限 */
    PermissionNotDetermined(2),

    /** 权限错误*/
    PermissionError(3);

    private int index;

    WMRTCAudioMicPermission(int index){
        this.index = index;
    }

    public int getPermissionType() {
        return index;
    }

    /**
     * Overwrites the code on the shared enum constant, so every later user of that constant sees
     * the new value. It returns the same constant so the call can be chained.
     */
    public WMRTCAudioMicPermission setErrorCode(int index) {
        this.index = index;
        return this;
    }
}
