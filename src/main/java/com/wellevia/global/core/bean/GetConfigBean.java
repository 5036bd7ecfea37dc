/*
 * Gson target for the server configuration reply: each JSON key named in @SerializedName maps onto
 * one field, and a getter exposes it. The class has no setters of its own, so its values arrive
 * only through Gson's reflective parsing. Keys missing from the reply leave lists, strings and
 * nested beans null and int switches at 0. Nested beans such as AppsflyerConfigBean,
 * AIHelpConfigBean, PrivacyContentBean and ThirdAccountConfig are parsed from their own JSON
 * objects in the same pass.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.login.ThirdAccountConfig;

import java.util.List;

public class GetConfigBean {

    /**
     * 调appsFlyer需要的数据
     */
    @Expose
    @SerializedName("appsFlyerConfig")
    private AppsflyerConfigBean appsFlyerConfig;
    /**
     * Two plain strings read from adidFacebook and adidGoogleplay; nothing here checks their
     * format.
     */
    @Expose
    @SerializedName("adidFacebook")
    private String adidFacebook;
    @Expose
    @SerializedName("adidGoogleplay")
    private String adidGoogleplay;
    /**
     * Gson builds these lists from JSON arrays: an empty array gives an empty list and a missing
     * key gives null, so callers must check for both.
     */
    @Expose
    @SerializedName("domains")
    private List<String> domains;
    @Expose
    @SerializedName("languageDefault")
    private String languageDefault;
    @Expose
    @SerializedName("languages")
    private List<String> languages;
    /**
     * Login and bind types arrive as integer codes; an element that is not an integer makes Gson
     * reject the whole reply.
     */
    @Expose
    @SerializedName("loginTypes")
    private List<Integer> loginTypes;
    @Expose
    @SerializedName("bindTypes")
    private List<Integer> bindTypes;

    @Expose
    @SerializedName("aiHelpConfig")
    private AIHelpConfigBean aiHelpConfig;
    /**
     * Read as an int here, while KgBean reads the same kgLog key as a long; a missing key yields
     * 0.
     */
    @Expose
    @SerializedName("kgLog")
    private int kgLog;
    /**
     * Held in a 32-bit int, so a JSON number outside the int range makes Gson's parse fail rather
     * than wrap around.
     */
    @Expose
    @SerializedName("timestamp")
    private int timestamp;
    /**
     * urlProtocol, urlHelp and urlPrivacy are plain strings; no URL parsing or check is done here.
     */
    @Expose
    @SerializedName("urlProtocol")
    private String urlProtocol;
    @Expose
    @SerializedName("urlHelp")
    private String urlHelp;
    @Expose
    @SerializedName("kgPrivacy")
    @Deprecated
    private int kgPrivacy;
    @Expose
    @SerializedName("privacyType")
    private int privacyType;
    @Expose
    @SerializedName("urlPrivacy")
    private String urlPrivacy;
    @Expose
    @SerializedName("privacyContent")
    private PrivacyContentBean privacyContent;

    /**
     * Holds extra PrivacyContentBean entries next to the single privacyContent; both are kept as
     * parsed, and this class never merges them.
     */
    @Expose
    @SerializedName("specialLanguagePrivacyContents")
    private List<PrivacyContentBean> specialLanguagePrivacyContents;

    @Expose
    @SerializedName("kgRoleLoginLog")
    private int kgRoleLoginLog;   //角色信息上报开关
    /**
     * A missing key gives 0, which any timer built on this value has to handle.
     */
    @Expose
    @SerializedName("roleLoginLogInterval")
    private int roleLoginLogInterval;  //角色信息上报间隔时间
    /**
     * Nested object whose only field is content; null when the reply has no pushContract key.
     */
    @Expose
    @SerializedName("pushContract")
    private PushContract pushContract;
    @Expose
    @SerializedName("activityProHosts")
    private List<String> activityProHosts;   //活动网关域名

    /**
     * Plain int; it is 0 when the key is absent, and nothing in this class swaps in a default
     * timeout.
     */
    @Expose
    @SerializedName("networkTimeout")
    private int networkTimeout;

    @Expose
    @SerializedName("googleTranslateKey")
    private String googleTranslateKey;
    /**
     * translationType is text, not an int code like most of the switches here.
     */
    @Expose
    @SerializedName("translationType")
    private String translationType;

    @Expose
    @SerializedName("kgShareCode")
    private int kgShareCode;

    @Expose
    @SerializedName("kgUnbind")
    private int kgUnbind;

    @Expose
    @SerializedName("clientPublicKey")
    private String clientPublicKey;

    /**
     * Held as a String, unlike the int fields; Gson also accepts a JSON number for a String field
     * and keeps it as text, so any numeric use needs the caller to parse it.
     */
    @Expose
    @SerializedName("maxUserRecoverDays")
    private String maxUserRecoverDays;

    /**
     * A list of integer codes; it follows the same null-versus-empty rule as the other lists.
     */
    @Expose
    @SerializedName("reissuePayTypes")
    private List<Integer> reissuePayTypes;

    /**
     * customerServiceType and customerServiceUrl are read independently; nothing here ties the URL
     * to a particular type value.
     */
    @Expose
    @SerializedName("customerServiceType")
    private int customerServiceType;
    @Expose
    @SerializedName("customerServiceUrl")
    private String customerServiceUrl;

    /**
     * Country code kept as text with no format check.
     */
    @Expose
    @SerializedName("defaultCountryCode")
    private String defaultCountryCode;

    @Expose
    @SerializedName("patchUrl")
    private String patchUrl;

    @Expose
    @SerializedName("webLoginCallbackUrl")
    private String webLoginCallbackUrl;

    /**
     * kgQuickLogin and the guest bind prompt settings below are ints, so a missing key reads as 0
     * for each.
     */
    @Expose
    @SerializedName("kgQuickLogin")
    private int kgQuickLogin;

    /**
     * 游客账号绑定提示类型
     */
    @Expose
    @SerializedName("guestBindPromptType")
    private int guestBindPromptType;

    /**
     * 游客账号绑定提示间隔天数
     */
    @Expose
    @SerializedName("guestBindPromptDays")
    private int guestBindPromptDays;

    /**
     * The Java name kgSh differs from the JSON key shkg; toString prints the key name, and getKgSh
     * reads the field.
     */
    @Expose
    @SerializedName("shkg")
    private int kgSh;

    /**
     * Likewise, twpKg is filled from thirdWebPayKg, and toString shows it under that key.
     */
    @Expose
    @SerializedName("thirdWebPayKg")
    private int twpKg;

    /**
     * thirdWebPayUrl, proHostImapi and officialWebPayUrl are raw strings; toString prints them
     * without quotes, unlike most string fields.
     */
    @Expose
    @SerializedName("thirdWebPayUrl")
    private String thirdWebPayUrl;

    @Expose
    @SerializedName("proHostImapi")
    private String proHostImapi;

    @Expose
    @SerializedName("officialWebPayUrl")
    private String officialWebPayUrl;

    /**
     * 游客绑定-验证码获取体现升级类型
     */
    @Deprecated
    @Expose
    @SerializedName("kgGuestGoogleCaptcha")
    private int kgGuestGoogleCaptcha;

    /**
     * 验证码类型列表
     */
    @Expose
    @SerializedName("kgGoogleCaptcha")
    private List<Integer> kgGoogleCaptcha;

    /**
     * Parsed from the thirdAccount object into ThirdAccountConfig; the field name differs from the
     * key, and toString leaves this field out.
     */
    @Expose
    @SerializedName("thirdAccount")
    private ThirdAccountConfig thirdAccountConfigBean;

    @Expose
    @SerializedName("gameRenderConfigUrl")
    private String gameRenderConfigUrl;

    /**
     * Concatenates every field except thirdAccountConfigBean; nested beans and lists print through
     * their own toString, and null values print as null.
     */
    @Override
    public String toString() {
        return "GetConfigBean{" +
                "appsFlyerConfig=" + appsFlyerConfig +
                ", adidFacebook='" + adidFacebook + '\'' +
                ", adidGoogleplay='" + adidGoogleplay + '\'' +
                ", domains=" + domains +
                ", languageDefault='" + languageDefault + '\'' +
                ", languages=" + languages +
                ", loginTypes=" + loginTypes +
                ", bindTypes=" + bindTypes +
                ", aiHelpConfig=" + aiHelpConfig +
                ", kgLog=" + kgLog +
                ", timestamp=" + timestamp +
                ", urlProtocol='" + urlProtocol + '\'' +
                ", urlHelp='" + urlHelp + '\'' +
                ", kgPrivacy=" + kgPrivacy +
                ", privacyType=" + privacyType +
                ", urlPrivacy='" + urlPrivacy + '\'' +
                ", privacyContent=" + privacyContent +
                ", specialLanguagePrivacyContents=" + specialLanguagePrivacyContents +
                ", kgRoleLoginLog=" + kgRoleLoginLog +
                ", roleLoginLogInterval=" + roleLoginLogInterval +
                ", pushContract=" + pushContract +
                ", activityProHosts=" + activityProHosts +
                ", networkTimeout=" + networkTimeout +
                ", googleTranslateKey='" + googleTranslateKey + '\'' +
                ", translationType='" + translationType + '\'' +
                ", kgShareCode=" + kgShareCode +
                ", kgUnbind=" + kgUnbind +
                ", clientPublicKey='" + clientPublicKey + '\'' +
                ", maxUserRecoverDays='" + maxUserRecoverDays + '\'' +
                ", reissuePayTypes=" + reissuePayTypes +
                ", customerServiceType=" + customerServiceType +
                ", customerServiceUrl='" + customerServiceUrl + '\'' +
                ", defaultCountryCode='" + defaultCountryCode + '\'' +
                ", patchUrl='" + patchUrl + '\'' +
                ", webLoginCallbackUrl='" + webLoginCallbackUrl + '\'' +
                ", kgQuickLogin=" + kgQuickLogin +
                ", guestBindPromptType=" + guestBindPromptType +
                ", guestBindPromptDays=" + guestBindPromptDays +
                ", shkg=" + kgSh +
                ", thirdWebPayKg=" + twpKg +
                ", thirdWebPayUrl=" + thirdWebPayUrl +
                ", proHostImapi=" + proHostImapi +
                ", officialWebPayUrl=" + officialWebPayUrl +
                ", kgGuestGoogleCaptcha=" + kgGuestGoogleCaptcha +
                ", kgGoogleCaptcha=" + kgGoogleCaptcha +
                ", gameRenderConfigUrl=" + gameRenderConfigUrl +
                '}';
    }

    /**
     * Getters return the stored references, so a list returned here is the same list this bean
     * holds, and changes made through it show up in later reads.
     */
    public List<String> getActivityProHosts() {
        return activityProHosts;
    }

    public String getAdidFacebook() {
        return adidFacebook;
    }

    public String getAdidGoogleplay() {
        return adidGoogleplay;
    }

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }

    public AppsflyerConfigBean getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public List<Integer> getBindTypes() {
        return bindTypes;
    }

    public String getClientPublicKey() {
        return clientPublicKey;
    }

    public int getCustomerServiceType() {
        return customerServiceType;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    public List<String> getDomains() {
        return domains;
    }

    public String getGoogleTranslateKey() {
        return googleTranslateKey;
    }

    public int getGuestBindPromptDays() {
        return guestBindPromptDays;
    }

    public int getGuestBindPromptType() {
        return guestBindPromptType;
    }

    public int getKgLog() {
        return kgLog;
    }

    public int getKgPrivacy() {
        return kgPrivacy;
    }

    public int getKgQuickLogin() {
        return kgQuickLogin;
    }

    public int getKgRoleLoginLog() {
        return kgRoleLoginLog;
    }

    public int getKgSh() {
        return kgSh;
    }

    public int getKgShareCode() {
        return kgShareCode;
    }

    public int getKgUnbind() {
        return kgUnbind;
    }

    public String getProHostImapi() {
        return proHostImapi;
    }

    public String getLanguageDefault() {
        return languageDefault;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public String getMaxUserRecoverDays() {
        return maxUserRecoverDays;
    }

    public int getNetworkTimeout() {
        return networkTimeout;
    }

    public String getOfficialWebPayUrl() {
        return officialWebPayUrl;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public PrivacyContentBean getPrivacyContent() {
        return privacyContent;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public PushContract getPushContract() {
        return pushContract;
    }

    public List<Integer> getReissuePayTypes() {
        return reissuePayTypes;
    }

    public int getRoleLoginLogInterval() {
        return roleLoginLogInterval;
    }

    public List<PrivacyContentBean> getSpecialLanguagePrivacyContents() {
        return specialLanguagePrivacyContents;
    }

    public ThirdAccountConfig getThirdAccountConfigBean() {
        return thirdAccountConfigBean;
    }

    public String getThirdWebPayUrl() {
        return thirdWebPayUrl;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getTranslationType() {
        return translationType;
    }

    public int getTwpKg() {
        return twpKg;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public String getUrlPrivacy() {
        return urlPrivacy;
    }

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public String getWebLoginCallbackUrl() {
        return webLoginCallbackUrl;
    }

    public String getGameRenderConfigUrl() {
        return gameRenderConfigUrl;
    }

    /**
     * Returns the captcha type list as parsed, which may be null or empty.
     */
    public List<Integer> getKgGoogleCaptcha() {
        return kgGoogleCaptcha;
    }

    public int getKgGuestGoogleCaptcha() {
        return kgGuestGoogleCaptcha;
    }

    /**
     * Wrapper for the pushContract object: one content string, with a setter so it can also be
     * built by hand.
     */
    public static class PushContract {
        @Expose
        @SerializedName("content")
        private String content;

        @Override
        public String toString() {
            return "PushContract{" +
                    "content='" + content + '\'' +
                    '}';
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
