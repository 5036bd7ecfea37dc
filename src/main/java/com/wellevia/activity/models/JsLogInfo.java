/*
 * Carries a log message and a level read from top-level keys of the wrapped JSON, with getters and
 * a readable toString.
 */
package com.wellevia.activity.models;

public class JsLogInfo extends BaseInfo {
    /**
     * Both stay null when getJsonObject returns null; otherwise missing keys become empty strings.
     */
    private String level;
    private String log;

    public JsLogInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    public String getLevel() {
        return this.level;
    }

    public String getLog() {
        return this.log;
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (getJsonObject() != null) {
            this.log = getJsonObject().optString("log");
            this.level = getJsonObject().optString("level");
        }
    }

    @Override
    public String toString() {
        // Builds text such as JsLog{mLog='text', mLevel='info'}, and null fields print as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("JsLog{mLog='");
        sb.append(this.log);
        sb.append('\'');
        sb.append(", mLevel='");
        sb.append(this.level);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
