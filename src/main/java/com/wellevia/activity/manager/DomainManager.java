/*
 * Holds the base URLs of the activity, cos and moment servers, plus the gift-code and preload
 * servers. The first three start from Base64-encoded defaults. initDomain chooses between two
 * encoded sets by SdkEnvironment's env: 0 selects the first set and any other value the second. If
 * initDomain runs before SdkEnvironment.init, env is still 0 and the first set is used. Setters
 * called before initDomain are overwritten by it for those three hosts. Every setter ignores
 * values that are empty or do not start with "http".
 */
package com.wellevia.activity.manager;

import android.text.TextUtils;

import com.wellevia.activity.utils.Base64Utils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

/**
 * Activity域名管理类
 */
public class DomainManager {

    private String cosHost = Base64Utils.decode("aHR0cHM6Ly93b3MubGFvaHUuY29t");
    private String momentHost = Base64Utils.decode("aHR0cHM6Ly96b25lLmxhb2h1LmNvbQ==");
    private String activityHost = Base64Utils.decode("aHR0cHM6Ly9hY3Rpdml0eS53YW5tZWkuY29t");
    /** The gift-code and preload-config servers the game sets; empty keeps the given ones. */
    private String giftCodeHost = "";
    private String preloadHost = "";

    private DomainManager() {

    }

    public static DomainManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static final DomainManager instance = new DomainManager();
    }

    public String getActivityHost() {
        return activityHost;
    }

    public String getCosHost() {
        return cosHost;
    }

    public String getMomentHost() {
        return momentHost;
    }

    public String getGiftCodeHost() {
        return giftCodeHost;
    }

    public String getPreloadHost() {
        return preloadHost;
    }

    /**
     * Replaces the activity, cos and moment hosts, which overwrites any values set earlier through
     * the setters; the gift-code and preload hosts are not touched.
     */
    public void initDomain() {
        try {
            String momentHostEncode;
            if (SdkEnvironment.getInstance().getEnv() == 0) {
                activityHost = Base64Utils.decode("aHR0cHM6Ly9hY3Rpdml0eS53YW5tZWkuY29t");
                cosHost = Base64Utils.decode("aHR0cHM6Ly93b3MubGFvaHUuY29t");
                momentHostEncode = "aHR0cHM6Ly96b25lLmxhb2h1LmNvbQ==";
            } else {
                activityHost = Base64Utils.decode("aHR0cHM6Ly9hY3Rpdml0eS5wZXJmZWN0d29ybGRnYW1lcy5jb20=");
                cosHost = Base64Utils.decode("aHR0cHM6Ly93b3MucGVyZmVjdHdvcmxkZ2FtZXMuY29t");
                momentHostEncode = "aHR0cHM6Ly96b25lLnBlcmZlY3R3b3JsZGdhbWVzLmNvbQ==";
            }
            // momentHost is decoded after the branch, from whichever encoded string was chosen. If
            // an exception occurs, fields assigned before it keep their new values and the rest
            // keep their previous ones.
            momentHost = Base64Utils.decode(momentHostEncode);
        } catch (Exception e) {
            Logger.d("checkDomain  e = " + e.getMessage());
        }
        Logger.d("checkDomain activityHost = " + activityHost + ", cosHost = " + cosHost + ", momentHost = " + momentHost);
    }

    public void setActivityHost(String activityHost) {
        // The "http" prefix test also accepts "https" values, while a value without a scheme is
        // ignored.
        if (!TextUtils.isEmpty(activityHost) && activityHost.startsWith("http")) {
            this.activityHost = activityHost;
        }
    }

    /**
     * Passes the value only to CosManager as its check domain; the cosHost field is not changed,
     * and CosManager exceptions are logged and swallowed.
     */
    public void setCosAuditHost(String cosHost) {
        if (!TextUtils.isEmpty(cosHost) && cosHost.startsWith("http")) {
            try {
                CosManager.getInstance().setCheckDomain(cosHost);
            } catch (Exception e) {
                Logger.d("setCosHost CosManager e = " + e.getMessage());
            }
        }
    }

    public void setCosHost(String cosHost) {
        if (!TextUtils.isEmpty(cosHost) && cosHost.startsWith("http")) {
            // The field is updated before CosManager is called, so it keeps the new value even if
            // CosManager throws.
            this.cosHost = cosHost;
            try {
                if (!TextUtils.isEmpty(cosHost)) {
                    CosManager.getInstance().setDomain(cosHost);
                }
            } catch (Exception e) {
                Logger.d("setCosHost CosManager e = " + e.getMessage());
            }
        }

    }

    /**
     * Only the moment host field changes here; nothing is passed to CosManager.
     */
    public void setMomentHost(String momentHost) {
        if (!TextUtils.isEmpty(momentHost) && momentHost.startsWith("http")) {
            this.momentHost = momentHost;
        }

    }

    public void setGiftCodeHost(String giftCodeHost) {
        if (!TextUtils.isEmpty(giftCodeHost) && giftCodeHost.startsWith("http")) {
            this.giftCodeHost = giftCodeHost;
        }
    }

    public void setPreloadHost(String preloadHost) {
        if (!TextUtils.isEmpty(preloadHost) && preloadHost.startsWith("http")) {
            this.preloadHost = preloadHost;
        }
    }
}
