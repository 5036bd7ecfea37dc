/*
 * Reads a player id string from the data object of the wrapped JSON during construction.
 */
package com.wellevia.activity.models;

public class PlayerInfo2 extends BaseInfo {
    public String playerId;

    public PlayerInfo2(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            // Null if the check fails, and an empty string if the key is absent.
            this.playerId = getJsonObject().optJSONObject("data").optString("playerId");
        }
    }
}
