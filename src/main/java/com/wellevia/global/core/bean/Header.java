/*
 * Builds the JSON header text sent with SDK requests. getHeaderJson creates a fresh Header and
 * fills each field from app preferences, the app config, locale helpers and device helpers. It
 * then serializes the object with a default Gson, so the JSON keys are the Java field names.
 * getTimeZoneShort supplies the time zone as a signed whole-hour offset, and nothing is cached
 * between calls.
 */
package com.wellevia.global.core.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.utils.DeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.Calendar;

/**
 * SDK 请求时的http header info
 */

public class Header {

    /**
     * AppsFlyer ID
     */
    private String afId;

    /**
     * Android 广告 ID，需要使用 Google Play 服务供应
     */
    private String androidAdId;
    /**
     * APP_ID 唯一标识
     */
    private long appId;
    /**
     * APP 语言
     */
    private String appLanguage;
    /**
     * APP 包名
     */
    private String packageName;
    /**
     * APP 版本号
     */
    private String appVersion;
    /**
     * 设备语言
     */
    private String deviceLanguage;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 获取时间时区
     */
    private String deviceTimeZone;
    /**
     * 设备唯一标识
     */
    private String udid;
    /**
     * Filled from DeviceUtil.getUniqueId, separately from udid, which comes from
     * DeviceUtil.getDfgaUdid.
     */
    private String ndid;
    /**
     * 操作系统类型
     */
    private int osType;
    /**
     * 手机系统版本--一般为 Andoid 系统版本
     */
    private String phoneSystemVersion;
    /**
     * 带点的 SDK 版本号
     */
    private String sdkVersion;
    /**
     * 三方渠道号
     */
    private String channelId;
    /**
     * 付费渠道，String 类型
     */
    private String mediaId;

    /**
     * Every call re-reads all of its sources through the context from AppContextProvider, so a
     * changed preference or app locale shows up in the next header.
     */
    public static String getHeaderJson() {
        Context context = AppContextProvider.getAppContext();
        Header header = new Header();

        // Both ids are read from stored preferences rather than fetched here, so the header
        // carries only what was saved before this call.
        header.setAfId(PreferenceUtil.getString(context, "preference_param_appsflyer_id"));
        header.setAndroidAdId(PreferenceUtil.getString(context, "preference_param_advertising_id"));
        // The appId config string must parse as a decimal long; otherwise Long.parseLong throws
        // NumberFormatException and no header is built.
        header.setAppId(Long.parseLong(ConfigResolver.getConfigString(context, "appId")));
        // App and device languages go through the same getLocaleTag helper, one from the app
        // locale and one from the system locale, so both share one tag format.
        header.setAppLanguage(LanguageUtil.getLocaleTag(LanguageUtil.getAppLocale(context)));
        header.setPackageName(context.getPackageName());
        header.setAppVersion(DeviceUtil.getVersionName(context));
        header.setDeviceLanguage(LanguageUtil.getLocaleTag(LanguageUtil.getSystemLocale()));
        header.setDeviceName(DeviceUtil.getDeviceModel());
        header.setDeviceTimeZone(getTimeZoneShort());
        header.setUdid(DeviceUtil.getDfgaUdid(context));
        header.setNdid(DeviceUtil.getUniqueId(context));
        header.setOsType(DeviceUtil.getPlatformType());
        header.setPhoneSystemVersion(DeviceUtil.getOsVersion());
        // Fixed text rather than a value read from build config, so it changes only when this
        // literal is edited.
        header.setSdkVersion("3.0.0");
        // The local named appId holds the pay channel id, which goes into mediaId as text;
        // channelId gets the gateway pay flag instead.
        int appId = Constant.getPayChannelId(context);
        header.setChannelId(Constant.getGatewayPayFlag(context));
        header.setMediaId(String.valueOf(appId));

        // Header has no Gson annotations, so every instance field is written under its Java name;
        // a null string field is left out, since default Gson skips nulls.
        String content = new Gson().toJson(header);
        Logger2.log("Request Header Info : " + content);
        return content;
    }

    /**
     * Steps the calendar back by ZONE_OFFSET, so subtracting the two instants leaves exactly that
     * offset in milliseconds, which is then turned into whole hours. DST_OFFSET is not used, so
     * summer time is not counted.
     */
    private static String getTimeZoneShort() {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        //标准时间
        cal.add(Calendar.MILLISECOND, -cal.get(Calendar.ZONE_OFFSET));
        long time = cal.getTimeInMillis();

        // Long division truncates toward zero: UTC+5:30 is 19,800,000 ms and gives 5, and UTC−3:30
        // gives −3.
        Long hours = (now - time) / (1000 * 60 * 60);
        Logger2.log(String.valueOf(hours.intValue()));
        // Zero and positive hours get a leading plus, as in +0 or +8; negative hours keep their
        // minus sign, as in -5.
        if (hours.intValue() >= 0) {
            return String.valueOf("+" + String.valueOf(hours.intValue()));
        } else {
            return String.valueOf(hours.intValue());
        }
    }

    public String getAfId() {
        return afId;
    }

    public String getAndroidAdId() {
        return androidAdId;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getNdid() {
        return ndid;
    }

    public int getOsType() {
        return osType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPhoneSystemVersion() {
        return phoneSystemVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUdid() {
        return udid;
    }

    public void setAfId(String afId) {
        this.afId = afId;
    }

    public void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTimeZone(String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
