/*
 * Gathers image upload parameters: url and signature from the message's top level, the remaining
 * settings from its "data" object, and the JSON text of the whole "data" object in dataJson. All
 * values are kept as strings and exposed through getters; toString prints every field except
 * dataJson.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class UploadInfo extends BaseInfo {
    private String appId;
    private String img;
    private String maxSize;
    private String signature;
    private String imgKey;
    private String clipWidth;
    private String clipHeight;
    /**
     * Start as empty strings, so these two are never null even when no "data" object exists, while
     * the other fields stay null.
     */
    private String addDeviceInfo = "";
    private String dataJson = "";
    private String url;

    public UploadInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    public String getAddDeviceInfo() {
        return addDeviceInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getClipHeight() {
        return clipHeight;
    }

    public String getClipWidth() {
        return clipWidth;
    }

    public String getDataJson() {
        return dataJson;
    }

    public String getImgKey() {
        return imgKey;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            // Read from the top level of the message, beside "data", not inside it.
            url = getJsonObject().optString("url");
            signature = getJsonObject().optString("signature");
            JSONObject optJSONObject = getJsonObject().optJSONObject("data");
            appId = optJSONObject.optString("appId");
            img = optJSONObject.optString("img");
            imgKey = optJSONObject.optString("imgKey");
            // optString turns numeric values into text, so "clipWidth": 720 is kept as "720".
            clipWidth = optJSONObject.optString("clipWidth");
            clipHeight = optJSONObject.optString("clipHeight");
            maxSize = optJSONObject.optString("maxSize");
            // Becomes an empty string when the key is absent, matching its initial value.
            addDeviceInfo = optJSONObject.optString("addDeviceInfo");
            // Serializes the full "data" object, including keys not copied into the fields above.
            dataJson = optJSONObject.toString();
        }
    }

    @Override
    public String toString() {
        return "UploadInfo{"
                + "mUrl='"
                + url
                + '\''
                + ", mImgKey='"
                + imgKey
                + '\''
                + ", mClipWidth='"
                + clipWidth
                + '\''
                + ", mClipHeight='"
                + clipHeight
                + '\''
                + ", mMaxSize='"
                + maxSize
                + '\''
                + ", appId='"
                + appId
                + '\''
                + ", signature='"
                + signature
                + '\''
                + ", mImg='"
                + img
                + '\''
                + ", mAddDeviceInfo='"
                + addDeviceInfo
                + '\''
                + '}';
    }
}
