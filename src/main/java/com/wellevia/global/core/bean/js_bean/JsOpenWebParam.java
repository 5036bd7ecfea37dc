/*
 * Parameters for opening a web page: the URL and an int flag for whether a navigation bar is
 * shown. Gson fills both from the url and isNeedNavigationBar keys.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsOpenWebParam {
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("isNeedNavigationBar")
    @Expose
    private int isNeedNavigationBar;

    @Override
    public String toString() {
        return "JsOpenWebParam{" +
                "url='" + url + '\'' +
                ", isNeedNavigationBar=" + isNeedNavigationBar +
                '}';
    }

    public int getIsNeedNavigationBar() {
        return isNeedNavigationBar;
    }

    public String getUrl() {
        return url;
    }

    public void setIsNeedNavigationBar(int isNeedNavigationBar) {
        this.isNeedNavigationBar = isNeedNavigationBar;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
