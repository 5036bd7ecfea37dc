/*
 * Contract that DfgaManager forwards to: set up once with a context, then send named events with
 * key-value maps.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import java.util.HashMap;

public interface IDfgaInterface {

    String WEB_DEFAULT = "sdkweb";
    String WEB_UNITY = "unityweb";

    void initAppInfo(Context context, String taskVersion);
    void uploadEvent(String eventKey, HashMap hint);

}
