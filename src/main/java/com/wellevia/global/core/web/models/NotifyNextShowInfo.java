/*
 * Reads disable, url and expireTime from the nested "data" object of a BaseInfo's JSON. writeJson
 * puts them back into a fresh nested "data" object after the parent's part.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyNextShowInfo extends BaseInfo {

    private boolean disable;
    private long expireTime;
    private String url;

    public NotifyNextShowInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            readJson(baseInfo.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseParam(JSONObject data, String key) {
        try {
            if ("disable".equals(key) && data.has("disable")) {
                disable = data.getBoolean(key);
            } else if ("url".equals(key) && data.has("url")) {
                url = data.getString(key);
            } else if ("expireTime".equals(key) && data.has("expireTime")) {
                expireTime = data.getLong(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        // optJSONObject gives null when "data" is absent or is not an object. Each parseParam call
        // then throws NullPointerException on has, which its catch logs, so the fields keep their
        // defaults of false, null and 0.
        JSONObject data = json.optJSONObject("data");
        parseParam(data, "disable");
        parseParam(data, "url");
        parseParam(data, "expireTime");
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);
        JSONObject data = new JSONObject();

        // putOpt skips null values, so a url that was never read is left out, while disable and
        // expireTime are always written, as false and 0 when nothing was read.
        data.putOpt("disable", disable);
        data.putOpt("url", url);
        data.putOpt("expireTime", expireTime);

        json.putOpt("data", data);
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public boolean isDisable() {
        return this.disable;
    }

    public String getUrl() {
        return this.url;
    }
}
