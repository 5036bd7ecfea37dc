/*
 * Wraps a BaseInfo and reads type, key and value strings from the top level of its JSON rather
 * than from a data object.
 */
package com.wellevia.activity.models;

public class DatabaseInfo extends BaseInfo {
    /**
     * These start as empty strings, so the getters return "" rather than null when there is no
     * JSON.
     */
    private String type = "";
    private String key = "";
    private String value = "";

    public DatabaseInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    public String getKey() {
        return this.key;
    }

    public String getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        // A plain null check guards these reads because they use top-level keys; missing keys
        // become empty strings.
        if (getJsonObject() != null) {
            this.type = getJsonObject().optString("type");
            this.key = getJsonObject().optString("key");
            this.value = getJsonObject().optString("value");
        }
    }

    @Override
    public String toString() {
        return "DatabaseInfo{mType='" + this.type + '\'' + ", mKey='" + this.key + '\'' + ", mValue='" + this.value + '\'' + '}';
    }
}
