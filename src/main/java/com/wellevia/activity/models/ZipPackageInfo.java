/*
 * Turns the zipInfo array under data into a list of ZipItem entries. Each entry holds a version, a
 * download url, a name, a default image url and an MD5 string.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZipPackageInfo extends BaseInfo {
    /**
     * Stays empty when data has no zipInfo array or the check fails.
     */
    public List<ZipItem> zipItems = new ArrayList<>();

    /**
     * A plain holder with no parsing of its own; parseJson fills its fields.
     */
    public static class ZipItem {
        public String defaultImageUrl;
        public String url;
        public int version;
        public String zipFileMD5;
        public String zipName;
    }

    public ZipPackageInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONArray arrayData = getJsonObject().optJSONObject("data").optJSONArray("zipInfo");
            if (arrayData != null) {
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject obj = arrayData.optJSONObject(i);
                    // Elements that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (obj != null) {
                        ZipItem item = new ZipItem();
                        // A missing version becomes 0, and missing string keys become empty
                        // strings.
                        item.version = obj.optInt("version", 0);
                        item.url = obj.optString("url");
                        item.zipName = obj.optString("zipName");
                        item.defaultImageUrl = obj.optString("defaultImageUrl");
                        item.zipFileMD5 = obj.optString("zipFileMD5");
                        this.zipItems.add(item);
                    }
                }
            }
        }
    }
}
