/*
 * Holds the parameters of an image upload, read from a BaseInfo's JSON in two layers: the request
 * fields come from the top level and six image settings come from the nested "data" object. The
 * constructor passes the info to the parent and then runs readJson, so the parent's fields are
 * read first. Each key is read through parseParam, which logs failures, so a missing part leaves
 * only its own fields unset. writeJson writes the parent's part and then the top-level keys.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadInfo extends BaseInfo {

    private String img, imgKey, clipWidth, clipHeight, maxSize, appId;
    /**
     * addDeviceInfo and data default to empty strings while the other fields start as null; since
     * they are read with getString, they keep that default when their key is absent.
     */
    private String url, signature, addDeviceInfo = "", data = "";

    public UploadInfo(BaseInfo baseInfo) {
        super(baseInfo);
        // Only a JSONException is caught, so any other exception from the parent's readJson
        // reaches the caller.
        try {
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseParam(JSONObject data, String key) {
        try {
            // url, addDeviceInfo and data use getString, which throws for an absent key and leaves
            // the field unchanged. The remaining keys use optString, which gives an empty string
            // when the key is absent, so once the data object exists those fields become "" rather
            // than staying null.
            if ("url".equals(key)) {
                url = data.getString(key);
            } else if ("signature".equals(key)) {
                signature = data.optString(key);
            } else if ("appId".equals(key)) {
                appId = data.optString(key);
            } else if ("img".equals(key)) {
                img = data.optString(key);
            } else if ("imgKey".equals(key)) {
                imgKey = data.optString(key);
            } else if ("clipWidth".equals(key)) {
                clipWidth = data.optString(key);
            } else if ("clipHeight".equals(key)) {
                clipHeight = data.optString(key);
            } else if ("maxSize".equals(key)) {
                maxSize = data.optString(key);
            } else if ("addDeviceInfo".equals(key)) {
                addDeviceInfo = data.getString(key);
            } else if ("data".equals(key)) {
                this.data = data.getString(key);
            }
        } catch (JSONException e) {
            Logger2.error(e.toString());
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        parseParam(json, "url");
        parseParam(json, "signature");
        // getString on a nested object returns its JSON text, so this field holds the whole data
        // object as a string, e.g. {"img":"a"} is stored as the text {"img":"a"}.
        parseParam(json, "data");
        // Null when "data" is absent or is not an object. The six calls below then fail inside
        // parseParam and are logged, so the image settings stay null.
        JSONObject data = json.optJSONObject("data");
        parseParam(data, "img");
        parseParam(data, "imgKey");
        parseParam(data, "clipWidth");
        parseParam(data, "clipHeight");
        parseParam(data, "maxSize");
        parseParam(data, "appId");
        parseParam(json, "addDeviceInfo");
    }

    @Override
    public String toString() {
        return "UploadInfo{mUrl='"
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

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);
        // put removes a key whose value is null, so a url that was never read does not appear in
        // the output.
        json.put("url", url);
        json.put("signature", signature);
        JSONObject data = new JSONObject();

        data.putOpt("img", img);
        data.putOpt("imgKey", imgKey);
        data.putOpt("clipWidth", clipWidth);
        data.putOpt("clipHeight", clipHeight);
        data.putOpt("maxSize", maxSize);
        data.putOpt("appId", appId);
        json.put("data", this.data);
        json.put("addDeviceInfo", addDeviceInfo);
    }

    public String getAddDeviceInfo() {
        return this.addDeviceInfo;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getClipHeight() {
        return this.clipHeight;
    }

    public String getClipWidth() {
        return this.clipWidth;
    }

    public String getData() {
        return this.data;
    }

    public String getImgKey() {
        return this.imgKey;
    }

    public String getMaxSize() {
        return this.maxSize;
    }

    public String getImg() {
        return this.img;
    }

    public String getUrl() {
        return this.url;
    }

    public String getSignature() {
        return this.signature;
    }
}
