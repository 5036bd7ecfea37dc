/*
 * Eagerly created process-wide singleton that keeps two independent lookup tables keyed by string,
 * one of CosConfig objects and one of EncryptRule objects. The put methods are synchronized on the
 * instance, silently ignore null values and replace any earlier entry for the same key, so a null
 * from a getter means the key was never stored.
 */
package com.wellevia.cos.config;

import java.util.HashMap;
import java.util.Map;

public final class CosConfigManager {

    private Map<String, CosConfig> configMap = new HashMap<>();
    private Map<String, EncryptRule> ruleMap = new HashMap<>();

    private static final CosConfigManager INSTANCE = new CosConfigManager();

    private CosConfigManager() {

    }

    public static CosConfigManager getInstance() {
        return INSTANCE;
    }

    public CosConfig getConfig(String key) {
        return configMap.get(key);
    }

    public synchronized void putConfig(String key, CosConfig config) {
        if (config != null) {
            this.configMap.put(key, config);
        }
    }

    public synchronized void putRule(String key, EncryptRule rule) {
        if (rule != null) {
            this.ruleMap.put(key, rule);
        }
    }

    public EncryptRule getRule(String key) {
        return ruleMap.get(key);
    }
}
