/*
 * Reads a player control command from "data": the player id, the command type, its text value and
 * a volume that defaults to 100. When the type is "position", the value is also split into
 * numbers.
 */
package com.wellevia.activity.models;

import android.text.TextUtils;

import org.json.JSONObject;

public class PlayerControlInfo extends BaseInfo {

    public String playerId;

    public String type;

    public String value;

    public int volume;

    public float[] positions;

    public PlayerControlInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        JSONObject optJSONObject = getJsonObject().optJSONObject("data");
        if (optJSONObject != null) {
            this.playerId = optJSONObject.optString("playerId");
            this.volume = optJSONObject.optInt("volume", 100);
            this.type = optJSONObject.optString("type");
            this.value = optJSONObject.optString("value");
            if (!TextUtils.isEmpty(this.value) && TextUtils.equals(this.type, "position")) {
                // Comma-separated parts become floats in order, e.g. "10,20.5,300,200" gives {10,
                // 20.5, 300, 200}; a part that is not a number makes Float.parseFloat throw
                // NumberFormatException out of the constructor.
                String[] split = this.value.split(",");
                if (split != null && split.length > 0) {
                    this.positions = new float[split.length];
                    for (int i = 0; i < split.length; i++) {
                        this.positions[i] = Float.parseFloat(split[i]);
                    }
                }
            }
        }
    }
}
