/*
 * Wraps a given BaseInfo through the super constructor and, during construction, reads an audio
 * message id from the data object of its JSON.
 */
package com.wellevia.activity.models;

public class AudioMessageInfo extends BaseInfo {
    public String audioMessageId;

    public AudioMessageInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    protected void parseJson() {
        if (checkJsonObjData()) {
            // Stays null if the check fails; a missing key gives an empty string from optString.
            this.audioMessageId = getJsonObject().optJSONObject("data").optString("audioMessageId");
        }
    }
}
