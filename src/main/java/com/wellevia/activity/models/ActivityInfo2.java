/*
 * Turns a parsed message's "data" object into an activity description: the base constructor shares
 * the parsed JSON, then parseJson copies the "type" string and the integer list "actIds" into
 * public fields.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityInfo2 extends BaseInfo {

    public ArrayList<Integer> actIds = new ArrayList<>();
    public String type;


    public ActivityInfo2(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject optJSONObject = getJsonObject().optJSONObject("data");
            type = optJSONObject.optString("type");
            JSONArray optJSONArray = optJSONObject.optJSONArray("actIds");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    // optInt yields 0 for an entry that is not a number, so [3, "x"] becomes [3,
                    // 0].
                    actIds.add(optJSONArray.optInt(i));
                }
            }
        }
    }
}
