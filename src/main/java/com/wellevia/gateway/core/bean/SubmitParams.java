/*
 * Wraps one app user id and turns it into JSON with a default Gson, giving {"appUserId":"..."};
 * default Gson leaves null fields out, so a null id yields {}.
 */
package com.wellevia.gateway.core.bean;

import com.google.gson.Gson;

public class SubmitParams {
    private String appUserId;

    public SubmitParams(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String toJson() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
