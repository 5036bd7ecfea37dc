/*
 * Gson holder with getters only: the six fields are filled by deserialization, cannot be set from
 * code, and any field the server omits reads as null.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of /c/api/ip/getData: where the device's IP address is.
 */
public class IpLocationResult {

    /**
     * Each location part is a separate string; none is parsed or checked against the others here.
     */
    @Expose
    @SerializedName("ip")
    private String ip;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("countryAbbr")
    private String countryAbbr;

    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    @Expose
    @SerializedName("province")
    private String province;

    @Expose
    @SerializedName("city")
    private String city;

    public String getIp() {
        return ip;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
