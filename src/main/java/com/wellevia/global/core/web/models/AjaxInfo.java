/*
 * Holds the parameters of a web request taken from a BaseInfo's JSON as six strings, all read from
 * the top level of that JSON. The constructor passes the BaseInfo to the parent and then runs
 * readJson on the same info's JSON object, so the parent reads its part before these keys are
 * pulled. writeJson does the reverse, writing the parent's part and then the same six keys. A key
 * that is absent or fails to read leaves its field at the empty-string default.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class AjaxInfo extends BaseInfo {

    private String method = "";
    private String data = "";
    private String encrypt = "";
    private String signature = "";
    private String addDeviceInfo = "";
    private String url = "";

    public AjaxInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            // Any exception from reading is printed and swallowed, so construction never fails;
            // fields keep their defaults or whatever was read before the failure.
            readJson(baseInfo.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key maps to one field and is read with getString, which throws when the key is absent.
     * The catch only logs, so the field keeps its earlier value and one missing key does not stop
     * the other keys from being read. Unknown keys are ignored.
     */
    private void parseParam(JSONObject data, String key) {
        try {
            if ("url".equals(key)) {
                url = data.getString(key);
            } else if ("method".equals(key)) {
                method = data.getString(key);
            } else if ("data".equals(key)) {
                this.data = data.getString(key);
            } else if ("encrypt".equals(key)) {
                encrypt = data.getString(key);
            } else if ("signature".equals(key)) {
                signature = data.getString(key);
            } else if ("addDeviceInfo".equals(key)) {
                addDeviceInfo = data.getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        parseParam(json, "url");
        parseParam(json, "method");
        parseParam(json, "data");
        parseParam(json, "encrypt");
        parseParam(json, "signature");
        parseParam(json, "addDeviceInfo");
    }

    @Override
    public String toString() {
        return "TestNetInfo{mUrl='"
                + url
                + '\''
                + ", mMethod='"
                + method
                + '\''
                + ", mData='"
                + data
                + '\''
                + ", mEncrypt='"
                + encrypt
                + '\''
                + ", mSignature='"
                + signature
                + '\''
                + ", mAddDeviceInfo='"
                + addDeviceInfo
                + '\''
                + '}';
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        // Fields start as empty strings and getString never yields null, so all six keys are
        // present in the output.
        super.writeJson(json);
        json.put("url", url);
        json.put("method", method);
        json.put("data", data);
        json.put("encrypt", encrypt);
        json.put("signature", signature);
        json.put("addDeviceInfo", addDeviceInfo);
    }

    public String getAddDeviceInfo() {
        return this.addDeviceInfo;
    }

    public String getData() {
        return this.data;
    }

    public String getEncrypt() {
        return this.encrypt;
    }

    public String getMethod() {
        return this.method;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getUrl() {
        return this.url;
    }
}
