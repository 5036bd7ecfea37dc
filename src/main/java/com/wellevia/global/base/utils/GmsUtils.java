package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Google / Huawei mobile services on the device, and the GDPR region (the EU, the EEA, the UK and
 * Switzerland), told by the SIM's country, else the network's, else the locale's.
 */
public class GmsUtils {

    /**
     * Upper-case two-letter country codes. Telephony gives lower case (e.g. "de"), so the lookup
     * upper-cases the code before checking.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"));

    public static boolean isSupportGms(Context context) {
        return isInstalled(context, "com.google.android.gms");
    }

    public static boolean isGmsAvailable(Context context) {
        return isSupportGms(context);
    }

    public static boolean isSupportHms(Context context) {
        return isInstalled(context, "com.huawei.hwid");
    }

    /**
     * With flags 0 this only asks whether the package exists. NameNotFoundException is the only
     * "not installed" answer.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGdprRegion(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            // An empty SIM country (e.g. no SIM) falls back to the network's, then to the
            // locale's.
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.ROOT keeps the upper-casing the same under any default locale. A locale with no
        // country gives "", which is not in the set.
        return country != null && GDPR_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
    }

    /**
     * In the GDPR region while the user has not answered the consent screen yet.
     */
    public static boolean isGdprConsentRequired(Context context) {
        // A user who never answered has no stored value, so the default true makes the screen due.
        return isGdprRegion(context)
                && PreferenceUtil.getBoolean(context, "preference_param_gdpr_user_popup", true);
    }
}
