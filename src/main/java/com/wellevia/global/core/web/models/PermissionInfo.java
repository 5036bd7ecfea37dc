/*
 * Reads a permission type, a permission name and three tip texts from the nested "data" object of
 * a BaseInfo's JSON into public fields; it writes nothing back itself.
 */
package com.wellevia.global.core.web.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionInfo extends BaseInfo {

    public String permissionType, permissionName, tip1, tip2, tip3;

    public PermissionInfo(BaseInfo info) {
        super(info);
        try {
            readJson(info.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);

        // If "data" is missing or is not an object, the first has call throws
        // NullPointerException, which the constructor prints, and all five fields stay null.
        JSONObject data = json.optJSONObject("data");

        // Each read is guarded by has, so a field is set whenever its key is present, even to an
        // empty string.
        if (data.has("permissionType")) {
            permissionType = data.optString("permissionType");
        }

        if (data.has("permissionName")) {
            permissionName = data.optString("permissionName");
        }

        if (data.has("tip1")) {
            tip1 = data.optString("tip1");
        }

        if (data.has("tip2")) {
            tip2 = data.optString("tip2");
        }

        if (data.has("tip3")) {
            tip3 = data.optString("tip3");
        }
    }
}
