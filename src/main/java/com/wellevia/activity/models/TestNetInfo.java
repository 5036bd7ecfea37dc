/*
 * Holds six strings that describe a network request (url, method, data, encrypt, signature and
 * addDeviceInfo). They are read from top-level keys of the wrapped JSON and exposed through
 * getters and a toString.
 */
package com.wellevia.activity.models;

public class TestNetInfo extends BaseInfo {
    /**
     * Every field starts as an empty string, so the getters return "" rather than null when there
     * is no JSON.
     */
    private String addDeviceInfo = "";
    private String data = "";
    private String encrypt = "";
    private String method = "";
    private String signature = "";
    private String url = "";

    public TestNetInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    public String getAddDeviceInfo() {
        return this.addDeviceInfo;
    }

    public String getData() {
        return this.data;
    }

    public String getEncrypt() {
        return this.encrypt;
    }

    public String getMethod() {
        return this.method;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getUrl() {
        return this.url;
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (getJsonObject() != null) {
            this.url = getJsonObject().optString("url");
            this.method = getJsonObject().optString("method");
            // Read as a string, so if the JSON holds an object here, optString returns its JSON
            // text instead of failing.
            this.data = getJsonObject().optString("data");
            // Like addDeviceInfo, this is kept as a string, so a JSON boolean true arrives as
            // "true".
            this.encrypt = getJsonObject().optString("encrypt");
            this.signature = getJsonObject().optString("signature");
            this.addDeviceInfo = getJsonObject().optString("addDeviceInfo");
        }
    }

    @Override
    public String toString() {
        // Prints every field with an m prefix, e.g. TestNetInfo{mUrl='u', mMethod='GET', and so
        // on.
        StringBuilder sb = new StringBuilder();
        sb.append("TestNetInfo{mUrl='");
        sb.append(this.url);
        sb.append('\'');
        sb.append(", mMethod='");
        sb.append(this.method);
        sb.append('\'');
        sb.append(", mData='");
        sb.append(this.data);
        sb.append('\'');
        sb.append(", mEncrypt='");
        sb.append(this.encrypt);
        sb.append('\'');
        sb.append(", mSignature='");
        sb.append(this.signature);
        sb.append('\'');
        sb.append(", mAddDeviceInfo='");
        sb.append(this.addDeviceInfo);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
