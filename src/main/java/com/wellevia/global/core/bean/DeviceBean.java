/*
 * Gson model of one device record whose natural ordering puts the current device first and then
 * the most recent logins. Sorting a list of these with Collections.sort uses compareTo directly.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceBean implements Comparable<DeviceBean> {

    // 设备标识
    @SerializedName("ndid")
    @Expose
    private String ndid;
    // 设备名称
    @SerializedName("deviceName")
    @Expose
    private String deviceName;
    // 最后登录时间
    @SerializedName("lastLoginTime")
    @Expose
    private int lastLoginTime;
    // 操作系统类型
    @SerializedName("osType")
    @Expose
    private int osType;
    // 是否是当前设备
    @SerializedName("isSelf")
    @Expose
    private int isSelf;

    @Override
    public String toString() {
        return "DeviceBean{" +
                "ndid='" + ndid + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", osType='" + osType + '\'' +
                ", isSelf=" + isSelf +
                '}';
    }

    // 按当前设备优先，剩下的按最后登录时间的降序排序
    @Override
    public int compareTo(DeviceBean other) {
        // A higher isSelf sorts first. With this.isSelf 1 and other 0, neither test matches, so
        // the result is -1 and this goes first. Explicit comparisons avoid the overflow that
        // subtracting the values could cause.
        int compared = this.getIsSelf() < other.getIsSelf() ? 1 : (this.getIsSelf() == other.getIsSelf() ? 0 : -1);
        if (compared == 0) {
            // On an isSelf tie, the newer lastLoginTime comes first: times 100 and 200 give 1 for
            // the 100 record, which moves it later. ndid is not compared, so two different devices
            // with equal fields compare as 0.
            compared = this.getLastLoginTime() < other.getLastLoginTime() ? 1 :
                    (this.getLastLoginTime() == other.getLastLoginTime() ? 0 : -1);
        }
        return compared;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public int getLastLoginTime() {
        return lastLoginTime;
    }

    public String getNdid() {
        return ndid;
    }

    public int getOsType() {
        return osType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public void setLastLoginTime(int lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }
}
