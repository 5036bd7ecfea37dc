/*
 * Static integration checks that the SDK calls to validate call timing, event URLs, reserved event
 * names, manifest entries and config values, each returning a boolean that the caller acts on.
 * Most checks show a blocking, non-cancelable dialog only when Logger2.isDebug() is true. Release
 * builds therefore get just the return value and, for some checks, an error log. Dialogs are built
 * by showDialog (AppCompat) or showAlertDialog (framework) and handed to DialogHelper.show. The
 * shared showErrorDialog flag affects only checkAppCompatTheme. checkSDKConfig also stores a retry
 * callback in SdkSessionManager and starts an error screen.
 */
package com.wellevia.global.core.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

import com.facebook.FacebookContentProvider;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.AppUtils;
import com.wellevia.global.base.utils.GmsUtils;
import com.wellevia.global.base.utils.LibDependsUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkDispatcher;
import com.wellevia.global.core.platform.core.UIPlatform;
import com.wellevia.global.core.ui.ActivityTransparent;
import com.wellevia.global.core.ui.FragmentGetConfigError;

import java.util.Arrays;

public class ConfigChecker {
    /**
     * Read only by checkAppCompatTheme; while it is false, a theme mismatch is not reported and
     * that check returns true. It defaults to false.
     */
    public static boolean showErrorDialog;

    /**
     * Debug-only trace of an SDK entry point; params are rendered with Arrays.toString, so a call
     * with no varargs logs "args:[]".
     */
    public static void logFunctionCall(String methodName, Object... params) {
        if (Logger2.isDebug()) {
            Logger2.debug( "----Function Call: " + methodName + " args:" + Arrays.toString(params));
        }
    }

    /**
     * Uses SdkSessionManager's isKeepLoggedIn flag as the sign that initialization has finished,
     * and reports the outcome only in debug builds. A premature call shows a dialog and logs an
     * error; if showing the dialog throws, an extra crash line is logged before the normal error
     * line. The return value is the same whether or not debug is on.
     */
    public static boolean checkFunctionCall(Context context, String methodName, Object... params) {
        boolean result = SdkSessionManager.getInstance().isKeepLoggedIn();
        if (Logger2.isDebug()) {
            if (!result) {
                try {
                    showDialog(context, "\"" + methodName + "\"必须在初始化完成后调用");
                } catch (Exception e) {
                    Logger2.error("----Function Call before init crash: " + methodName + " params=" + Arrays.toString(params));
                }
                Logger2.error("----Function Call before init: " + methodName + " params=" + Arrays.toString(params));
            } else {
                Logger2.debug( "----Function Call: " + methodName + " params=" + Arrays.toString(params));
            }
        }
        return result;
    }

    /**
     * True when the trimmed URL starts with "http", a prefix that already covers "https"; null or
     * empty input returns false. Only the prefix is checked, and nothing else in the URL is
     * parsed.
     */
    public static boolean isHttpUrl(String url){
        if (TextUtils.isEmpty(url)) return false;

        return url.trim().startsWith("http") || url.trim().startsWith("https");
    }

    /**
     * checkTrackUrl, checkReportUrl and checkEventUrl share the same logic. Each returns the
     * result of isHttpUrl and shows a debug-only dialog naming the event when it fails.
     */
    public static boolean checkTrackUrl(Context context, String eventName, String url) {
        boolean result = isHttpUrl(url);
        if (!result) {
            if (Logger2.isDebug()) {
                showDialog(context, "\"" + eventName + "\"事件url不正确");
            }
        }
        return result;
    }

    public static boolean checkReportUrl(Context context, String eventName, String url) {
        boolean result = isHttpUrl(url);
        if (!result) {
            if (Logger2.isDebug()) {
                showDialog(context, "\"" + eventName + "\"事件url不正确");
            }
        }
        return result;
    }

    public static boolean checkEventUrl(Context context, String eventName, String url) {
        boolean result = isHttpUrl(url);
        if (!result) {
            if (Logger2.isDebug()) {
                showDialog(context, "\"" + eventName + "\"事件url不正确");
            }
        }
        return result;
    }

    /**
     * Passes a single empty string as params, so the debug log prints "params=[]" even though one
     * element is passed.
     */
    public static boolean checkFunctionCallNoArgs(Context context, String methodName) {
        return checkFunctionCall(context, methodName, "");
    }

    /**
     * Support is read from SdkSessionManager's isLegalAccepted flag. Only a debug build logs and
     * shows a dialog when that flag is false.
     */
    public static boolean checkUnbindSupported(Context context) {
        boolean supported = SdkSessionManager.getInstance().isLegalAccepted();
        if (!supported && Logger2.isDebug()) {
            Logger2.error("本地或服务端配置不支持解绑功能");
            showDialog(context, "本地或服务端配置不支持解绑功能");
        }
        return supported;
    }

    /**
     * Shared by the four is...Event checks to tell the integrator which dedicated tracking method
     * to call instead.
     */
    private static void showPrivateTrackWarning(Context context, String eventName, String suggestedMethod) {
        showDialog(context, "\"" + eventName + "\"请调用专用打点方法" + suggestedMethod);
    }

    /**
     * Returns true when eventName is one of the three reserved begin/success/error names for this
     * category, meaning the caller should route it to trackGameResReqEvent; in debug builds it
     * also shows a dialog naming that method. Null or empty names return false before the switch,
     * which would otherwise throw on null. The next three methods follow the same pattern with
     * their own name sets and methods.
     */
    public static boolean isGameResReqEvent(Context context, String eventName) {
        if (TextUtils.isEmpty(eventName)) return false;

        boolean result = false;
        switch (eventName) {
            case "gameResReqBegin":
            case "gameResReqSuccess":
            case "gameResReqError":
                result = true;
                break;
        }

        if (result && Logger2.isDebug()) {
            showPrivateTrackWarning(context, eventName, "trackGameResReqEvent");
        }

        return result;
    }

    public static boolean isGameResDecEvent(Context context, String eventName) {
        if (TextUtils.isEmpty(eventName)) return false;

        boolean result = false;
        switch (eventName) {
            case "gameResDecBegin":
            case "gameResDecSuccess":
            case "gameResDecError":
                result = true;
                break;
        }

        if (result && Logger2.isDebug()) {
            showPrivateTrackWarning(context, eventName, "trackGameResDecEvent");
        }

        return result;
    }

    public static boolean isGameUpdateAssetEvent(Context context, String eventName) {
        if (TextUtils.isEmpty(eventName)) return false;

        boolean result = false;
        switch (eventName) {
            case "gameUpdateAssetBegin":
            case "gameUpdateAssetSuccess":
            case "gameUpdateAssetError":
                result = true;
                break;
        }

        if (result && Logger2.isDebug()) {
            showPrivateTrackWarning(context, eventName, "trackGameUpdateAssetEvent");
        }

        return result;
    }

    public static boolean isGameServerListEvent(Context context, String eventName) {
        if (TextUtils.isEmpty(eventName)) return false;

        boolean result = false;
        switch (eventName) {
            case "gameGetServerListBegin":
            case "gameGetServerListSuccess":
            case "gameGetServerListError":
                result = true;
                break;
        }

        if (result && Logger2.isDebug()) {
            showPrivateTrackWarning(context, eventName, "trackGameGetServerListEvent");
        }

        return result;
    }

    /**
     * 检查facebook_app_id是否配置正确
     * @param activity
     * @param facebookId facebook的appId
     * @return 配置一致返回true
     */
    public static boolean checkFacebookAppId(Activity activity, String facebookId) {
        // Compares the facebook_app_id config value with the caller's id. appId is dereferenced
        // here, so the lookup must yield a non-null string. A mismatch shows a dialog only in
        // debug builds.
        String appId = ConfigResolver.getConfigString(activity, "facebook_app_id", false);
        boolean result = appId.equals(facebookId);
        if (Logger2.isDebug()) {
            if (!result) {
                showDialog(activity, "配置文件globalsdk_config_config.xml中facebook_app_id配置错误，请联系sdk产品");
            }
        }
        return result;
    }

    /**
     * 检查facebook的配置是否正确
     * @param context
     * @return 配置正确返回true
     */
    public static boolean checkFacebookProvider(Context context) {
        // 如果打包时没集成FB，这里不检测
        if (!LibDependsUtil.isFacebookSupported()) {
            // Without the Facebook library packaged there is no provider to inspect, so the check
            // passes.
            return true;
        }

        boolean result = true;
        PackageManager pm = context.getPackageManager();
        try {
            // getProviderInfo throws if the provider is not declared. The catch below leaves
            // result at true, so a missing provider is not reported by this method.
            ProviderInfo providerInfo = pm.getProviderInfo(
                    new ComponentName(context, FacebookContentProvider.class), 0);
            // facebook_app_id is looked up by name at run time. A resource id of 0 means the
            // string does not exist, which leaves appId empty and fails the check.
            int resId = context.getResources().getIdentifier(
                    "facebook_app_id", "string",
                    context.getPackageName());
            String appId = "";
            if (resId != 0) {
                appId = context.getResources().getString(resId);
            }

            // 检测FacebookContentProvider的authorities属性中是否包含appId
            if (!TextUtils.isEmpty(appId)) {
                // The authority only has to contain the app id as a substring; for example, an
                // authority that ends with the id passes.
                result = providerInfo.authority.contains(appId);
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!result) {
            if (Logger2.isDebug()) {
                showDialog(context, "Manifest中FacebookContentProvider的authorities属性配置错误");
            }
        }
        return result;
    }

    public static boolean checkDevKey(Activity activity, String devKey) {
        // Unlike checkFacebookAppId, this uses the two-argument getConfigString overload. The
        // comparison and the debug dialog work the same way.
        String appId = ConfigResolver.getConfigString(activity, "af_dev_key");
        boolean result = appId.equals(devKey);
        if (Logger2.isDebug()) {
            if (!result) {
                showDialog(activity, "配置文件globalsdk_config_config.xml中af_dev_key配置错误，请联系sdk产品");
            }
        }
        return result;
    }


    /**
     * Always requests the dialog; use checkCustomerServiceTypeWithDialog to suppress it.
     */
    public static boolean checkCustomerServiceType(Context context, int params) {
        return checkCustomerServiceTypeWithDialog(context, params, true);
    }

    /**
     * Passes only when params equals Constant.getManagerState(). A mismatch is always logged as an
     * error, but the dialog needs both a debug build and showDialog set.
     */
    public static boolean checkCustomerServiceTypeWithDialog(Context context, int params, boolean showDialog) {
        boolean result = params == Constant.getManagerState();
        if (!result) {
            Logger2.error("CustomerService call not match cstype config = " + Constant.getManagerState());
            if (Logger2.isDebug()) {
                if (showDialog) {
                    showAlertDialog(context, "配置错误，请联系产品检查配置文件");
                }
            }
        }
        return result;
    }

    /**
     * 检查配置文件中相关数据
     * @return 返回true 表示当前配置没有问题
     */
    public static boolean checkRequiredConfig(Activity activity) {
        // Keys are checked in this order, and the method returns at the first key whose lookup
        // throws. At most one missing key is reported per call.
        String[] requiredConfigIds = new String[]{
                "appId",
                "game_key",
                "facebook_app_id",
                "fb_login_protocol_scheme",
                "af_dev_key"
        };
        for (String resId: requiredConfigIds) {
            try {
                // The returned string is discarded; only a thrown exception counts as a failure.
                ResourceIds.getString(activity, resId);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("globalsdk_config.xml未配置" + resId);
                if (Logger2.isDebug()) {
                    showDialog(activity, "配置文件globalsdk_config.xml中" + resId + "未配置，请联系sdk产品。");
                }
                return false;
            }
        }
        return true;
    }

    public static void checkDeepLink(Activity activity) {
        if (Logger2.isDebug()) {
            // Debug-only: shows a framework dialog when DeepLinkDispatcher cannot resolve the
            // activity's deep link. Nothing is returned, and release builds do nothing.
            if (!DeepLinkDispatcher.canResolveEvent(activity)) {
                showAlertDialog(activity, "deepLink未配置或配置错误");
            }
        }
    }

    public static boolean checkAppCompatTheme(Activity activity) {
        boolean result = false;
        PackageManager packageManager = activity.getPackageManager();
        // Both the application theme and this activity's theme must equal this style id.
        int gameTheme = ResourceIds.getStyle(activity, "GlobalSDKTheme.AppCompat.Game");
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
            ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            // Theme values are resource ids, so equality means this exact style was set; a theme
            // that merely inherits from it does not match.
            result = appInfo.theme == gameTheme && activityInfo.theme == gameTheme;
        } catch (Exception e) {
            e.printStackTrace();
            // If either package lookup throws, the check passes rather than reporting a problem.
            result = true;
        }
        Logger2.debug("checkTheme isAppCompat=" + result);
        // A mismatch is returned as false only while showErrorDialog is true; otherwise the method
        // returns true even after logging isAppCompat=false. The dialog additionally needs a debug
        // build.
        if (!result && showErrorDialog) {
            if (Logger2.isDebug()) {
                showAlertDialog(activity, "Manifest中application/游戏主activity标签的theme属性没有使用:\n" +
                        "android:theme=\"@style/GlobalSDKTheme.AppCompat.Game\"");
            }
            return false;
        }
        return true;
    }

    public static boolean checkXsollaConfig(Activity activity) {
        boolean result = true;
        if (Constant.isXsollaPay(activity)) {
            try {
                // Runs only when Xsolla payment is configured. xs_project_id must parse as an int:
                // "12345" passes, while "" or "abc" throws NumberFormatException. xs_host is only
                // fetched, and an exception from either lookup marks the config as wrong.
                Integer.parseInt(ConfigResolver.getConfigString(activity, "xs_project_id"));
                ConfigResolver.getConfigString(activity, "xs_host", false);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
                Logger2.error("xsolla配置错误，请相关配置xs_project_id,xs_host");
                if (Logger2.isDebug()) {
                    showDialog(activity, "配置文件globalsdk_config.xml中 xsolla相关配置错误，请联系sdk产品。");
                }
            }
        }
        return result;
    }

    public static void logDebugInfo(Context context) {
        if (Logger2.isDebug()) {
            // Debug-only: prints app info and whether GMS and HMS are available.
            AppUtils.printAppInfo(context);
            Logger2.debug("isSupportGms=" + GmsUtils.isSupportGms(context) +
                    " isSupportHms=" + GmsUtils.isSupportHms(context));
        }
    }

    /**
     * 检查google-services.json相关配置
     * @return 返回true 表示当前配置没有问题
     */
    public static boolean checkGoogleConfig(Activity activity) {
        try {
            // A lookup exception for google_app_id fails the check, and the failure is always
            // logged.
            ResourceIds.getString(activity, "google_app_id");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("google-services.json配置错误，请联系sdk产品");
            if (Logger2.isDebug()) {
                showDialog(activity, "google-services.json配置错误，请联系sdk产品");
            }
            return false;
        }
        return true;
    }

    public static boolean checkChannelId(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData.get returns an Object, and the int cast unboxes it. A missing key or null
            // metaData throws NullPointerException, and a non-Integer value throws
            // ClassCastException; both are caught below as a failed check.
            int channelId = (int) info.metaData.get("GLB_WP_CHANNEL_ID");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("AndroidManifest.xml中meta-data 未配置或配置错误GLB_WP_CHANNEL_ID");
            if (Logger2.isDebug()) {
                showDialog(activity, "AndroidManifest.xml中meta data：GLB_WP_CHANNEL_ID未配置或配置错误，请联系sdk产品。");
            }
            return false;
        }
        return true;
    }

    public static boolean checkSDKConfig(Context context) {
        // Returns true when the config bean is missing, the reverse of the other checks. Here true
        // means the SDK config has not been fetched and the error screen has been launched.
        boolean result = SdkSessionManager.getInstance().getGetConfigBean() == null;
        if (result) {
            Logger2.debug("----checkSDKConfig is false");
            // A retry callback is created only if none is stored, so repeated failures keep the
            // first one. Retrying calls UIPlatform.login with the context captured here.
            if (SdkSessionManager.getInstance().getRetryCallback() == null) {
                Logger2.debug("----checkSDKConfig new retry callback");
                SdkSessionManager.getInstance().setRetryCallback(new FragmentGetConfigError.ReTryCallback() {
                    @Override
                    public void onRetry() {
                        UIPlatform.login(context);
                    }
                });
            }
            // FLAG_ACTIVITY_SINGLE_TOP reuses the error screen if it is already on top instead of
            // stacking another one.
            Intent intent = ActivityTransparent.getIntent(context, FragmentGetConfigError.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
        return result;
    }

    public static void showDialog(Context context, String msg) {
        // The dialog cannot be dismissed by back or by touching outside it. The OK button has no
        // listener, so clicking it only closes the dialog.
        androidx.appcompat.app.AlertDialog alertDialog =  new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.getString(context, "global_lib_alert_ok"), null)
                .create();
        DialogHelper.show(alertDialog);
    }

    private static void showAlertDialog(Context context, String msg) {
        // Framework AlertDialog counterpart of showDialog, used by the customer service, deep link
        // and theme checks.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.getString(context, "global_lib_alert_ok"), null)
                .create();
        DialogHelper.show(alertDialog);
    }

    public static void checkAdjustSandbox(Activity activity) {
        // Unlike most checks, this dialog is not limited to debug builds. It appears whenever
        // AdvertiseManager reports that the adjust sandbox is on, and the message is also logged
        // as an error.
        if (AdvertiseManager.getInstance().isAdjustSandbox()) {
            Logger2.error("当前设备已开启adjust沙盒环境，请确认环境是否正确！");
            ConfigChecker.showDialog(activity, "当前设备已开启adjust沙盒环境，请确认环境是否正确！");
        }
    }
}
