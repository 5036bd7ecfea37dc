/*
 * Holds the SDK's server domains in static state: one client domain and a list of two log domains.
 * Both are read from an asset at class load and can later be replaced by updateDomain. nextDomain
 * picks a log domain at random, and requestSwitch makes the following nextDomain call take the
 * other one, so a failed request can be retried elsewhere.
 */
package com.wellevia.dfga.sdk.device;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.utils.AppContext;
import com.wellevia.dfga.sdk.utils.FileUtils2;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainManager {
    /**
     * Starts with a scheme only once updateDomain has run; the value read at load is used as
     * written.
     */
    private static String clientDomain = "";
    private static List<String> domains = new ArrayList<>();

    /**
     * The last random pick, 0 or 1; a switch flips away from it.
     */
    private static int domainIndex = 0;
    /**
     * Set by requestSwitch and cleared by the next call to nextDomain.
     */
    private static boolean switchPending = false;

    static {
        // Static init reads dfga_domain.json once; on a JSON error the domain list is null and the
        // client domain is empty until updateDomain supplies values.
        domains = loadLogDomains();
        clientDomain = loadClientDomain();
    }

    public static String getClientDomain() {
        return clientDomain;
    }

    private static String ensureScheme(String domain) {
        if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
            return "https://" + domain;
        }
        return domain;
    }

    /**
     * An empty client or a null or empty list keeps the current values, but the scheme is always
     * re-applied to whatever is kept.
     */
    public static void updateDomain(String client, String[] domainList) {
        if (!TextUtils.isEmpty(client)) {
            clientDomain = client;
        }
        if (domainList != null && domainList.length > 0) {
            // The list from Arrays.asList is fixed-size but still supports set, so the loop below
            // can rewrite each entry in place.
            domains = Arrays.asList(domainList);
        }
        clientDomain = ensureScheme(clientDomain);
        if (domains != null) {
            for (int i = 0; i < domains.size(); i++) {
                domains.set(i, ensureScheme(domains.get(i)));
            }
        }
        Logger.d("---DomainManager---updateDomain: " + clientDomain + " " + domains);
    }

    /** Returns one of the two log domains at random, or the other one after a switch was requested. */
    public static String nextDomain() {
        // The index is always 0 or 1, so at least two domains must be loaded before this is
        // called.
        int idx;
        if (switchPending) {
            // A last pick of 1 gives 0 and a last pick of 0 gives 1.
            idx = domainIndex ^ 1;  // flip between 0 and 1
            switchPending = false;
        } else {
            // Picks at random and records the choice, so a later requestSwitch flips away from
            // this pick.
            idx = new Random().nextInt(2);
            domainIndex = idx;
        }
        return domains.get(idx);
    }

    /**
     * Returns the live list, so callers see later updates and any changes they make land in this
     * class's state.
     */
    public static List<String> getDomains() {
        return domains;
    }

    /** Signal that the next call to nextDomain() should switch to a different domain */
    public static void requestSwitch() {
        switchPending = true;
    }

    private static String loadClientDomain() {
        try {
            String json = FileUtils2.readText(AppContext.getContext(), "dfga_domain.json");
            // A missing "client" key also throws JSONException, which gives the empty domain.
            return new JSONObject(json).getString("client");
        } catch (JSONException e) {
            return "";
        }
    }

    private static List<String> loadLogDomains() {
        try {
            String json = FileUtils2.readText(AppContext.getContext(), "dfga_domain.json");
            JSONObject jsonObject = new JSONObject(json);
            // Exactly two log domains, read from the keys logx1 and logx2, in that order.
            return new ArrayList<>(Arrays.asList(jsonObject.getString("logx1"), jsonObject.getString("logx2")));
        } catch (JSONException e) {
            Logger.d("---DomainManager---read dfga_domain.json error");
            return null;
        }
    }
}
