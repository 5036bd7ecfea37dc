/*
 * Maps a platform key to a BaseLoginPlatform instance by reflection and returns null whenever the
 * platform can't be built. For keys outside the skip list in shouldCheckDependency, the SDK class
 * named in platformDependencies must load first. A key whose SDK is absent from the build
 * therefore yields null without touching the platform class. google and gp fall back to
 * GoogleAuthLoginPlatform when GMS is unavailable, and apj instantiates its dependency class
 * itself.
 */
package com.wellevia.global.login.factory;

import android.text.TextUtils;

import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.utils.GmsUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.apple.AppleLoginPlatform;
import com.wellevia.global.login.cr.CrLoginWebPlatform;
import com.wellevia.global.login.facebook.FacebookLoginPlatform;
import com.wellevia.global.login.google.GoogleAuthLoginPlatform;
import com.wellevia.global.login.google.GoogleLoginPlatform;
import com.wellevia.global.login.google.GooglePlayLoginPlatform;
import com.wellevia.global.login.honor.HonorLoginPlatform;
import com.wellevia.global.login.huawei.HwLoginPlatform;
import com.wellevia.global.login.infiplay.InfiPlayLoginPlatform;
import com.wellevia.global.login.line.LineLoginPlatform;
import com.wellevia.global.login.mail.MailRuLoginPlatform;
import com.wellevia.global.login.naver.NaverLoginPlatform;
import com.wellevia.global.login.steam.SteamLogin;
import com.wellevia.global.login.twitter.TwitterLogin;
import com.wellevia.global.login.vk.VkLogin;
import com.wellevia.global.login.wechat.WeChatLoginPlatform;
import com.wellevia.global.login.yandex.YandexLoginPlatform;

import java.util.HashMap;

public class LoginPlatformFactory {

    /**
     * Key to a class name that must be loadable before the platform is built. For apj, this entry
     * is also the class that gets instantiated.
     */
    private static HashMap<String, String> platformDependencies = new HashMap<>();
    /**
     * Key to the platform class created through its no-argument constructor.
     */
    private static HashMap<String, Class> platformClasses = new HashMap<>();

    static {
        platformClasses.put("google", GoogleLoginPlatform.class);
        platformClasses.put("fb", FacebookLoginPlatform.class);
        platformClasses.put("gp", GooglePlayLoginPlatform.class);
        platformClasses.put("vk", VkLogin.class);
        platformClasses.put("naver", NaverLoginPlatform.class);
        platformClasses.put("line", LineLoginPlatform.class);
        platformClasses.put("wechat", WeChatLoginPlatform.class);
        platformClasses.put("twitter", TwitterLogin.class);
        platformClasses.put("yandex", YandexLoginPlatform.class);
        platformClasses.put("mailru", MailRuLoginPlatform.class);
        platformClasses.put("infiplay", InfiPlayLoginPlatform.class);
        platformClasses.put("huawei", HwLoginPlatform.class);
        platformClasses.put("honor", HonorLoginPlatform.class);
        platformClasses.put("apple", AppleLoginPlatform.class);
        platformClasses.put("cr", CrLoginWebPlatform.class);
        platformClasses.put("steam", SteamLogin.class);

        platformDependencies.put("google", "com.google.android.gms.auth.api.signin.GoogleSignIn");
        platformDependencies.put("fb", "com.facebook.login.LoginManager");
        platformDependencies.put("gp", "com.google.android.gms.games.Games");
        platformDependencies.put("vk", "com.vk.api.sdk.VK");
        platformDependencies.put("naver", "com.navercorp.nid.NaverIdLoginSDK");
        platformDependencies.put("line", "com.linecorp.linesdk.api.LineApiClient");
        platformDependencies.put("wechat", "com.tencent.mm.opensdk.openapi.WXAPIFactory");
        platformDependencies.put("yandex", "com.yandex.authsdk.YandexAuthSdk");
        platformDependencies.put("huawei", "com.huawei.hms.support.hwid.service.HuaweiIdAuthService");
        platformDependencies.put("honor", "com.hihonor.cloudservice.support.account.service.HonorIDSignInService");
        platformDependencies.put("apj", "com.wellevia.global.core.ui.apj.ApjLoginPlatform");
    }

    public static BaseLoginPlatform createPlatform(String platformType) {
        Class<?> thirdClz;
        BaseLoginPlatform loginPlatform = null;
        try {
            // Example: fb loads the LoginManager class and continues, while steam skips the probe
            // and leaves thirdClz null. An unknown key has no entry, so Class.forName gets null
            // and throws, and the generic catch returns null.
            if (shouldCheckDependency(platformType)) {
                thirdClz = Class.forName(platformDependencies.get(platformType));
            } else {
                thirdClz = null;
            }
        } catch (ClassNotFoundException e) {
            // 没有依赖的SDK,直接返回
            Logger2.warn(platformType + ": dependence is not exit:" + e.getMessage());
            // A missing SDK class ends here with null.
            return loginPlatform;
        } catch (Exception e) {
            Logger2.warn(platformType + ": sThirdClzMap is not contains" + e.toString());
            return loginPlatform;
        }

        try {
            // Runs after the dependency probe, so a build lacking the GoogleSignIn or Games class
            // returns null before reaching this fallback.
            if (("google".equals(platformType) || "gp".equals(platformType))
                    && !GmsUtils.isGmsAvailable(AppContextProvider.getContext())) {
                Logger2.info(platformType + "start login with gms");
                return new GoogleAuthLoginPlatform();
            }
            // 通过反射构建类
            if ("apj".equals(platformType)) {
                //实例化apj登录平台
                loginPlatform = (BaseLoginPlatform) thirdClz.newInstance();
            } else {
                // A key without a class entry makes get return null and this call throw.
                // newInstance also needs a public no-argument constructor. Either failure is
                // caught and logged, and null is returned.
                Class<?> curClz = Class.forName(platformClasses.get(platformType).getName());
                loginPlatform = (BaseLoginPlatform) curClz.newInstance();
            }
        } catch (Exception e) {
            Logger2.error(platformType + ": Exception:" + e.getMessage());
        }
        return loginPlatform;
    }

    /**
     * 是否需要检查依赖
     */
    private static boolean shouldCheckDependency(String platformType) {
        // An empty or null key goes to the probe, where the missing map entry makes Class.forName
        // throw, so createPlatform returns null.
        if (TextUtils.isEmpty(platformType)) {
            return true;
        }
        boolean checkDependency;
        // These keys have no SDK class to probe, so they go straight to platformClasses.
        switch (platformType) {
            case "mailru":
            case "twitter":
            case "cr":
            case "apple":
            case "steam":
            case "infiplay":
                checkDependency = false;
                break;
            default:
                checkDependency = true;
                break;
        }
        return checkDependency;
    }

}
