/*
 * Builds full request addresses by appending fixed paths to domains from DomainManager. The domain
 * is read on every call, so later domain updates take effect at once.
 */
package com.wellevia.dfga.sdk.net;

import com.wellevia.dfga.sdk.device.DomainManager;
import com.wellevia.dfga.sdk.upload.UploadManager2;

/**
 * The SDK's server paths. The config and the client logs go to the client domain; monitor logs
 * and realtime errors go to one of the two logx domains, the other one after a failure.
 */
public class ApiUrls {

    public static String initConfigUrl() {
        return DomainManager.getClientDomain() + "/dfga/config/init";
    }

    public static String getConfigUrl() {
        return DomainManager.getClientDomain() + "/dfga/config/ops";
    }

    /**
     * Each log-domain case calls nextDomain, which picks at random or uses up a pending switch;
     * only client logs use the client domain.
     */
    static String uploadUrl(UploadManager2.UploadEventType type) {
        switch (type) {
            case DB_CLIENT_LOG:
                return DomainManager.getClientDomain() + "/dfga/log/client";
            case DB_NET_CORRECT_LOG:
                return DomainManager.nextDomain() + "/dfga/log/monitor";
            case REALTIME_SDK_ERROR:
                return DomainManager.nextDomain() + "/dfga/log/sdk";
            default:
                // Every other event type goes to the realtime path.
                return DomainManager.nextDomain() + "/dfga/log/realtime";
        }
    }
}
