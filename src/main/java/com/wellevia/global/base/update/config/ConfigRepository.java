/*
 * Holds the string and string-array values parsed from a config file, keyed by name, in
 * insertion-ordered maps. Each getter returns null for a name that was never stored.
 */
package com.wellevia.global.base.update.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 负责存储动态加载配置
 */
class ConfigRepository {

    //存储键值名称/字符串[]
    private Map<String, String[]> stringArrayValues;

    //存储键值名称/字符串
    private Map<String, String> stringValues;

    public ConfigRepository() {
        this.stringValues = new LinkedHashMap<>();
        this.stringArrayValues = new LinkedHashMap<>();
    }

    /**
     * putAll overwrites existing entries, so a repeated key keeps the last value added.
     */
    public void addStrings(Map<String, String> keyValues) {
        stringValues.putAll(keyValues);
    }

    public String[] getStringArray(String name) {
        return stringArrayValues.get(name);
    }

    public void putStringArray(String name, String[] array) {
        this.stringArrayValues.put(name, array);
    }

    public String getString(String name) {
        return stringValues.get(name);
    }
}
