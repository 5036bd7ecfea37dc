/*
 * Keeps two rotating pools of server domains in static state. The main pool is an
 * insertion-ordered set that starts with the configured sdk_domain and may end with the assist
 * domain. It is saved encrypted through DeviceUtil and rebuilt from preferences when it is empty;
 * getCurrentDomain and getNextDomain walk it using sIndex. The activity pool is an in-memory list
 * with its own index, filled only by updateActivityDomains. Every method that touches a pool is
 * synchronized on the class except hasActivityDomains.
 */
package com.wellevia.global.core.utils;

import android.text.TextUtils;

import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 域名配置管理
 */
public class DomainUtils {

    /**
     * Position of the current entry in sDomains. It is matched by iterating, because a set has no
     * indexed access, and wraps to 0 when it runs past the end.
     */
    private static int sIndex;

    /**
     * A LinkedHashSet keeps first-insertion order and drops duplicates, so a domain listed twice
     * keeps its earliest position.
     */
    private static LinkedHashSet<String> sDomains = new LinkedHashSet<>();

    private static int sActivityIndex;

    private static List<String> sActivityDomains = new ArrayList<>();

    /**
     * 更新域名列表缓存
     * @param list 域名列表
     */
    public static synchronized void setDomains(List<String> list) {
        // Rebuilds in this order: sdk domain, non-empty list items, assist domain; the result
        // replaces the stored encrypted copy. sIndex is not reset, so after a change it points at
        // whatever entry now sits at that position, or wraps to 0 if the set got shorter.
        sDomains.clear();

        //默认sdk 域名
        sDomains.add(getSdkDomain());

        if (list != null && !list.isEmpty()) {
            for (String item : list) {
                if (!TextUtils.isEmpty(item)) {
                    sDomains.add(item);
                }
            }
        }

        String sdkAssistDomain = DomainUtils.getAssistDomain();
        if (!TextUtils.isEmpty(sdkAssistDomain)) {
            //更新域名列表
            sDomains.add(sdkAssistDomain);
        }

        //保存域名列表缓存
        PreferenceUtil.putStringSet(AppContextProvider.getContext(), "preference_param_domain_list", encryptDomains(sDomains));

        Logger2.debug("---DomainUtils---sDomains : " + sDomains);
    }

    /**
     * 从活动域名缓存里获取下一个域名
     * @return
     */
    public static synchronized String getActivityNextDomain() {
        if (sActivityDomains.isEmpty()) {
            return "";
        }

        int activityIndex = sActivityIndex;
        // Advances before reading: with 3 domains, index 0 moves to 1 and returns that entry, and
        // index 2 wraps to 0.
        if ((++activityIndex) >= sActivityDomains.size()) {
            activityIndex = 0;
        }
        sActivityIndex = activityIndex;

        String activityNextDomain = sActivityDomains.get(sActivityIndex);
        Logger2.debug("---DomainUtils---activityNextDomain : " + activityNextDomain );
        return activityNextDomain ;
    }

    public static synchronized String getActivityCurrentDomain() {
        if (sActivityDomains.isEmpty()) {
            return "";
        }

        // Covers an index left over from a longer list, because updateActivityDomains clears the
        // list without resetting sActivityIndex.
        if (sActivityIndex >= sActivityDomains.size()) {
            sActivityIndex = 0;
        }

        String domain =  sActivityDomains.get(sActivityIndex);
        Logger2.debug("---DomainUtils---getActivityCurrentDomain : " + domain);
        return domain;
    }

    /**
     * 更新活动域名列表缓存
     * @param list 域名列表
     */
    public static synchronized void updateActivityDomains(List<String> list) {
        sActivityDomains.clear();

        if (list  != null) {
            for (String item : list) {
                if (!TextUtils.isEmpty(item)) {
                    sActivityDomains.add(item);
                }
            }
        }

        Logger2.debug("---DomainUtils---updateActivityDomains : " + sActivityDomains);
    }

    /**
     * 判断当前是否有活动域名
     * @return
     */
    public static boolean hasActivityDomains() {
        return !sActivityDomains.isEmpty();
    }

    /**
     * 从域名缓存里获取当前域名
     * @return
     */
    public static synchronized String getCurrentDomain() {
        // Loading first means the first call after process start uses the stored list rather than
        // only the sdk domain.
        loadDomainsIfEmpty();

        if (sIndex >= sDomains.size()) {
            sIndex = 0;
        }

        String currentDomain = "";
        int index = 0;
        for (String item : sDomains) {
            if (index++ == sIndex) {
                currentDomain = item;
                break;
            }
        }

        Logger2.debug("---DomainUtils--- currentDomain : " + currentDomain + " sIndex : "  + sIndex);
        return currentDomain;
    }

    /**
     * 从域名缓存里获取当前域名，然后获取下一个域名
     * @return
     */
    public static synchronized String getNextDomain() {
        loadDomainsIfEmpty();

        int index = sIndex;
        // Same wrap rule as the activity pool: with size 3, sIndex 2 moves to 0, so repeated calls
        // cycle through every domain.
        if ((++index) >= sDomains.size()) {
            index = 0;
        }
        sIndex = index;

        String nextDomain = "";
        index = 0;
        for (String item : sDomains) {
            if (index++ == sIndex) {
                nextDomain = item;
                break;
            }
        }

        Logger2.debug("---DomainUtils--- nextDomain : " + nextDomain + " sIndex : "  + sIndex);
        return nextDomain;
    }

    /**
     * 域名缓存为空则加载默认的sdk域名
     */
    private static void loadDomainsIfEmpty() {
        // Runs only when the set is empty, so a list already set by setDomains is never replaced
        // from storage. Stored entries are decrypted with DeviceUtil's key and added after the sdk
        // domain, with duplicates collapsing.
        if (sDomains.isEmpty()) {
            //默认sdk 域名
            sDomains.add(getSdkDomain());

            //获取上次的域名列表
            Set<String> preDomains = PreferenceUtil.getStringSet(AppContextProvider.getContext(), "preference_param_domain_list");
            //更新域名列表
            sDomains.addAll(decryptDomains(preDomains));

            String sdkAssistDomain = getAssistDomain();
            if (!TextUtils.isEmpty(sdkAssistDomain)) {
                //更新域名列表
                sDomains.add(sdkAssistDomain);
            }
        }
    }

    /**
     * 获取DFGA clientDomains默认域名.
     * @return clientDomains默认域名
     */
    public static String getClientDomains() {
        return ConfigResolver.getConfigString(AppContextProvider.getContext(), "dfga_client_domains");
    }

    /**
     * 获取DFGA logx域名列表
     * @return
     */
    public static String[] getLogxDomains() {
        return ConfigResolver.getConfigStringArray(AppContextProvider.getContext(), "dfga_logx_domains");
    }

    /**
     * SDK 网关域名
     * @return
     */
    public static String getGatewayDomains() {
       return ConfigResolver.getConfigString(AppContextProvider.getContext(), "gateway_domains");
    }

    /**
     * Any exception from the config lookup becomes null, which setDomains and loadDomainsIfEmpty
     * treat as no assist domain.
     */
    public static String getAssistDomain() {
        try {
            return ConfigResolver.getConfigString(AppContextProvider.getContext(), "sdk_assist_domain");
        } catch (Exception e) {
            return null;
        }

    }

    public static String getSdkDomain() {
        return ConfigResolver.getConfigString(AppContextProvider.getContext(), "sdk_domain");
    }

    /**
     * Null or empty input gives an empty set; each non-empty domain is encrypted separately with
     * DeviceUtil.encrypt, so the stored set holds only ciphertext.
     */
    private static Set<String> encryptDomains(Set<String> domains) {
        if (domains == null || domains.isEmpty()) {
            return new LinkedHashSet<>(1);
        } else {
            Set<String> encryptStrings = new LinkedHashSet<>(domains.size());
            for (String item : domains) {
                if (!TextUtils.isEmpty(item)) {
                    item = DeviceUtil.encrypt(item);
                    encryptStrings.add(item);
                }
            }

            return encryptStrings;
        }
    }

    /**
     * Mirror of encryptDomains; decryption depends on the key DeviceUtil saved when the set was
     * written.
     */
    private static Set<String> decryptDomains(Set<String> domains) {
        if (domains == null || domains.isEmpty()) {
            return new LinkedHashSet<>(1);
        } else {
            Set<String> decryptStrings = new LinkedHashSet<>(domains.size());
            for (String item : domains) {
                if (!TextUtils.isEmpty(item)) {
                    item = DeviceUtil.decrypt(item);
                    decryptStrings.add(item);
                }
            }

            return decryptStrings;
        }

    }
}
