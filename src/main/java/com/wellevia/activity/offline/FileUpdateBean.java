/*
 * Holds a file's version, url and MD5 and converts them to and from a flat JSON object keyed
 * fileversion, fileurl and filemd5, with fromJson and toJson as the two ends of that round trip.
 */
package com.wellevia.activity.offline;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUpdateBean {
    private static final String FILE_VERSION = "fileversion";
    private static final String FILE_URL = "fileurl";
    private static final String FILE_MD5 = "filemd5";
    private String fileversion;
    private String fileurl;
    private String filemd5;

    /**
     * Keys absent from the JSON leave their field null. Any parse failure, such as malformed
     * input, is logged and yields null rather than a partial bean, so callers must check for null.
     */
    public static FileUpdateBean fromJson(String jsonStr) {
        try {
            FileUpdateBean bean = new FileUpdateBean();
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(FILE_VERSION)) {
                bean.setFileversion(jsonObject.getString(FILE_VERSION));
            }
            if (jsonObject.has(FILE_URL)) {
                bean.setFileurl(jsonObject.getString(FILE_URL));
            }
            if (jsonObject.has(FILE_MD5)) {
                bean.setFilemd5(jsonObject.getString(FILE_MD5));
            }
            return bean;
        } catch (Exception e) {
            Logger.e("fromJson Exception e =" + e.getMessage());
            return null;
        }
    }

    private void writeJson(JSONObject jsonObject) throws JSONException {
        // On Android's org.json, putting a null value removes the key, so unset fields are missing
        // from the output and come back null through fromJson.
        jsonObject.put(FILE_VERSION, fileversion);
        jsonObject.put(FILE_URL, fileurl);
        jsonObject.put(FILE_MD5, filemd5);
    }

    public String getFilemd5() {
        return filemd5;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getFileversion() {
        return fileversion;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public void setFileversion(String fileversion) {
        this.fileversion = fileversion;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException is logged, and whatever keys were written before it stay in the
            // returned string.
            writeJson(jsonObject);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return jsonObject.toString();
    }
}
