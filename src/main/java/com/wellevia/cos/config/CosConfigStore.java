/*
 * Eagerly created singleton that caches CosConfig objects by key, alongside a set of flagged keys
 * and a bucket name kept through setBucket. Both put methods store in the same way, ignore null
 * configs and replace earlier entries. putConfigWithStats also passes the config's currentTime and
 * the local current Date to d.a, while putConfigQuietly skips that call.
 */
package com.wellevia.cos.config;

import com.wellevia.qcloud.a.c.d;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 服务端初始化秘钥的本地缓存
 */
public final class CosConfigStore {

    private Map<String, CosConfig> configMap = new HashMap<>();

    private static final CosConfigStore INSTANCE = new CosConfigStore();

    private CosConfigStore() {

    }

    public static CosConfigStore getInstance() {
        return INSTANCE;
    }

    private String bucket;

    /**
     * Keys are only added and queried; nothing here removes them or links them to configMap.
     */
    private HashSet<String> flaggedKeys = new HashSet<>();

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public CosConfig getConfig(String key) {
        return configMap.get(key);
    }

    /**
     * 保存配置并同步时间戳
     */
    public synchronized void putConfigWithStats(String key, CosConfig config) {
        if (config != null) {
            configMap.put(key, config);
            // 同步时间戳
            d.a(config.getCurrentTime(), new Date(), 0);
        }
    }

    /**
     * 保存配置
     */
    public synchronized void putConfigQuietly(String key, CosConfig config) {
        if (config != null) {
            configMap.put(key, config);
        }
    }

    public void addFlaggedKey(String key) {
        flaggedKeys.add(key);
    }

    public boolean isFlaggedKey(String key) {
        return flaggedKeys.contains(key);
    }
}
