/*
 * Wraps the NNG community SDK. initSdk claims the shared flag atomically, so repeated or
 * concurrent calls skip setup, and it clears the flag on most failures so a later call can retry.
 * Setup decrypts the client id, secret, lounge id, API mode and per-service domains from the login
 * config's NaverConfig block before calling NNGLink.initModule. The flag gates startHome,
 * openCommunity and logout, so they do nothing before a successful init. openCommunity installs an
 * optional callback bridge and then opens one of four community views chosen by showType, and
 * terminateCommunity shuts the SDK down.
 */
package com.wellevia.global.core.moudle.navercafe;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter;
import com.navercorp.nng.android.sdk.NNGCallbackListener;
import com.navercorp.nng.android.sdk.NNGConfigWrapper;
import com.navercorp.nng.android.sdk.NNGLink;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import app.sdk.game.platform.main.api.ServiceType;
import nng.core.android.sdk.internal.common.ApiConfig;

public class NaverCafeManager {

    /**
     * Set to true as soon as an init attempt claims it, and cleared by the failure paths that
     * reset it so initSdk can run again.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initSdk(Activity activity) {
        if(initialized.compareAndSet(false, true)) {
            Logger2.debug("---NaverCafeManager---naver game sdk init");

            try {
                // When the SDK is absent, this probe throws; init is abandoned and the flag is
                // cleared so a later call can retry.
                Class.forName("com.navercorp.nng.android.sdk.NNGLink");
            } catch (Exception e) {
                Logger2.debug("---NaverCafeManager---NaverGame does not exits", e);
                initialized.set(false);
                return;
            }

            ThirdAccountConfig.NaverConfig naverConfig = LoginManager.getInstance().getThirdAccountConfig().getNaverConfig();
            if(naverConfig == null) {
                Logger2.warn("---NaverCafeManager---naver is not configured");
                return;
            }
            try {
                String encrypt_naverClientId = naverConfig.getClientId();
                String encrypt_naverSecretId = naverConfig.getAppSecret();
                String encrypt_naverLoungeId = naverConfig.getLoungeId();

                // All config values are stored encrypted and decrypted with the game key. Any
                // exception in this block goes to the catch below, which clears the flag.
                String naverClientId = CryptoUtil.decryptWithGameKey(encrypt_naverClientId);
                String naverSecretId = CryptoUtil.decryptWithGameKey(encrypt_naverSecretId);
                String loungeId = CryptoUtil.decryptWithGameKey(encrypt_naverLoungeId);
                Logger2.debug("---NaverCafeManager---naver cafe naverClientId:" + naverClientId + " naverSecret:" + (TextUtils.isEmpty(naverSecretId) ? "" : "***")+" loungeId:"+loungeId);
                // All three values are required; if any is empty, the flag is cleared and the SDK
                // is not set up.
                if (TextUtils.isEmpty(naverClientId) || TextUtils.isEmpty(naverSecretId) || TextUtils.isEmpty(loungeId)) {
                    Logger2.error("---NaverCafeManager---naver config error: empty config");
                    initialized.set(false);
                    return;
                }
                // The community's API mode and its servers' addresses come from the same block.
                NNGConfigWrapper.INSTANCE.configuration(CryptoUtil.decryptWithGameKey(naverConfig.getApiMode()));
                // Each ServiceType's domain is looked up in the config's domains map by the enum
                // constant's name.
                for (ServiceType group : ServiceType.values()) {
                    ApiConfig.INSTANCE.setDomain(group, CryptoUtil.decryptWithGameKey(naverConfig.getDomains().get(group.name())));
                }
                NNGLink.initModule(activity, loungeId, naverClientId, naverSecretId);
            } catch (Exception e) {
                Logger2.debug("---NaverCafeManager---naver_oauth_client_id，naver_oauth_client_secret and  naver_cafe_id does not config in globalsdk_config",e);
                initialized.set(false);
                return;
            }

            // The screenshot option is handled apart from setup: a missing or unreadable value
            // only disables the detector and leaves the SDK initialized.
            try {
                String encrypt_writeFeedByScreenShot = naverConfig.getCanWriteFeedByScreenShot();
                String writeFeedByScreenShot = CryptoUtil.decryptWithGameKey(encrypt_writeFeedByScreenShot);
                // Only the exact string 1 turns the detector on; values such as 0, true or an
                // empty string disable it.
                boolean enable = "1".equals(writeFeedByScreenShot);
                Logger2.debug("---NaverCafeManager---can_write_feed_by_screen_shot="+writeFeedByScreenShot);
                NNGLink.enableScreenShotDetector(enable);
            } catch (Exception e) {
                Logger2.debug("---NaverCafeManager---can_write_feed_by_screen_shot empty set to disable");
                NNGLink.enableScreenShotDetector(false);
            }
        }
    }

    @Deprecated
    public static void startHome(Activity activity) {
        if (initialized.get()) {
            NNGLink.startHome(activity);
        }
    }

    /**
     * Before a successful initSdk this only logs an error. The listener is set only when a
     * callback is given.
     */
    public static void openCommunity(Activity activity, int showType, long contentId, boolean isTempFeedId,final IGlobalSdkAPICallback.INaverGameCallBack callback) {
        if(!initialized.get()) {
            Logger2.error("---NaverCafeManager---invalid status: call openCommunityByGameWithType before sdk init!");
            return;
        }
        if (callback != null) {
            // Forwards each SDK event to the matching method of the caller's callback.
            NNGLink.setSdkLoadListener(new NNGCallbackListener() {

                @Override
                public void onCallInGameMenuCode(String inGameMenuCode) {
                    callback.onCallInGameMenuCode(inGameMenuCode);
                }

                @Override
                public void onSdkDidLoaded() {
                    callback.onSdkDidLoaded();
                }

                @Override
                public void onSdkDidUnloaded() {
                    callback.onSdkDidUnloaded();
                }
            });
        }
        // Values outside 0–3 are logged and open nothing.
        switch(showType) {
            case 0: //NaverCommunityType.HOME
                NNGLink.startHome(activity);
                break;
            case 1: //NaverCommunityType.SORRY
                NNGLink.startSorry(activity);
                break;
            case 2: //NaverCommunityType.BOARD
                // The long id is narrowed to int, keeping only its low 32 bits, so board ids above
                // Integer.MAX_VALUE change, while feeds keep the full long.
                NNGLink.startBoard(activity, (int)contentId);
                Logger2.debug("---NaverCafeManager---NaverCommunityType.BOARD contentId="+contentId);
                break;
            case 3: //NaverCommunityType.FEED
                NNGLink.startFeed(activity, contentId, isTempFeedId);
                Logger2.debug("---NaverCafeManager---NaverCommunityType.FEED contentId="+contentId+" and isTempFeedId="+isTempFeedId);
                break;
            default:
                Logger2.error("---NaverCafeManager---showType is invalid showType="+showType);
                break;
        }
    }

    /**
     * The player logged out: the community forgets the Naver member, whose token the Naver login
     * handed in.
     */
    public static void logout(Context context) {
        // Skipped before init, so logout does nothing when the community SDK never started.
        if (initialized.get()) {
            NaverLoginAdapter.logout(context);
        }
    }

    public static void terminateCommunity() {
        Logger2.debug("---NaverCafeManager---terminateCommunity call");
        // Unlike the other calls, this runs whether or not init succeeded.
        NNGLink.finishSdk();
    }

}
