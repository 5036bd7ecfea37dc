/*
 * Carries a license response through Gson mappings for an id, a license, a license key, a package
 * name and a player app id.
 */
package com.wellevia.activity.bean.open;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlbumLicenseResult {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("license")
    private String license;

    @Expose
    @SerializedName("licenseKey")
    private String licenseKey;

    @Expose
    @SerializedName("packageName")
    private String packageName;

    /**
     * An int, so a missing "playerAppId" key gives 0 rather than null.
     */
    @Expose
    @SerializedName("playerAppId")
    private int playerAppId;

    /**
     * The getters and setters do no checking; the string fields stay null until they are
     * deserialised or set.
     */
    public String getId() {
        return this.id;
    }

    public String getLicense() {
        return this.license;
    }

    public String getLicenseKey() {
        return this.licenseKey;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getPlayerAppId() {
        return this.playerAppId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlayerAppId(int playerAppId) {
        this.playerAppId = playerAppId;
    }
}
