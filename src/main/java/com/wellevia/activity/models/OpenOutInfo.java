/*
 * Holds a type and a url read from top-level keys of the wrapped JSON, exposed through getters and
 * toString.
 */
package com.wellevia.activity.models;

public class OpenOutInfo extends BaseInfo {
    private String type;
    private String url;

    public OpenOutInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        // Fields stay null when there is no JSON; missing keys become empty strings.
        if (getJsonObject() != null) {
            this.type = getJsonObject().optString("type");
            this.url = getJsonObject().optString("url");
        }
    }

    @Override
    public String toString() {
        // Builds text such as OpenOutInfo{type='x', url='y'}.
        StringBuilder sb = new StringBuilder();
        sb.append("OpenOutInfo{type='");
        sb.append(this.type);
        sb.append('\'');
        sb.append(", url='");
        sb.append(this.url);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
