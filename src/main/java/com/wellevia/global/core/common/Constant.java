package com.wellevia.global.core.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.manager.SdkSessionManager;

/**
 * The game's pay channel and other fixed settings.
 * <ul>
 * <li>gateway pay type: config integer "gateway_pay_type" (the one the gateway module reads):
 * {@link #PAY_GOOGLE} 0, {@link #PAY_ONESTORE} 1, {@link #PAY_HUAWEI} 2, {@link #PAY_HONOR} 3,
 * pay type 4 (Flexion), pay type 5 (web pay), {@link #PAY_XSOLLA} 6, {@link #PAY_SAMSUNG} 7,
 * {@link #PAY_RUSTORE} 8, {@link #PAY_TAPTAP} 9;</li>
 * <li>pay channel (media) id: the manifest meta-data GLB_WP_CHANNEL_ID;</li>
 * <li>the "iw" channel (traditional Chinese defaults): config "channel";</li>
 * <li>the customer-service type (1 AIHelp, 2 web): the server config's customerServiceType.</li>
 * </ul>
 */
public class Constant {

    public static final int PAY_GOOGLE = 0;
    public static final int PAY_ONESTORE = 1;
    public static final int PAY_HUAWEI = 2;
    public static final int PAY_HONOR = 3;
    public static final int PAY_TYPE_4 = 4;
    public static final int PAY_TYPE_5 = 5;
    public static final int PAY_XSOLLA = 6;
    public static final int PAY_SAMSUNG = 7;
    public static final int PAY_RUSTORE = 8;
    public static final int PAY_TAPTAP = 9;

    /**
     * The gateway pay type; 0 (Google) when the game sets none.
     */
    public static int getGatewayPayType(Context context) {
        // This is read anew on every call, so each of the is...Pay checks below reads the config
        // again.
        try {
            return ConfigResolver.getConfigInteger(context, "gateway_pay_type");
        } catch (Resources.NotFoundException e) {
            // A missing key gives 0, so a game that sets no pay type pays through Google.
            Logger2.warn("---Constant--- gateway_pay_type not configured, Google pay is used");
            return PAY_GOOGLE;
        }
    }

    /**
     * The gateway pay type as text (the channel flag of headers and records).
     */
    public static String getGatewayPayFlag(Context context) {
        // E.g. Xsolla (6) gives "6".
        return String.valueOf(getGatewayPayType(context));
    }

    /**
     * The manifest meta-data GLB_WP_CHANNEL_ID (0 when missing).
     */
    public static int getPayChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // No meta-data bundle, or no GLB_WP_CHANNEL_ID in it, gives 0. A value the manifest
            // holds as text rather than an integer also reads as 0.
            return info.metaData == null ? 0 : info.metaData.getInt("GLB_WP_CHANNEL_ID", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // This gives 0 too, so callers never have to handle the checked exception.
            return 0;
        }
    }

    public static boolean isHuaweiPay(Context context) {
        return getGatewayPayType(context) == PAY_HUAWEI;
    }

    public static boolean isHonorPay(Context context) {
        return getGatewayPayType(context) == PAY_HONOR;
    }

    public static boolean isPayType4(Context context) {
        return getGatewayPayType(context) == PAY_TYPE_4;
    }

    public static boolean isPayType5(Context context) {
        return getGatewayPayType(context) == PAY_TYPE_5;
    }

    public static boolean isXsollaPay(Context context) {
        return getGatewayPayType(context) == PAY_XSOLLA;
    }

    public static boolean isSamsungPay(Context context) {
        return getGatewayPayType(context) == PAY_SAMSUNG;
    }

    public static boolean isRuStorePay(Context context) {
        return getGatewayPayType(context) == PAY_RUSTORE;
    }

    public static boolean isTaptapPay(Context context) {
        return getGatewayPayType(context) == PAY_TAPTAP;
    }

    /**
     * Whether the game runs on the "iw" channel (config "channel").
     */
    public static boolean isIw() {
        try {
            // The constant comes first, so a null config value gives false instead of a
            // NullPointerException.
            return "iw".equals(ConfigResolver.getConfigString(AppContextProvider.getContext(), "channel", false));
        } catch (Resources.NotFoundException e) {
            // No "channel" key means this is not the iw channel.
            return false;
        }
    }

    public static boolean isTestHost() {
        return isIw();
    }

    /**
     * The customer-service type the server config names (1 AIHelp, 2 web customer service).
     */
    public static int getManagerState() {
        return SdkSessionManager.getInstance().getLoginEventCode();
    }

    /**
     * Whether guest login (type 0) is among the server's login types, so that a new guest
     * account can be made from the user center.
     */
    public static boolean hasZeroPayItem() {
        // A null list and a list without 0 both give false.
        java.util.List<Integer> types = SdkSessionManager.getInstance().getLoginTypes();
        return types != null && types.contains(0);
    }

    /**
     * The local pay channel's icon and label (resource names) on the pay-method screen.
     */
    public enum PayInfo {
        /**
         * Each pay type should appear once: getPayInfoValue returns the first match, so a
         * duplicate code would hide the later entry.
         */
        GOOGLE(PAY_GOOGLE, "global_lib_login_google_logo", "global_lib_pay_type_google"),
        ONESTORE(PAY_ONESTORE, "global_lib_gray_solid_bg", "global_lib_pay_type_onestore"),
        HUAWEI(PAY_HUAWEI, "global_lib_login_huawei_logo", "global_lib_pay_type_huawei"),
        HONOR(PAY_HONOR, "global_lib_login_honor_logo", "global_lib_pay_type_honor"),
        TYPE_4(PAY_TYPE_4, "global_lib_gray_solid_bg", "global_lib_pay_type_store"),
        TYPE_5(PAY_TYPE_5, "global_lib_gray_solid_bg", "global_lib_pay_type_web"),
        XSOLLA(PAY_XSOLLA, "global_lib_gray_solid_bg", "global_lib_pay_type_xsolla"),
        SAMSUNG(PAY_SAMSUNG, "global_lib_gray_solid_bg", "global_lib_pay_type_samsung"),
        RUSTORE(PAY_RUSTORE, "global_lib_gray_solid_bg", "global_lib_pay_type_rustore"),
        TAPTAP(PAY_TAPTAP, "global_lib_gray_solid_bg", "global_lib_pay_type_taptap");

        private final int payType;
        private final String icon;
        private final String text;

        PayInfo(int payType, String icon, String text) {
            this.payType = payType;
            this.icon = icon;
            this.text = text;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        /**
         * The entry of the pay type; Google's for an unknown one.
         */
        public static PayInfo getPayInfoValue(int payType) {
            // values() copies the array on every call; with ten entries that cost is small.
            for (PayInfo info : values()) {
                if (info.payType == payType) {
                    return info;
                }
            }
            // An unknown type, e.g. 12, shows Google's icon and label.
            return GOOGLE;
        }
    }
}
