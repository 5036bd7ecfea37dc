/*
 * Holds settings under keys such as firebaseConfig, naverClientId, facebookAppId and
 * appleClientId. It also holds URL strings, app ids, a redirect URL, the package name, a web
 * domain and an int funType. Gson fills the top level from matching keys and builds a
 * JsFirebaseConfig from the nested firebaseConfig object. Every field has a getter and setter, so
 * the bean can be parsed from JSON or filled in code.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsThirdLoginBean {
    @SerializedName("firebasejsURL")
    @Expose
    private String firebasejsURL;
    @SerializedName("hl")
    @Expose
    private String hl;
    /**
     * This key holds an object, and Gson builds a JsFirebaseConfig from it. The field stays null
     * when the key is missing or null.
     */
    @SerializedName("firebaseConfig")
    @Expose
    private JsFirebaseConfig firebaseConfig;
    @SerializedName("appId")
    @Expose
    private String appId;
    @SerializedName("directURL")
    @Expose
    private String directURL;
    @SerializedName("packageName")
    @Expose
    private String packageName;
    @SerializedName("webdomain")
    @Expose
    private String webdomain;
    @SerializedName("naverClientId")
    @Expose
    private String naverClientId;
    /**
     * The accessors for this field are spelled getxClientData and setxClientData, with a lowercase
     * x, and callers must use those exact names.
     */
    @SerializedName("xClientData")
    @Expose
    private String xClientData;
    @SerializedName("fbsdkjsurl")
    @Expose
    private String fbsdkjsurl;
    @SerializedName("facebookAppId")
    @Expose
    private String facebookAppId;
    /**
     * funType is the only int at the top level, so a missing key reads as 0. The code that reads
     * it decides what each value selects.
     */
    @SerializedName("funType")
    @Expose
    private int funType;
    @SerializedName("appleClientId")
    @Expose
    private String appleClientId;

    /**
     * Labels the output JsUserInfo and lists fields in alphabetical order rather than declaration
     * order. The nested firebaseConfig is printed through JsFirebaseConfig's own toString.
     */
    @Override
    public String toString() {
        return "JsUserInfo{" +
                "appId='" + appId + '\'' +
                ", appleClientId='" + appleClientId + '\'' +
                ", directURL='" + directURL + '\'' +
                ", facebookAppId='" + facebookAppId + '\'' +
                ", fbsdkjsurl='" + fbsdkjsurl + '\'' +
                ", firebaseConfig=" + firebaseConfig +
                ", firebasejsURL='" + firebasejsURL + '\'' +
                ", funType=" + funType +
                ", hl='" + hl + '\'' +
                ", naverClientId='" + naverClientId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", webdomain='" + webdomain + '\'' +
                ", xClientData='" + xClientData + '\'' +
                '}';
    }

    public String getAppId() {
        return appId;
    }

    public String getAppleClientId() {
        return appleClientId;
    }

    public String getDirectURL() {
        return directURL;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public String getFbsdkjsurl() {
        return fbsdkjsurl;
    }

    public JsFirebaseConfig getFirebaseConfig() {
        return firebaseConfig;
    }

    public String getFirebasejsURL() {
        return firebasejsURL;
    }

    public int getFunType() {
        return funType;
    }

    public String getHl() {
        return hl;
    }

    public String getNaverClientId() {
        return naverClientId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getWebdomain() {
        return webdomain;
    }

    public String getxClientData() {
        return xClientData;
    }

    /**
     * Setters store values as given. Gson does not call them, because it writes the fields
     * directly by reflection.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppleClientId(String appleClientId) {
        this.appleClientId = appleClientId;
    }

    public void setDirectURL(String directURL) {
        this.directURL = directURL;
    }

    /**
     * The parameter is spelled faceBookAppId, but it writes the facebookAppId field, which Gson
     * maps to the key facebookAppId.
     */
    public void setFacebookAppId(String faceBookAppId) {
        this.facebookAppId = faceBookAppId;
    }

    public void setFbsdkjsurl(String fbsdkjsurl) {
        this.fbsdkjsurl = fbsdkjsurl;
    }

    public void setFirebaseConfig(JsFirebaseConfig firebaseConfig) {
        this.firebaseConfig = firebaseConfig;
    }

    public void setFirebasejsURL(String firebasejsURL) {
        this.firebasejsURL = firebasejsURL;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public void setHl(String hl) {
        this.hl = hl;
    }

    public void setNaverClientId(String naverClientId) {
        this.naverClientId = naverClientId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setWebdomain(String webdomain) {
        this.webdomain = webdomain;
    }

    public void setxClientData(String xClientData) {
        this.xClientData = xClientData;
    }

    /**
     * This is a static nested class, so Gson can create it without an outer JsThirdLoginBean
     * instance. Its eight string keys share the names of a Firebase web app configuration object,
     * and each value is copied as given with no checks.
     */
    public static class JsFirebaseConfig {
        @SerializedName("apiKey")
        @Expose
        private String apiKey;
        @SerializedName("authDomain")
        @Expose
        private String authDomain;
        @SerializedName("databaseURL")
        @Expose
        private String databaseURL;
        @SerializedName("projectId")
        @Expose
        private String projectId;
        @SerializedName("storageBucket")
        @Expose
        private String storageBucket;
        @SerializedName("messagingSenderId")
        @Expose
        private String messagingSenderId;
        @SerializedName("appId")
        @Expose
        private String appId;
        @SerializedName("measurementId")
        @Expose
        private String measurementId;

        /**
         * Prints all eight fields in alphabetical order by name.
         */
        @Override
        public String toString() {
            return "JsFirebaseConfig{" +
                    "apiKey='" + apiKey + '\'' +
                    ", appId='" + appId + '\'' +
                    ", authDomain='" + authDomain + '\'' +
                    ", databaseURL='" + databaseURL + '\'' +
                    ", measurementId='" + measurementId + '\'' +
                    ", messagingSenderId='" + messagingSenderId + '\'' +
                    ", projectId='" + projectId + '\'' +
                    ", storageBucket='" + storageBucket + '\'' +
                    '}';
        }

        /**
         * The getters return the stored strings, with nothing derived or defaulted, so a missing
         * key gives null.
         */
        public String getApiKey() {
            return apiKey;
        }

        public String getAppId() {
            return appId;
        }

        public String getAuthDomain() {
            return authDomain;
        }

        public String getDatabaseURL() {
            return databaseURL;
        }

        public String getMeasurementId() {
            return measurementId;
        }

        public String getMessagingSenderId() {
            return messagingSenderId;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getStorageBucket() {
            return storageBucket;
        }

        /**
         * Each setter replaces one value, so code can build a configuration without JSON.
         */
        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAuthDomain(String authDomain) {
            this.authDomain = authDomain;
        }

        public void setDatabaseURL(String databaseURL) {
            this.databaseURL = databaseURL;
        }

        public void setMeasurementId(String measurementId) {
            this.measurementId = measurementId;
        }

        public void setMessagingSenderId(String messagingSenderId) {
            this.messagingSenderId = messagingSenderId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public void setStorageBucket(String storageBucket) {
            this.storageBucket = storageBucket;
        }
    }
}
