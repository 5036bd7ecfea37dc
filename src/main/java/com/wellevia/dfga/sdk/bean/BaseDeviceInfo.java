/*
 * Holds the device fields that Gson sends and ORMLite stores. Each field has a short JSON key and
 * a longer column name, for example "dc" in JSON and deviceCarrier in the table.
 */
package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * The device fields shared by every device record: SDK version, carrier, ip, network and os.
 */
public class BaseDeviceInfo {

    @Expose
    @SerializedName("sdk")
    @DatabaseField(columnName = "sdkVersion")
    protected String sdkVersion;

    @Expose
    @SerializedName("dc")
    @DatabaseField(columnName = "deviceCarrier")
    protected String deviceCarrier = "NULL";

    @Expose
    @SerializedName("ip")
    @DatabaseField(columnName = "ip")
    protected String ip = "NULL";

    @Expose
    @SerializedName("net")
    @DatabaseField(columnName = "net")
    protected String net = "NULL";

    @Expose
    @SerializedName("os")
    @DatabaseField(columnName = "osType")
    protected String osType;

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public String getIp() {
        return ip;
    }

    public String getNet() {
        return net;
    }

    public String getOsType() {
        return osType;
    }
}
