/*
 * Reads a permission type, a permission name and three tip strings from the data object of the
 * wrapped JSON.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class PermissionInfo extends BaseInfo {
    public String extraTip;
    public String permissionName;
    public String permissionType;
    public String tip1;
    public String tip2;
    public String tip3;

    public PermissionInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject jsonObject = getJsonObject().optJSONObject("data");
            // This separate check means a missing data object leaves every field null; when data
            // is present, absent keys become empty strings.
            if (jsonObject != null) {
                this.permissionType = jsonObject.optString("permissionType");
                this.permissionName = jsonObject.optString("permissionName");
                this.tip3 = jsonObject.optString("tip3");
                this.tip2 = jsonObject.optString("tip2");
                this.tip1 = jsonObject.optString("tip1");
            }
        }
    }
}
