/*
 * Models a share message: on top of funcname it holds url, img, title, content and shareApp, all
 * read from top-level fields of the parsed JSON and written back by writeJson. Both constructors
 * end in readJson, the string one through the base constructor.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享json
 */
public class ShareInfo extends BaseInfo {
    private String mUrl;
    private String mImg;
    private String mTitle;
    private String mContent;
    private String mShareApp;

    public ShareInfo(String json) {
        super(json);
    }

    /**
     * b must have been built from JSON text; its parsed object is read again to fill these fields,
     * and a missing funcname is printed and stops reading before any share field.
     */
    public ShareInfo(BaseInfo b) {
        super(b);
        try {
            readJson(b.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key is read in its own try, so one missing key is logged and leaves only that field
     * null; getString turns non-string values into text.
     */
    private void parseParam(JSONObject jsonObject, String Key) {
        try {
            if ("url".equals(Key)) {
                mUrl = jsonObject.getString(Key);
            }
            else if ("img".equals(Key)) {
                mImg = jsonObject.getString(Key);
            }
            else if ("title".equals(Key)) {
                mTitle = jsonObject.getString(Key);
            }
            else if ("content".equals(Key)) {
                mContent = jsonObject.getString(Key);
            }
            else if ("shareApp".equals(Key)) {
                mShareApp = jsonObject.getString(Key);
            }
        } catch (Exception e) {
            Logger2.error("" + e.toString());
        }
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        parseParam(jsonObject, "url");
        parseParam(jsonObject, "img");
        parseParam(jsonObject, "title");
        parseParam(jsonObject, "content");
        parseParam(jsonObject, "shareApp");
    }

    @Override
    public String toString() {
        return "ShareInfo{" + "mUrl='" + mUrl + '\'' + ", mImg='" + mImg + '\'' + ", mTitle='" + mTitle
            + '\'' + ", mContent='" + mContent + '\'' + ", mShareApp='" + mShareApp + '\'' + '}';
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);

        // put with a null value drops the key, so unset fields are left out of the output.
        jsonObject.put("url", mUrl);
        jsonObject.put("img", mImg);
        jsonObject.put("title", mTitle);
        jsonObject.put("content", mContent);
        jsonObject.put("shareApp", mShareApp);
    }

    public String getContent() {
        return mContent;
    }

    public String getImg() {
        return mImg;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
