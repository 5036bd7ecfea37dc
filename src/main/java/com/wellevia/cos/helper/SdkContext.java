/*
 * Process-wide singleton that holds the SDK's shared state: the app config, the transfer config,
 * and two maps keyed by bucket name, one for rule configs and one for DataCheckConfig entries. The
 * configs start null and the maps start empty, and they change only through the setters and put
 * methods. CosHelper treats a non-null app config as the sign that the SDK is initialized.
 */
package com.wellevia.cos.helper;

import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.config.TransferConfig;
import com.wellevia.cos.datacheck.DataCheckConfig;

import java.util.HashMap;
import java.util.Map;

public class SdkContext {

    private AppConfig appConfig;
    private Map<String, DataCheckConfig> clientMap;
    private Map<String, RuleConfig> ruleConfigs;
    private TransferConfig sdkConfig;

    private static SdkContext instance = new SdkContext();

    private SdkContext() {
        clientMap = new HashMap<>();
        ruleConfigs = new HashMap<>();
    }

    public static SdkContext getInstance() {
        return instance;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setSdkConfig(TransferConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * Putting the same bucket name again replaces the earlier entry; getRuleConfig returns null
     * for an unknown name.
     */
    public void putRuleConfig(String bucketName, RuleConfig ruleConfig) {
        ruleConfigs.put(bucketName, ruleConfig);
    }

    public RuleConfig getRuleConfig(String bucketName) {
        return ruleConfigs.get(bucketName);
    }

    public void putClient(String bucketName, DataCheckConfig client) {
        clientMap.put(bucketName, client);
    }

    public DataCheckConfig getClient(String bucketName) {
        return clientMap.get(bucketName);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public TransferConfig getSdkConfig() {
        return sdkConfig;
    }
}
