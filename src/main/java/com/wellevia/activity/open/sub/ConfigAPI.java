/*
 * Holds SDK-wide settings in one shared instance and hands some of them on to other managers. The
 * OS type name and number, the language, the board material host and the Android 13 flag stay in
 * plain fields read back through getters. App credentials go to SdkEnvironment, and each domain
 * setter goes to DomainManager. Permission tip keys are written into TipResources static fields,
 * but only after the first key resolves to a non-empty string.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.manager.TipResources;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResUtils;

import java.util.List;

public class ConfigAPI {
    private ConfigAPI() {

    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this nested
     * class.
     */
    private static class ConfigApiHolder {
        public static final ConfigAPI INSTANCE = new ConfigAPI();
    }

    public static ConfigAPI getInstance() {
        return ConfigAPI.ConfigApiHolder.INSTANCE;
    }

    /**
     * Defaults until setCloudOSType runs; the name and its number are always changed as a pair.
     */
    private String mOSType = "android";
    private String mOSTypeNum = "2";
    private String mLanguage = "";

    /**
     * Empty until setBoardMaterialHost accepts a value.
     */
    private String mBoardMaterialHost = "";

    // 区分 cloud_android 与 android 的系统类型
    public void setCloudOSType(boolean isCloudOS) {
        // Before ActivitySDK is initialised the call is only logged and the current pair is kept.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        Logger.d("setCloudOSType open = " + isCloudOS);
        if (isCloudOS) {
            mOSType = "cloud_android";
            mOSTypeNum = "11";
        } else {
            mOSType = "android";
            mOSTypeNum = "2";
        }
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }



    public String getLanguage() {
        return mLanguage;
    }

    public String getOSType() {
        return mOSType;
    }

    public String getOSTypeNum() {
        return mOSTypeNum;
    }

    public void setActGlobalConfig(Context context, String appId, String appKey, int appType, int env) {
        SdkEnvironment.getInstance().init(context, appId, appKey, appType, env);
    }

    public void setActGlobalConfig(String appId, String appKey) {
        // Only the id and key are new; context, app type and env are whatever SdkEnvironment holds
        // now, so they must already be set there.
        setActGlobalConfig(SdkEnvironment.getInstance().getAppContext(), appId, appKey, SdkEnvironment.getInstance().getAppType(), SdkEnvironment.getInstance().getEnv());
    }

    public void setActivityDomain(String host) {
        DomainManager.getInstance().setActivityHost(host);
    }

    public void setMomentDomain(String host) {
        DomainManager.getInstance().setMomentHost(host);
    }

    public void setWosDomain(String host) {
        // The wos setter stores the host through DomainManager's cos host setter.
        DomainManager.getInstance().setCosHost(host);
    }

    public void setCosAuditHost(String host) {
        DomainManager.getInstance().setCosAuditHost(host);
    }

    public void setGiftCodeDomain(String host) {
        DomainManager.getInstance().setGiftCodeHost(host);
    }

    public void setPreloadDomain(String host) {
        DomainManager.getInstance().setPreloadHost(host);
    }

    public void setReadExternalStoragePermissionNameResId(Context context, int type, List<String> strKeys) {
        Logger.d("setReadExternalStoragePermissionNameResId resId = " +strKeys);
        // A null or empty list changes nothing. An unknown type still resolves the key but stores
        // nothing.
        if (strKeys != null && strKeys.size() != 0) {
            String permissionName = "";
            try {
                // On exception permissionName stays "", so the empty check below returns without
                // storing anything.
                permissionName = ResUtils.getString(context, strKeys.get(0));
            } catch (Exception e) {
                Logger.e("setReadExternalStoragePermissionNameResId exception = " + e.getMessage());
            }
            if (TextUtils.isEmpty(permissionName)) {
                Logger.e("permissionName is null.");
                return;
            }
            if (type == 10) {
                TipResources.microphoneKey = strKeys.get(0);
            } else if (type == 11) {
                TipResources.openCameraKey = strKeys.get(0);
            } else if (type == 101) {
                TipResources.readExternalStorageKey = strKeys.get(0);
            } else if (type == 102) {
                TipResources.writeExternalStorageKey = strKeys.get(0);
            } else if (type == 103) {
                // Type 103 needs two keys, for example ["p","v"]: "p" becomes the photos key and
                // "v" the videos key. Only the first key was resolved above.
                if (strKeys.size() > 1) {
                    TipResources.android13PhotosKey = strKeys.get(0);
                    TipResources.android13VideosKey = strKeys.get(1);
                } else {
                    Logger.d("resIds.size must exceed 1.");
                }
            }
        }
    }

    public void setBoardMaterialHost(String host) {
        Logger.d("setBoardMaterialHost host = " +host);
        // Only values starting with "http" are kept, which covers http and https. A bare host
        // without a scheme is ignored and the previous value stays.
        if (!TextUtils.isEmpty(host) && (host.startsWith("http"))) {
            mBoardMaterialHost = host;
        }
    }

    public String getBoardMaterialHost() {
        return mBoardMaterialHost;
    }

    /**
     * Off by default. It is stored as given, with no init check.
     */
    private boolean mOpenAndroid13Text = false;

    public void openAndroid13PermissionName(boolean isOpen) {
        mOpenAndroid13Text = isOpen;
    }

    public boolean isOpenAndroid13PermissionName() {
        return mOpenAndroid13Text;
    }

}
