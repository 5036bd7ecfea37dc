/*
 * Keeps one process-wide holder for the SDK's login session, remote configuration results, privacy
 * and legal consent flags, cached profile strings and the listener objects handed in by callers.
 * getInstance creates the single instance lazily with double-checked locking, and most members are
 * setters and getters over shared mutable fields with no locking beyond that creation step.
 * saveLoginBean turns a login response into the stored UserInfo, convertToLoginBean builds a
 * LoginBean back from a UserInfo, and savePendingInheritCode edits the stored record in place.
 * clearLoginState drops only the user record, while releaseMemoryCache drops the whole instance so
 * the next getInstance starts from field defaults.
 */
package com.wellevia.global.core.manager;

import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AIHelpConfigBean;
import com.wellevia.global.core.bean.DialogManager;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PrivacyContentBean;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.VerifyCodeManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkEvent;
import com.wellevia.global.core.moudle.navercafe.NaverCafeManager;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.ui.FragmentGetConfigError;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentPhoneVerifyCode;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;

/**
 * Holds SDK session state, callbacks and configuration as a singleton.
 */
public class SdkSessionManager {

    // Double-checked locking singleton
    private static volatile SdkSessionManager instance;

    /**
     * Returns the shared instance, building it on first use; the instance field is volatile so a
     * thread that skips the lock never sees a half-built object.
     */
    public static SdkSessionManager getInstance() {
        // The first null check runs without the lock, so calls after creation pay no
        // synchronization cost.
        if (instance == null) {
            synchronized (SdkSessionManager.class) {
                // The check is repeated inside the lock because two threads can both pass the
                // outer check; without it the second would overwrite the first thread's instance
                // and any state already set on it.
                if (instance == null) {
                    instance = new SdkSessionManager();
                }
            }
        }
        // After releaseMemoryCache this returns a new instance whose fields all start from their
        // declared defaults.
        return instance;
    }

    /**
     * Null until saveLoginBean runs, and null again after clearLoginState, so getUserInfo callers
     * must handle null.
     */
    private UserInfo userInfo;
    private GameInfo gameInfo;
    private RoleInfo roleInfo;
    private ThirdInfo thirdInfo;
    private AIHelpConfigBean aiHelpConfig;
    private String sessionToken;
    /**
     * Fields with an initializer start from that value on every new instance, including one
     * rebuilt after releaseMemoryCache; the rest start as null, false or zero.
     */
    private boolean keepLoggedIn = false;
    private int retryCount;
    /**
     * Kept in seconds and turned into milliseconds only by getTimeoutMillis; the default 5 gives
     * 5000.
     */
    private int timeoutSeconds = 5;
    private GetConfigBean getConfigBean;
    private boolean legalRequired = false;

    private FragmentPhoneVerifyCode.PhoneResultListener phoneResultListener;

    private NativeLoginResultListener nativeLoginListener;
    private List<Integer> supportedTypes;
    private DialogManager dialogManager;

    private VerifyCodeManager verifyCodeManager;

    private String authCode;
    private List<Integer> bindTypes;
    private List<Integer> loginTypes;
    private List<String> thirdPartyIds;
    private FragmentGetConfigError.ReTryCallback retryCallback;
    private boolean phoneBound = false;

    private String cachedRegion;
    private String cachedNickname;
    private String cachedUserId;

    private String loginTag;

    private PrivacyStateBean privacyState;
    private PrivacyContentBean privacyContent;


    private boolean privacyAgreed;
    private boolean termsReviewed;
    private boolean legalAccepted;
    private String cachedEmail;
    private String cachedLanguage;


    private boolean guestBindEnabled = false;
    private boolean autoLoginEnabled = false;

    private boolean realNameRequired = false;



    private int privacyVersion = 0;
    private List<PrivacyContentBean> privacyContents;
    private String loginSource;

    private boolean quickLogin;

    private String cachedAvatar;
    /**
     * Starts as an empty string rather than null, so getPendingInheritCode returns a non-null
     * value until a caller stores null; this field is separate from the inherit code held inside
     * UserInfo.
     */
    private String pendingInheritCode = "";
    private String pendingOrder;
    private String pendingLoginToken = "";
    private String guestTag;
    private boolean guestMode;
    private boolean verifyRequired = false;
    private String accountId;


    private FragmentGdprConsent.GdprCallback gdprCallback;
    private boolean gdprConsented = false;

    /**
     * Each listener field holds one object; setting a new one replaces the old, and
     * clearLoginState leaves all of them in place.
     */
    private IGlobalSdkAPICallback.IBindClose bindCloseCallback;
    private IGlobalSdkAPICallback.ILoginCallback loginCallback;
    private IGlobalSdkAPICallback.ILogoutCallback logoutCallback;
    private IGlobalSdkAPICallback.IPayCallback payCallback;
    private IGlobalSdkAPICallback.IQrScanResultCallback qrScanCallback;
    private FragmentLegalTerms.LegalTermsCallback legalTermsCallback;
    private IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback;

    private DeepLinkEvent deepLinkHandler;
    private ActivityMigrationCodeLogin.MCodeLoginListener migrationCodeListener;

    private String verifyPhone;
    private String cachedUsername;
    private String cachedPhone;
    private String cachedCountry;

    private int loginEventCode;
    /**
     * Default is 259200 seconds, which is 3 days of 86400 seconds; setGuestBindPromptDays
     * overwrites it.
     */
    private int guestBindPromptSeconds = 259200;

    private SdkSessionManager() {
    }

    /**
     * Created on the first call and reused afterwards, so callers share one VerifyCodeManager per
     * instance; a rebuilt instance starts without one.
     */
    public VerifyCodeManager getVerifyCodeManager() {
        if (verifyCodeManager == null) {
            verifyCodeManager = new VerifyCodeManager();
        }
        return verifyCodeManager;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it are visible through
     * getSupportedTypes; the same holds for the other list setters.
     */
    public void setSupportedTypes(List<Integer> supportedTypes) {
        this.supportedTypes = supportedTypes;
    }

    public List<Integer> getSupportedTypes() {
        return supportedTypes;
    }

    public void setSessionToken(String token) {
        this.sessionToken = token;
    }

    public String getSessionToken() {
        return sessionToken;
    }



    public void setGetConfigBean(GetConfigBean configBean) {
        this.getConfigBean = configBean;
    }

    public GetConfigBean getGetConfigBean() {
        return getConfigBean;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Converts at read time with int arithmetic: 5 seconds gives 5000, and any stored value above
     * 2147483 seconds exceeds the int range and wraps to a wrong result.
     */
    public int getTimeoutMillis() {
        return timeoutSeconds * 1000;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCallback(FragmentGetConfigError.ReTryCallback callback) {
        this.retryCallback = callback;
    }

    public FragmentGetConfigError.ReTryCallback getRetryCallback() {
        return retryCallback;
    }

    public void setKeepLoggedIn(boolean keepLoggedIn) {
        this.keepLoggedIn = keepLoggedIn;
    }

    public boolean isKeepLoggedIn() {
        return keepLoggedIn;
    }

    /**
     * The translation type from the config (translationType).
     */
    public void setLoginSource(String source) {
        // Stored as given, with no check, and read back unchanged by getLoginSource.
        this.loginSource = source;
    }

    public String getLoginSource() {
        return loginSource;
    }

    /**
     * The config's quick-login switch (kgQuickLogin == 1).
     */
    public void setQuickLogin(boolean quickLogin) {
        // Only written here; this class itself never reads the flag.
        this.quickLogin = quickLogin;
    }

    public void setLegalRequired(boolean legalRequired) {
        this.legalRequired = legalRequired;
    }

    public boolean isLegalRequired() {
        return legalRequired;
    }

    public void setPrivacyVersion(int version) {
        this.privacyVersion = version;
    }

    public int getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyContents(List<PrivacyContentBean> privacyContents) {
        this.privacyContents = privacyContents;
    }

    public List<PrivacyContentBean> getPrivacyContents() {
        return privacyContents;
    }

    public void setPrivacyContent(PrivacyContentBean content) {
        this.privacyContent = content;
    }

    public PrivacyContentBean getPrivacyContent() {
        return privacyContent;
    }

    public void setLegalTermsCallback(FragmentLegalTerms.LegalTermsCallback legalTermsCallback) {
        this.legalTermsCallback = legalTermsCallback;
    }

    public FragmentLegalTerms.LegalTermsCallback getLegalTermsCallback() {
        return legalTermsCallback;
    }

    public void setPrivacyState(PrivacyStateBean state) {
        this.privacyState = state;
    }

    public PrivacyStateBean getPrivacyState() {
        return privacyState;
    }

    public void setPrivacyAgreed(boolean agreed) {
        this.privacyAgreed = agreed;
    }

    public boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public void setTermsReviewed(boolean termsReviewed) {
        this.termsReviewed = termsReviewed;
    }

    public boolean isTermsReviewed() {
        return termsReviewed;
    }

    public void setLegalAccepted(boolean legalAccepted) {
        this.legalAccepted = legalAccepted;
    }

    public boolean isLegalAccepted() {
        return legalAccepted;
    }

    public void setAiHelpConfig(AIHelpConfigBean aiHelpConfig) {
        this.aiHelpConfig = aiHelpConfig;
    }

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }

    public void setBindTypes(List<Integer> bindTypes) {
        this.bindTypes = bindTypes;
    }

    public List<Integer> getBindTypes() {
        return bindTypes;
    }

    public void setLoginTypes(List<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public void setThirdInfo(ThirdInfo thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    public void setThirdPartyIds(List<String> thirdPartyIds) {
        this.thirdPartyIds = thirdPartyIds;
    }

    public List<String> getThirdPartyIds() {
        return thirdPartyIds;
    }

    public void setPhoneBound(boolean phoneBound) {
        this.phoneBound = phoneBound;
    }

    public boolean isPhoneBound() {
        return phoneBound;
    }

    public void setGuestBindEnabled(boolean guestBindEnabled) {
        this.guestBindEnabled = guestBindEnabled;
    }

    public boolean isGuestBindEnabled() {
        return guestBindEnabled;
    }

    public void setAutoLoginEnabled(boolean autoLoginEnabled) {
        this.autoLoginEnabled = autoLoginEnabled;
    }

    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public void setRealNameRequired(boolean realNameRequired) {
        this.realNameRequired = realNameRequired;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public void setCachedRegion(String cachedRegion) {
        this.cachedRegion = cachedRegion;
    }

    public String getCachedRegion() {
        return cachedRegion;
    }

    public void setCachedNickname(String cachedNickname) {
        this.cachedNickname = cachedNickname;
    }

    public String getCachedNickname() {
        return cachedNickname;
    }

    public void setCachedUserId(String cachedUserId) {
        this.cachedUserId = cachedUserId;
    }

    public String getCachedUserId() {
        return cachedUserId;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setPhoneResultListener(FragmentPhoneVerifyCode.PhoneResultListener listener) {
        this.phoneResultListener = listener;
    }

    public FragmentPhoneVerifyCode.PhoneResultListener getPhoneResultListener() {
        return phoneResultListener;
    }

    public void setNativeLoginListener(NativeLoginResultListener nativeLoginListener) {
        this.nativeLoginListener = nativeLoginListener;
    }

    public NativeLoginResultListener getNativeLoginListener() {
        return nativeLoginListener;
    }

    public void setGdprCallback(FragmentGdprConsent.GdprCallback gdprCallback) {
        this.gdprCallback = gdprCallback;
    }

    public FragmentGdprConsent.GdprCallback getGdprCallback() {
        return gdprCallback;
    }

    public void setGdprConsented(boolean gdprConsented) {
        this.gdprConsented = gdprConsented;
    }

    public boolean isGdprConsented() {
        return gdprConsented;
    }

    public void setCachedEmail(String cachedEmail) {
        this.cachedEmail = cachedEmail;
    }

    public String getCachedEmail() {
        return cachedEmail;
    }

    public void setCachedPhone(String cachedPhone) {
        this.cachedPhone = cachedPhone;
    }

    public String getCachedPhone() {
        return cachedPhone;
    }

    public void setCachedCountry(String cachedCountry) {
        this.cachedCountry = cachedCountry;
    }

    public String getCachedCountry() {
        return cachedCountry;
    }

    public void setCachedUsername(String cachedUsername) {
        this.cachedUsername = cachedUsername;
    }

    public String getCachedUsername() {
        return cachedUsername;
    }

    public void setCachedAvatar(String cachedAvatar) {
        this.cachedAvatar = cachedAvatar;
    }

    public String getCachedAvatar() {
        return cachedAvatar;
    }

    public void setPendingInheritCode(String pendingInheritCode) {
        this.pendingInheritCode = pendingInheritCode;
    }

    public String getPendingInheritCode() {
        return pendingInheritCode;
    }

    public void setPendingOrder(String pendingOrder) {
        this.pendingOrder = pendingOrder;
    }

    public String getPendingOrder() {
        return pendingOrder;
    }

    public void setPendingLoginToken(String pendingLoginToken) {
        this.pendingLoginToken = pendingLoginToken;
    }

    public String getPendingLoginToken() {
        return pendingLoginToken;
    }

    public void setGuestTag(String guestTag) {
        this.guestTag = guestTag;
    }

    public String getGuestTag() {
        return guestTag;
    }

    public void setLoginTag(String loginTag) {
        this.loginTag = loginTag;
    }

    public String getLoginTag() {
        return loginTag;
    }

    public void setCachedLanguage(String cachedLanguage) {
        this.cachedLanguage = cachedLanguage;
    }

    public String getCachedLanguage() {
        return cachedLanguage;
    }

    public void setGuestMode(boolean guestMode) {
        this.guestMode = guestMode;
    }

    public boolean isGuestMode() {
        return guestMode;
    }

    public void setVerifyRequired(boolean verifyRequired) {
        this.verifyRequired = verifyRequired;
    }

    public boolean isVerifyRequired() {
        return verifyRequired;
    }

    /**
     * Can return null before a login is saved or after logout; savePendingInheritCode relies on
     * this and skips the update in that case.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * Never returns null: a GameInfo is created on first access and the same object is returned
     * afterwards, so changes made to it persist.
     */
    public GameInfo getGameInfo() {
        if (gameInfo == null) {
            gameInfo = new GameInfo();
        }

        return gameInfo;
    }

    /**
     * Created lazily like the GameInfo, so every caller gets the same DialogManager for this
     * instance.
     */
    public DialogManager getDialogManager() {
        if (dialogManager == null){
            dialogManager = new DialogManager();
        }
       return dialogManager;
    }

    public void setLoginCallback(IGlobalSdkAPICallback.ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public IGlobalSdkAPICallback.ILoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginEventCode(int loginEventCode) {
        this.loginEventCode = loginEventCode;
    }

    public int getLoginEventCode() {
        return loginEventCode;
    }

    public void setLogoutCallback(IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public IGlobalSdkAPICallback.ILogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public IGlobalSdkAPICallback.IBindClose getBindCloseCallback() {
        return bindCloseCallback;
    }

    public void setBindCloseCallback(IGlobalSdkAPICallback.IBindClose callback) {
        this.bindCloseCallback = callback;
    }

    public IGlobalSdkAPICallback.IGetActivityDetailCallback getActivityDetailCallback() {
        return activityDetailCallback;
    }

    public void setActivityDetailCallback(IGlobalSdkAPICallback.IGetActivityDetailCallback callback) {
        this.activityDetailCallback = callback;
    }

    public IGlobalSdkAPICallback.IPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IGlobalSdkAPICallback.IPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setQrScanCallback(IGlobalSdkAPICallback.IQrScanResultCallback qrScanCallback) {
        this.qrScanCallback = qrScanCallback;
    }

    public IGlobalSdkAPICallback.IQrScanResultCallback getQrScanCallback() {
        return qrScanCallback;
    }

    public void setDeepLinkHandler(DeepLinkEvent handler) {
        this.deepLinkHandler = handler;
    }

    public DeepLinkEvent getDeepLinkHandler() {
        return deepLinkHandler;
    }

    public void setVerifyPhone(String verifyPhone) {
        this.verifyPhone = verifyPhone;
    }

    public String getVerifyPhone() {
        return verifyPhone;
    }

    public void setMigrationCodeListener(ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        this.migrationCodeListener = listener;
    }

    public ActivityMigrationCodeLogin.MCodeLoginListener getMigrationCodeListener() {
        return migrationCodeListener;
    }

    /**
     * Drops the singleton instance so the next access creates a fresh one.
     */
    public void releaseMemoryCache() {
        // Only the static reference is cleared; code still holding the old object keeps reading
        // its old state, while getInstance hands out a fresh one with default values.
        instance = null;
        Logger2.log("---CrsObLog---releaseMemoryCache call");
    }

    /**
     * Converts days to seconds: 3 gives 259200, 7 gives 604800. Zero or negative input is logged
     * and ignored, leaving the previous value. The int product exceeds the int range above 24855
     * days.
     */
    public void setGuestBindPromptDays(int days) {
        if (days > 0) {
            this.guestBindPromptSeconds = days * 86400;
        } else {
            Logger2.log("---CrsObLog---guestBindPromptDays error=" + days);
        }
    }

    public int getGuestBindPromptSeconds() {
        return guestBindPromptSeconds;
    }

    /**
     * Writes the code into the stored UserInfo rather than into the pendingInheritCode field; when
     * no user is stored the call does nothing.
     */
    public void savePendingInheritCode(String inheritCode) {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            userInfo.setInheritCode(inheritCode);
        }
    }

    /**
     * Save login response to user info
     * @param loginBean login response data
     */
    public void saveLoginBean(LoginBean loginBean) {
        // A new UserInfo is built on every call and replaces the previous one as a whole, so
        // anything set earlier on the old record, such as a code from savePendingInheritCode, is
        // kept only if the login response carries it too. The loginBean argument must not be null.
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(loginBean.getUid());
        userInfo.setToken(loginBean.getToken());
        userInfo.setName(loginBean.getUsername());
        userInfo.setAvatar(loginBean.getAvatar());
        // The numeric login type is stored as its decimal string, for example 7 becomes "7", which
        // convertToLoginBean parses back with Integer.parseInt.
        userInfo.setType(String.valueOf(loginBean.getLoginType()));
        userInfo.setInheritCode(loginBean.getInheritCode());
        userInfo.setThirdUsers(ConvertUtil.convertThirdUsers(loginBean.getThirdUsers()));
        // When phone account, save additional phone-related supplementary information
        if (loginBean.getLoginType() == Constant.PHONE) {
            // For non-phone logins these three values are not copied and stay at whatever a new
            // UserInfo starts with.
            userInfo.setPasswordExist(loginBean.getPasswordExist());
            userInfo.setCountryCode(loginBean.getCountryCode());
            userInfo.setPhoneNumber(loginBean.getPhoneNumber());
        }

        userInfo.setAge(loginBean.getAge());
        // Only the exact value 1 marks a new account; 0 or any other number leaves the flag false.
        userInfo.setNewCreate(loginBean.getIsNewCreate() == 1);
        // The field is assigned only after every value has been set, so getUserInfo on the same
        // thread never returns a partly filled record from this method.
        this.userInfo = userInfo;
    }

    /**
     * Rebuilds a LoginBean from a stored UserInfo; userInfo must be non-null and its type a
     * decimal integer string, otherwise Integer.parseInt throws NumberFormatException. Third-party
     * users, age and the new-account flag are not carried over.
     */
    public LoginBean convertToLoginBean(UserInfo userInfo) {
        LoginBean loginBean = new LoginBean();
        loginBean.setUid(userInfo.getUid());
        loginBean.setToken(userInfo.getToken());
        loginBean.setUsername(userInfo.getName());
        loginBean.setAvatar(userInfo.getAvatar());
        loginBean.setLoginType(Integer.parseInt(userInfo.getType()));
        loginBean.setInheritCode(userInfo.getInheritCode());
        // When phone account, save additional phone-related supplementary information
        if (Integer.parseInt(userInfo.getType()) == 7) {
            loginBean.setPasswordExist(userInfo.getPasswordExist());
            loginBean.setCountryCode(userInfo.getCountryCode());
            loginBean.setPhoneNumber(userInfo.getPhoneNumber());
        }
        // A fresh bean is returned on each call; changing it does not touch the stored UserInfo.
        return loginBean;
    }

    /**
     * Clear login state (for logout)
     */
    public void clearLoginState() {
        // Only the user record and the community's Naver member are cleared. Callbacks, cached
        // profile strings, tokens and flags keep their values until set again or until
        // releaseMemoryCache is called.
        userInfo = null;
        // The context is taken from AppContextProvider at call time rather than passed in by the
        // caller.
        NaverCafeManager.logout(AppContextProvider.getContext());

        Logger2.log("---CrsObLog---cleanForLogout call");
    }
}
