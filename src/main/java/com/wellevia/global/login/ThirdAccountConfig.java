/*
 * Holds per-platform sign-in settings bound from JSON through Gson annotations: each
 * @SerializedName key on the outer class selects one nested config object, and each nested class
 * maps its own keys to string fields returned by getters. A section missing from the JSON leaves
 * its field, and so its getter's result, null. The adjust section works differently: its eventMap
 * arrives as encrypted text, and AdjustEvent decrypts it with CryptoUtil and parses it into a
 * string map on the first getParsedEventMap call, then hands back that same map. The toString
 * methods build readable dumps of the stored fields.
 */
package com.wellevia.global.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

public class ThirdAccountConfig {

    public class AdjustEvent {

        /**
         * Encrypted text; getParsedEventMap decrypts it with the game key and parses the plain
         * text as a JSON object whose keys and values are strings.
         */
        @SerializedName("eventMap")
        @Expose
        private String eventMap;

        private HashMap<String, String> parsedEventMap;

        /**
         * Builds the map on first use: decrypt eventMap, log the plain JSON, parse it, and keep
         * the result. Later calls return the same HashMap object, so a change one caller makes to
         * it is seen by every later caller and is never written back to eventMap.
         */
        public HashMap<String, String> getParsedEventMap() {
            // A null cache means either not yet built or the last parse returned null; in both
            // cases decryption and parsing run again on this call.
            if (null == parsedEventMap) {
                String eventMapJson = CryptoUtil.decryptWithGameKey(eventMap);
                Logger2.info("ThirdAccountConfigBean AdjustEvent event json=" + eventMapJson);
                // The anonymous TypeToken subclass keeps the full generic type at run time, so the
                // target is a HashMap of string keys to string values rather than a raw map.
                parsedEventMap = JsonUtil.jsonToObject(eventMapJson, new TypeToken<HashMap<String, String>>() {}.getType());
            }
            return parsedEventMap;
        }

        @Override
        public String toString() {
            // Shows the encrypted eventMap text, not the decoded map, and never triggers
            // decryption.
            return "AdjustEvent{" +
                    "eventMap='" + eventMap + '\'' +
                    '}';
        }
    }

    /**
     * Apple sign-in settings.
     */
    public class AppleConfig {

        @SerializedName("clientId")
        @Expose
        private String clientId;
        
        @SerializedName("loginUrl")
        @Expose
        private String loginUrl;
        
        /**
         * Read from its own appleLoginCallbackUrl key, so it can be null even when clientId and
         * loginUrl in the same apple section are present.
         */
        @SerializedName("appleLoginCallbackUrl")
        @Expose
        private String appleLoginCallbackUrl;
        
        public String getAppleLoginCallbackUrl() {
            return appleLoginCallbackUrl;
        }
        
        public String getClientId() {
            return clientId;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        @Override
        public String toString() {
            return "AppleConfig{" +
                    "clientId='" + clientId + '\'' +
                    ", loginUrl='" + loginUrl + '\'' +
                    ", appleLoginCallbackUrl='" + appleLoginCallbackUrl + '\'' +
                    '}';
        }
    }

    public class CrunchyrollConfig {

        @SerializedName("clientId")
        @Expose
        private String clientId;
        
        @SerializedName("redirectUri")
        @Expose
        private String redirectUri;
        
        @SerializedName("loginUrl")
        @Expose
        private String loginUrl;
        
        public String getClientId() {
            return clientId;
        }
        
        public String getLoginUrl() {
            return loginUrl;
        }
        
        public String getRedirectUri() {
            return redirectUri;
        }

        @Override
        public String toString() {
            // Labels the dump "Crunchyroll" rather than with the class name, so a log search for
            // CrunchyrollConfig will not find it.
            return "Crunchyroll{" +
                    "clientId='" + clientId + '\'' +
                    ", redirectUri='" + redirectUri + '\'' +
                    ", loginUrl='" + loginUrl + '\'' +
                    '}';
        }
    }

    public class GoogleConfig {

        @SerializedName("webClientId")
        @Expose
        private String webClientId;

        @SerializedName("redirectUrl")
        @Expose
        private String redirectUrl;

        @SerializedName("androidClientId")
        @Expose
        private String androidClientId;

        /**
         * The V2 and V3 captcha keys are separate JSON keys and separate fields; either can be
         * null while the other is set, and nothing here picks one over the other.
         */
        @SerializedName("captchaClientKeyV2")
        @Expose
        private String captchaClientKeyV2;

        @SerializedName("captchaClientKeyV3")
        @Expose
        private String captchaClientKeyV3;

        public String getAndroidClientId() {
            return androidClientId;
        }

        public String getCaptchaClientKeyV2() {
            return captchaClientKeyV2;
        }

        public String getCaptchaClientKeyV3() {
            return captchaClientKeyV3;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getWebClientId() {
            return webClientId;
        }

        @Override
        public String toString() {
            return "GoogleConfig{" +
                    "webClientId='" + webClientId + '\'' +
                    ", redirectUrl='" + redirectUrl + '\'' +
                    ", androidClientId='" + androidClientId + '\'' +
                    ", captchaClientKeyV2='" + captchaClientKeyV2 + '\'' +
                    ", captchaClientKeyV3='" + captchaClientKeyV3 + '\'' +
                    '}';
        }
    }

    public class NaverConfig {

        @SerializedName("clientId")
        @Expose
        private String clientId;

        @SerializedName("appSecret")
        @Expose
        private String appSecret;

        /**
         * Kept as the raw JSON string rather than a boolean, so each caller decides how to read
         * its text; null if the key is absent.
         */
        @SerializedName("canWriteFeedByScreenShot")
        @Expose
        private String canWriteFeedByScreenShot;

        @SerializedName("loungeId")
        @Expose
        private String loungeId;

        /** The community's API mode (NNGConfigWrapper.configuration). */
        @SerializedName("apiMode")
        @Expose
        private String apiMode;

        /** The community servers' addresses, by API group name (ServiceType). */
        @SerializedName("domains")
        @Expose
        private Map<String, String> domains;

        public String getApiMode() {
            return apiMode;
        }

        /**
         * Returns the stored map itself, not a copy, so a caller's edits change this config; null
         * when the naver section has no domains object.
         */
        public Map<String, String> getDomains() {
            return domains;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getCanWriteFeedByScreenShot() {
            return canWriteFeedByScreenShot;
        }

        public String getClientId() {
            return clientId;
        }

        public String getLoungeId() {
            return loungeId;
        }

        @Override
        public String toString() {
            return "NaverConfig{" +
                    "clientId='" + clientId + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", canWriteFeedByScreenShot='" + canWriteFeedByScreenShot + '\'' +
                    ", loungeId='" + loungeId + '\'' +
                    ", apiMode='" + apiMode + '\'' +
                    ", domains=" + domains +
                    '}';
        }
    }

    /**
     * Bound from the top-level "hw" key, which is not the "huawei" value LoginType.HW holds, so
     * the config key and the login key are separate strings.
     */
    public class HwConfig {

        @SerializedName("appId")
        @Expose
        private String appId;

        @SerializedName("appSecret")
        @Expose
        private String appSecret;

        @SerializedName("hwRedirectUrl")
        @Expose
        private String hwRedirectUrl;

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getHwRedirectUrl() {
            return hwRedirectUrl;
        }

        @Override
        public String toString() {
            return "HwConfig{" +
                    "appId='" + appId + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", hwRedirectUrl='" + hwRedirectUrl + '\'' +
                    '}';
        }
    }

    /**
     * Holds only the login URL; no other key of the infiplay section is bound.
     */
    public class InfiPlayConfig {
        @SerializedName("loginUrl")
        @Expose
        private String loginUrl;

        public String getLoginUrl() {
            return loginUrl;
        }

        @Override
        public String toString() {
            return "InfiPlayConfig{" +
                    "loginUrl='" + loginUrl + '\'' +
                    '}';
        }
    }

    public class MailruConfig {

        @SerializedName("clientId")
        @Expose
        private String clientId;

        @SerializedName("appSecret")
        @Expose
        private String appSecret;

        public String getAppSecret() {
            return appSecret;
        }
        
        public String getClientId() {
            return clientId;
        }

        @Override
        public String toString() {
            return "MailruConfig{" +
                    "clientId='" + clientId + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    '}';
        }
    }

    public class RuStoreConfig {
        @SerializedName("consoleApplicationId")
        @Expose
        private String consoleApplicationId;

        @SerializedName("deeplinkScheme")
        @Expose
        private String deeplinkScheme;

        public String getConsoleApplicationId() {
            return consoleApplicationId;
        }

        @Override
        public String toString() {
            return "RuStoreConfig{" +
                    "consoleApplicationId='" + consoleApplicationId + '\'' +
                    ", deeplinkScheme='" + deeplinkScheme + '\'' +
                    '}';
        }
    }

    public class TwitterConfig {

        @SerializedName("appKey")
        @Expose
        private String appKey;

        @SerializedName("appSecret")
        @Expose
        private String appSecret;

        @SerializedName("loginUrl")
        @Expose
        private String loginUrl;

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        @Override
        public String toString() {
            return "TwitterConfig{" +
                    "appKey='" + appKey + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", loginUrl='" + loginUrl + '\'' +
                    '}';
        }
    }

    public class TikTokConfig {

        @SerializedName("clientKey")
        @Expose
        private String clientKey;

        public String getClientKey() {
            return clientKey;
        }

        @Override
        public String toString() {
            return "TikTokConfig{" +
                    "clientKey='" + clientKey + '\'' +
                    '}';
        }
    }

    public class LineConfig {

        @SerializedName("channelId")
        @Expose
        private String channelId;

        public String getChannelId() {
            return channelId;
        }

        @Override
        public String toString() {
            return "LineConfig{" +
                    "channelId='" + channelId + '\'' +
                    '}';
        }
    }

    public class TapTapConfig {
        @SerializedName("clientId")
        @Expose
        private String clientId;

        @SerializedName("clientToken")
        @Expose
        private String clientToken;

        public String getClientId() {
            return clientId;
        }

        public String getClientToken() {
            return clientToken;
        }

        @Override
        public String toString() {
            return "TapTapConfig{" +
                    "clientId='" + clientId + '\'' +
                    ", clientToken='" + clientToken + '\'' +
                    '}';
        }
    }

    public class SteamConfig{
        @SerializedName("loginUrl")
        @Expose
        private String loginUrl;

        public String getLoginUrl() {
            return loginUrl;
        }

        @Override
        public String toString() {
            return "SteamConfig{" +
                    "loginUrl='" + loginUrl + '\'' +
                    '}';
        }
    }


    @SerializedName("line")
    @Expose
    private LineConfig lineConfig;

    @SerializedName("google")
    @Expose
    private GoogleConfig googleConfig;

    @SerializedName("naver")
    @Expose
    private NaverConfig naverConfig;

    @SerializedName("hw")
    @Expose
    private HwConfig hwConfig;

    @SerializedName("infiplay")
    @Expose
    private InfiPlayConfig infiplayConfig;

    @SerializedName("mailru")
    @Expose
    private MailruConfig mailruConfig;

    @SerializedName("crunchyroll")
    @Expose
    private CrunchyrollConfig crConfig;

    @SerializedName("twitter")
    @Expose
    private TwitterConfig twitterConfig;

    @SerializedName("apple")
    @Expose
    private AppleConfig appleConfig;

    /**
     * A bare string rather than a nested object, so the JSON must hold a plain string under
     * apjPublicKey.
     */
    @SerializedName("apjPublicKey")
    @Expose
    private String apjPublicKey;

    @SerializedName("tiktok")
    @Expose
    private TikTokConfig tiktokConfig;

    /**
     * Binding only stores the encrypted eventMap text; decryption waits until getParsedEventMap is
     * first called on this object.
     */
    @SerializedName("adjust")
    @Expose
    private AdjustEvent adjustEvent;

    @SerializedName("rustore")
    @Expose
    private RuStoreConfig rustoreConfig;

    @SerializedName("taptap")
    @Expose
    private TapTapConfig taptapConfig;

    @SerializedName("steam")
    @Expose
    private SteamConfig steamConfig;

    /**
     * This and every getter below return the field as bound, or null when its JSON section is
     * missing; none builds a default object.
     */
    public AdjustEvent getAdjustEvent() {
        return adjustEvent;
    }

    public String getApjPublicKey() {
        return apjPublicKey;
    }

    public AppleConfig getAppleConfig() {
        return appleConfig;
    }

    public CrunchyrollConfig getCrConfig() {
        return crConfig;
    }

    public GoogleConfig getGoogleConfig() {
        return googleConfig;
    }

    public HwConfig getHwConfig() {
        return hwConfig;
    }

    public InfiPlayConfig getInfiplayConfig() {
        return infiplayConfig;
    }

    public LineConfig getLineConfig() {
        return lineConfig;
    }

    public MailruConfig getMailruConfig() {
        return mailruConfig;
    }

    public NaverConfig getNaverConfig() {
        return naverConfig;
    }

    public RuStoreConfig getRustoreConfig() {
        return rustoreConfig;
    }

    public SteamConfig getSteamConfig() {
        return steamConfig;
    }

    public TapTapConfig getTaptapConfig() {
        return taptapConfig;
    }

    public TikTokConfig getTiktokConfig() {
        return tiktokConfig;
    }

    public TwitterConfig getTwitterConfig() {
        return twitterConfig;
    }

    /**
     * Nests each section's own toString, so an absent section prints as null and the adjust part
     * shows encrypted text.
     */
    @Override
    public String toString() {
        return "ThirdAccountConfigBean{" +
                "lineConfig=" + lineConfig +
                ", googleConfig=" + googleConfig +
                ", naverConfig=" + naverConfig +
                ", hwConfig=" + hwConfig +
                ", infiplayConfig=" + infiplayConfig +
                ", mailruConfig=" + mailruConfig +
                ", crConfig=" + crConfig +
                ", twitterConfig=" + twitterConfig +
                ", appleConfig=" + appleConfig +
                ", apjPublicKey='" + apjPublicKey + '\'' +
                ", tiktokConfig=" + tiktokConfig +
                ", AdjustEvent=" + adjustEvent +
                ", rustore=" + rustoreConfig +
                ", taptap=" + taptapConfig +
                '}';
    }
}
