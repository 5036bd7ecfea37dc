/*
 * Checks for a proxy set through Java system properties and for a VPN carrying the active network.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

public class NetworkUtils {

    public static boolean isProxySet() {
        // Reads only this process's system properties; either host being non-empty counts as a
        // proxy.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"))
                || !TextUtils.isEmpty(System.getProperty("https.proxyHost"));
    }

    public static boolean isVpnConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network or no capabilities the result is false, and any exception
            // from the service also gives false.
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Exception e) {
            return false;
        }
    }
}
