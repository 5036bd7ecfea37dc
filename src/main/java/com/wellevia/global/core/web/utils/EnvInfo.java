/*
 * Static readers of the runtime environment: the time zone offset in whole hours, the SIM operator
 * code, the first default locale as language-country, the app version name, and the kind of active
 * network. A missing telephony service, connectivity service, network or locale gives an empty
 * string instead of an error.
 */
package com.wellevia.global.core.web.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;

import java.util.Calendar;
import java.util.Locale;

public class EnvInfo {

    /**
     * The raw zone offset in whole hours: UTC+8 gives "+8", UTC+0 gives "+0", UTC-5 gives "-5".
     * Only ZONE_OFFSET is used, so daylight saving is ignored, and integer division truncates, so
     * UTC+5:30 gives "+5".
     */
    public static String getTimezoneOffset() {
        Calendar cal = Calendar.getInstance();
        int offset = cal.get(Calendar.ZONE_OFFSET);
        Long result = offset / (3600000L);
        Logger2.info(String.valueOf(result.intValue()));
        if (result.intValue() >= 0) {
            return String.valueOf("+" + String.valueOf(result.intValue()));
        } else {
            return String.valueOf(result.intValue());
        }
    }

    public static String getSimOperator(Context context) {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager != null ? telManager.getSimOperator() : null;
        // An absent telephony service and a device without a SIM both end up as an empty string.
        if (TextUtils.isEmpty(operator)) {
            operator = "";
        }
        return operator;
    }

    public static String getLocale() {
        // LocaleList needs API 24. Only the first, highest-priority locale is used: English in the
        // United States gives en-US, and a locale with no country gives a trailing dash, as in
        // en-.
        LocaleList list = LocaleList.getDefault();
        Locale currentLocale = list.get(0);

        if (currentLocale != null) {
            return currentLocale.getLanguage() + "-" + currentLocale.getCountry();
        }
        return "";
    }

    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup throws, the empty default is returned.
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "";
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        // Every cellular connection is reported as 4g whatever its generation; Ethernet, VPN and
        // other types fall through to an empty string.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "4g";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return "";
    }
}
