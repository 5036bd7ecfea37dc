/*
 * Game-facing entry point for login, share-code, binding, privacy, device-token and activation
 * operations. Each public method schedules a Runnable with runOnUiThread that forwards its
 * arguments to the matching static method in PlatformActions. When called off the UI thread, the
 * method returns before that work runs, and outcomes come back through the supplied callback where
 * one is passed. The singleton is built lazily by a holder class, and getInstance also resets an
 * inherited static flag on every call.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.core.platform.core.PlatformActions;

/**
 * Game Platform SDK Function
 */
public final class GlobalSDKGamePlatform extends GlobalSDKPlatform{

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private GlobalSDKGamePlatform(){}

    /**
     * Get the Singleton of GlobalSDKGamePlatform
     */
    public static GlobalSDKGamePlatform getInstance() {
        // Runs on every getInstance call, not only the first, so obtaining the instance sets the
        // shared static isUiPlatform back to false even if something else had set it.
        isUiPlatform = false;
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this nested class on first use, so INSTANCE is created once, lazily,
     * without explicit locking.
     */
    private static class InstanceHolder {
        private static final GlobalSDKGamePlatform INSTANCE = new GlobalSDKGamePlatform();
    }

    /**
     * The cast requires context to be an Activity; any other Context throws ClassCastException on
     * the caller's thread before anything is scheduled. runOnUiThread runs the Runnable at once
     * when already on the UI thread and posts it otherwise. The final argument to PlatformActions
     * is a fixed true.
     */
    public void loginByGame(final Context context, final String type, final String openId, final String token) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.loginByGame(context, type, openId, token, true);
            }
        });
    }

    /**
     * Follows the same pattern as loginByGame: cast to Activity, schedule on the UI thread and
     * forward the arguments unchanged, with results delivered through the callback.
     */
    public void getShareCode(final Context context, final IGlobalSdkAPICallback.IGetShareCodeCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.getShareCode(context, callback);
            }
        });
    }

    public void createShareCode(final Context context, final String shareCodeType, final String shareId, final IGlobalSdkAPICallback.IGenerateShareCodeCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.createShareCode(context, shareCodeType, shareId, callback);
            }
        });
    }

    public void loginByShareCode(final Context context, final String code) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.loginByShareCode(context, code);
            }
        });
    }

    public void invalidateShareCode(final Context context, final IGlobalSdkAPICallback.IDisableShareCodeCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.invalidateShareCode(context, callback);
            }
        });
    }

    /**
     * Passes a fixed true between the token and the callback, as loginByGame does at the end.
     */
    public void newGuestLoginByGame(final Context context, final String ge, final String token,
        final IGlobalSdkAPICallback.INewGuestLoginCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.newGuestLoginByGame(context, ge, token, true, callback);
            }
        });
    }

    /**
     * Forwards only the context and a fixed true.
     */
    public void guestLoginByGame(final Context context) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.guestLoginByGame(context, true);
            }
        });
    }

    public void bindMobilePhone(final Context context, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.bindMobilePhone(context,  callback);
            }
        });
    }

    /**
     * The isUiPlatform parameter shadows the inherited static field of the same name, so the
     * caller's value reaches PlatformActions and the static flag is left untouched.
     */
    public void bindThirdByGame(final Context context, final String type, final String domain, final String token, final boolean isUiPlatform, final
        IGlobalSdkAPICallback.IThirdBindCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.bindThirdByGame(context, type, domain, token, isUiPlatform, callback);
            }
        });
    }

    public void thirdLoginByGame(final Context context, final String channel, final boolean isSimpleStyle) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.thirdLoginByGame(context, channel, isSimpleStyle);
            }
        });
    }

    /**
     * Passes type, domain and token in the same order as bindThirdByGame, but with no isUiPlatform
     * flag.
     */
    public void unBindThirdByGame(final Context context, final String type, final String domain, final String token, final
    IGlobalSdkAPICallback.IThirdUnBindCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.unBindThirdByGame(context, type, domain, token, callback);
            }
        });
    }

    public void deleteAccountByGame(final Context context, final IGlobalSdkAPICallback.IDelAccountCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.deleteAccountByGame(context, callback);
            }
        });
    }

    /**
     * The boolean parameter named channel is passed straight through as the third PlatformActions
     * argument.
     */
    public void checkThirdUserByGame(final Context context, final String type, final boolean channel,
        final IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.checkThirdUserByGame(context, type, channel, callback);
            }
        });
    }

    public void loginByMobilePhone(final Context context) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.loginByMobilePhone(context);
            }
        });
    }

    /**
     * Forwards to PlatformActions.openPrivacyTipsByGame; the name differs, but the arguments are
     * identical.
     */
    public void openPPTipsByGame(final Context context, final IGlobalSdkAPICallback.IPrivacyCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.openPrivacyTipsByGame(context, callback);
            }
        });
    }

    /**
     * Forwards only the context, so no callback reports the outcome to the caller.
     */
    public void openTermsByGame(final Context context) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.openTermsByGame(context);
            }
        });
    }

    public void getDeviceTokens(final Context context, final IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.getDeviceTokens(context, callback);
            }
        });
    }

    /**
     * Forwards to PlatformActions.deleteGuestToUnBind with the external device token first, then
     * the token and callback.
     */
    public void deleteGuestByDevice(final Context context, final String externalDeviceToken, final String token,
        final IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.deleteGuestToUnBind(context, externalDeviceToken, token, callback);
            }
        });
    }

    public void scanQRCode(final Context context, final IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.scanQRCode(context, callback);
            }
        });
    }

    /**
     * Deprecated; use {@link #bindMobilePhone(Context, IGlobalSdkAPICallback.IThirdBindCallback)}
     * @param context
     * @param callback
     */
    @Deprecated
    public void guestBindMobilePhone(final Context context, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Identical in effect to bindMobilePhone: it calls the same PlatformActions method
                // with the same arguments.
                PlatformActions.bindMobilePhone(context,  callback);
            }
        });
    }

    /**
     * Deprecated; use {@link #bindThirdByGame(Context, String, String, String, boolean, IGlobalSdkAPICallback.IThirdBindCallback)}
     * @param context
     * @param domain
     * @param openId
     * @param token
     * @param isUiPlatform
     * @param callback
     */
    @Deprecated
    public void guestBindThirdByGame(final Context context, final String domain, final String openId, final String token, final boolean isUiPlatform, final
    IGlobalSdkAPICallback.IThirdBindCallback callback) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Arguments shift by one slot: domain goes where bindThirdByGame passes type, and
                // openId goes where it passes domain, followed by token, the isUiPlatform
                // parameter and the callback.
                PlatformActions.bindThirdByGame(context, domain, openId, token, isUiPlatform, callback);
            }
        });
    }

    /**
     * Takes an Activity directly, so no cast is needed. The anonymous Runnable can read the
     * non-final parameters because they are never reassigned and so are effectively final.
     */
    public void activeNoUICheckUser(Activity activity, String token, IGlobalSdkAPICallback.ICommonCallBack<Integer> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.activeNoUICheckUser(activity, token, callback);
            }
        });

    }


    /**
     * Same pattern as activeNoUICheckUser, forwarding the activity, token and activation-code
     * callback.
     */
    public void activeNoUIUserActivate(Activity activity, String token, IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformActions.activeNoUIUserActivate(activity, token, callback);
            }
        });

    }

}
