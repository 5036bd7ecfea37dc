/*
 * Reads a file path and a client message id string from the data object of the wrapped JSON.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class SendFileInfo extends BaseInfo {
    public String clientMsgId;
    public String path;

    public SendFileInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject dataObj = getJsonObject().optJSONObject("data");
            // Both stay null if the check fails; missing keys become empty strings.
            this.path = dataObj.optString("path");
            this.clientMsgId = dataObj.optString("clientMsgId");
        }
    }
}
