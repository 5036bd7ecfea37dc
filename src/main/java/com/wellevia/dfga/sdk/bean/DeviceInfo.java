/*
 * Holds one snapshot of device attributes that ORMLite stores as a row of the "deviceinfo" table
 * and that Gson writes as JSON under short keys. Each field has its own column name and, when
 * marked @Expose, its own JSON key, so the Java name, the column and the key can all differ:
 * cpuInfo, for example, is stored in column ref0 and written as "cpu". Setters assign one field
 * and mostly return this, so calls can be chained, and getters return the stored value unchanged.
 * Five more values (sdkVersion, deviceCarrier, ip, net, osType) are declared in BaseDeviceInfo and
 * are reached here through setters and overriding getters.
 */
package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.annotation.InternalField;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * ORMLite maps this class to the named table using each field's columnName, not the Java field
 * name. Raw SQL or query builders must therefore use the column names: deviceId is column
 * "deviceId", but mainBoard is "main_board" and deviceTime is "device_time".
 */
@DatabaseTable(tableName = "deviceinfo")
public final class DeviceInfo extends BaseDeviceInfo {

    /**
     * ORMLite fills id on insert because generatedId is true, so an object built in memory holds 0
     * until it is created in the database. Because equals and hashCode include id, a stored row
     * with id 7 and an unsaved copy holding identical values (id 0) are not equal.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    @InternalField
    private int id;

    @InternalField
    @DatabaseField(columnName = "ext")
    private String ext;

    /**
     * uniqueDeviceId starts as null, unlike deviceId and adId, which start as the text "NULL". An
     * unset value is therefore a null column here but the four-letter string there.
     */
    @Expose
    @SerializedName("udid")
    @DatabaseField(columnName = "udid")
    private String uniqueDeviceId;

    /**
     * Defaults to the literal string "NULL". Code that tests for an unset id must compare against
     * that text, because the field is null only after an explicit setDeviceId(null).
     */
    @Expose
    @SerializedName("did")
    @DatabaseField(columnName = "deviceId")
    private String deviceId = "NULL";

    @Expose
    @SerializedName("ndid")
    @DatabaseField(columnName = "ndid")
    private String newDeviceId;

    @Expose
    @SerializedName("adid")
    @DatabaseField(columnName = "adid")
    private String adId = "NULL";

    @Expose
    @SerializedName("afid")
    @DatabaseField(columnName = "afid")
    private String afid = "NULL";

    /**
     * androidId, deviceType, deviceModel and deviceSys have no default and stay null until set. A
     * default Gson omits null fields from the JSON unless serializeNulls is enabled, whereas the
     * "NULL"-defaulted fields always appear as that string.
     */
    @Expose
    @SerializedName("anid")
    @DatabaseField(columnName = "androidId")
    private String androidId;

    @Expose
    @SerializedName("dtp")
    @DatabaseField(columnName = "deviceType")
    private String deviceType;

    @Expose
    @SerializedName("dmd")
    @DatabaseField(columnName = "deviceModel")
    private String deviceModel;

    @Expose
    @SerializedName("dss")
    @DatabaseField(columnName = "deviceSys")
    private String deviceSys;

    /**
     * Defaults to "NULL", like mac, idfa, vendorId, jb, ssid, bssid, memory, disk and mainBoard.
     */
    @Expose
    @SerializedName("dnm")
    @DatabaseField(columnName = "deviceName")
    private String deviceName = "NULL";

    @Expose
    @SerializedName(value = "mac")
    @DatabaseField(columnName = "mac")
    private String mac = "NULL";

    @Expose
    @SerializedName(value = "idfa")
    @DatabaseField(columnName = "idfa")
    private String idfa = "NULL";

    @Expose
    @SerializedName("vdid")
    @DatabaseField(columnName = "vendorId")
    private String vendorId = "NULL";

    @Expose
    @SerializedName("jb")
    @DatabaseField(columnName = "jb")
    private String jb = "NULL";

    /**
     * resolution has no default and is kept as whatever string the caller supplies; the class does
     * not parse it into numbers.
     */
    @Expose
    @SerializedName("res")
    @DatabaseField(columnName = "resolution")
    private String resolution;

    @Expose
    @SerializedName("ssid")
    @DatabaseField(columnName = "ssid")
    private String ssid = "NULL";

    @Expose
    @SerializedName("bsid")
    @DatabaseField(columnName = "bssid")
    private String bssid = "NULL";

    /**
     * memory and disk are plain strings. No unit or format is applied here, so the caller that
     * sets them decides what the text holds.
     */
    @Expose
    @SerializedName("mmr")
    @DatabaseField(columnName = "memory")
    private String memory = "NULL";

    @Expose
    @SerializedName("disk")
    @DatabaseField(columnName = "disk")
    private String disk = "NULL";

    @Expose
    @SerializedName("mbd")
    @DatabaseField(columnName = "main_board")
    private String mainBoard = "NULL";

    /**
     * deviceTime has no default and is stored as passed; the class neither formats nor parses it.
     */
    @Expose
    @SerializedName("dt")
    @DatabaseField(columnName = "device_time")
    private String deviceTime;

    /**
     * Defaults to "NULL", so getCountry returns that text, not null, until setCountry runs.
     */
    @Expose
    @SerializedName("cty")
    @DatabaseField(columnName = "country")
    private String country = "NULL";

    @Expose
    @SerializedName("soc")
    @DatabaseField(columnName = "sim_operator_code")
    private String simOperatorCode = "NULL";

    @Expose
    @SerializedName("lag")
    @DatabaseField(columnName = "language")
    private String language = "NULL";

    @Expose
    @SerializedName("phn")
    @DatabaseField(columnName = "phone_number")
    private String phoneNumber = "NULL";

    @Expose
    @SerializedName("adm")
    @DatabaseField(columnName = "adm")
    private String admonitor = "NULL";

    @Expose
    @SerializedName("pn")
    @DatabaseField(columnName = "pn")
    private String packageName = "NULL";

    /**
     * The fields from cpuInfo down to reservedField9 use the generic columns ref0 to ref9 in
     * order. The table only numbers them, and the Java name says what each holds. Of these,
     * cpuInfo, gpuInfo, imei, emulatorIndex and cpuCount are also exposed to JSON, under "cpu",
     * "gpu", "imei", "emn" and "cpuc".
     */
    @Expose
    @SerializedName("cpu")
    @DatabaseField(columnName = "ref0")
    private String cpuInfo;

    @Expose
    @SerializedName("gpu")
    @DatabaseField(columnName = "ref1")
    private String gpuInfo;

    @Expose
    @SerializedName("imei")
    @DatabaseField(columnName = "ref2")
    private String imei;

    @Expose
    @SerializedName("emn")
    @DatabaseField(columnName = "ref3")
    private String emulatorIndex;

    @Expose
    @SerializedName("cpuc")
    @DatabaseField(columnName = "ref4")
    private String cpuCount;

    /**
     * reservedField5 has a column, but no method in this class reads or writes it, and equals,
     * hashCode and toString all skip it. A value loaded into it from the database therefore
     * changes no comparison.
     */
    @InternalField
    @DatabaseField(columnName = "ref5")
    private String reservedField5;

    /**
     * reservedField6 to 9 have no accessors here either. Unlike reservedField5, they are compared
     * in equals and hashed in hashCode.
     */
    @InternalField
    @DatabaseField(columnName = "ref6")
    private String reservedField6;

    @InternalField
    @DatabaseField(columnName = "ref7")
    private String reservedField7;

    @InternalField
    @DatabaseField(columnName = "ref8")
    private String reservedField8;

    @InternalField
    @DatabaseField(columnName = "ref9")
    private String reservedField9;

    /**
     * Like most setters here, this assigns the field and returns this, so a record can be built in
     * one chain such as setCountry(c).setLanguage(l).setSimOperatorCode(s). Null is accepted and
     * replaces the "NULL" default.
     */
    public DeviceInfo setSimOperatorCode(String simOperatorCode) {
        this.simOperatorCode = simOperatorCode;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public DeviceInfo setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getSimOperatorCode() {
        return simOperatorCode;
    }

    public DeviceInfo setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public DeviceInfo setMainBoard(String mainBoard) {
        this.mainBoard = mainBoard;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public DeviceInfo setAdmonitor(String admonitor) {
        this.admonitor = admonitor;
        return this;
    }

    public String getMainBoard() {
        return mainBoard;
    }

    public DeviceInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getAdmonitor() {
        return admonitor;
    }

    public DeviceInfo setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public DeviceInfo setGpuInfo(String gpuInfo) {
        this.gpuInfo = gpuInfo;
        return this;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public DeviceInfo setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public String getGpuInfo() {
        return gpuInfo;
    }

    public DeviceInfo setEmulatorIndex(String emulatorIndex) {
        this.emulatorIndex = emulatorIndex;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public DeviceInfo setCpuCount(String cpuCount) {
        this.cpuCount = cpuCount;
        return this;
    }

    public String getEmulatorIndex() {
        return emulatorIndex;
    }

    public String getCpuCount() {
        return cpuCount;
    }

    /**
     * Returns 0 until ORMLite assigns the generated id.
     */
    public int getId() {
        return id;
    }

    /**
     * sdkVersion is declared in BaseDeviceInfo. This setter writes the inherited field and returns
     * this typed as DeviceInfo, so a chain can go on with this class's setters.
     */
    public DeviceInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public DeviceInfo setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * Overrides the base accessor and returns the inherited field directly.
     */
    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    public DeviceInfo setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceInfo setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
        return this;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    public DeviceInfo setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    /**
     * Uses Objects.equals, so two nulls match while null never equals the string "NULL". Every
     * field declared in this class takes part except reservedField5. The inherited sdkVersion,
     * deviceCarrier, ip, net and osType are not compared, so two records that differ only in ip
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An instanceof test is enough here because the class is final, so no subclass can make
        // equality asymmetric.
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo that = (DeviceInfo) o;
        // id is compared first, so a stored row and an unsaved copy differ even when every other
        // value matches.
        return getId() == that.getId() && Objects.equals(getAdId(), that.getAdId())
                && Objects.equals(getAfid(), that.getAfid())
                && Objects.equals(getAndroidId(), that.getAndroidId())
                && Objects.equals(getBssid(), that.getBssid())
                && Objects.equals(getCountry(), that.getCountry())
                && Objects.equals(getDeviceId(), that.getDeviceId())
                && Objects.equals(getDeviceModel(), that.getDeviceModel())
                && Objects.equals(getDeviceName(), that.getDeviceName())
                && Objects.equals(getDeviceSys(), that.getDeviceSys())
                && Objects.equals(getDeviceTime(), that.getDeviceTime())
                && Objects.equals(getDeviceType(), that.getDeviceType())
                && Objects.equals(getDisk(), that.getDisk())
                && Objects.equals(getIdfa(), that.getIdfa())
                && Objects.equals(getLanguage(), that.getLanguage())
                && Objects.equals(getMac(), that.getMac())
                && Objects.equals(getMainBoard(), that.getMainBoard())
                && Objects.equals(getMemory(), that.getMemory())
                && Objects.equals(getNewDeviceId(), that.getNewDeviceId())
                && Objects.equals(getPhoneNumber(), that.getPhoneNumber())
                && Objects.equals(getResolution(), that.getResolution())
                && Objects.equals(getSimOperatorCode(), that.getSimOperatorCode())
                && Objects.equals(getSsid(), that.getSsid())
                && Objects.equals(getUniqueDeviceId(), that.getUniqueDeviceId())
                && Objects.equals(getVendorId(), that.getVendorId())
                && Objects.equals(getJb(), that.getJb())
                && Objects.equals(getAdmonitor(), that.getAdmonitor())
                && Objects.equals(getPackageName(), that.getPackageName())
                && Objects.equals(getCpuInfo(), that.getCpuInfo())
                && Objects.equals(getGpuInfo(), that.getGpuInfo())
                && Objects.equals(getImei(), that.getImei())
                && Objects.equals(getEmulatorIndex(), that.getEmulatorIndex())
                && Objects.equals(getCpuCount(), that.getCpuCount())
                && Objects.equals(reservedField6, that.reservedField6)
                && Objects.equals(reservedField7, that.reservedField7)
                && Objects.equals(reservedField8, that.reservedField8)
                && Objects.equals(reservedField9, that.reservedField9)
                && Objects.equals(ext, that.ext);
    }

    public DeviceInfo setAfid(String afid) {
        this.afid = afid;
        return this;
    }

    public String getAdId() {
        return adId;
    }

    public DeviceInfo setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public String getAfid() {
        return afid;
    }

    public DeviceInfo setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * Hashes the same values as equals except cpuCount. Hashing a subset keeps the contract,
     * because equal objects still agree on every hashed value: records that differ only in
     * cpuCount ("4" versus "8") are unequal but hash alike. All inputs are mutable, so changing a
     * field after the object is placed in a HashSet or used as a HashMap key stops it from being
     * found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId(), getAdId(), getAfid(), getAndroidId(), getBssid(),
                getCountry(), getDeviceId(), getDeviceModel(), getDeviceName(), getDeviceSys(),
                getDeviceTime(), getDeviceType(), getDisk(), getIdfa(), getLanguage(), getMac(),
                getMainBoard(), getMemory(), getNewDeviceId(), getPhoneNumber(), getResolution(),
                getSimOperatorCode(), getSsid(), getUniqueDeviceId(), getVendorId(), getJb(),
                getAdmonitor(), getPackageName(), getCpuInfo(), getGpuInfo(), getImei(),
                getEmulatorIndex(), reservedField6, reservedField7, reservedField8, reservedField9, ext);
    }

    public DeviceInfo setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public DeviceInfo setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
        return this;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public DeviceInfo setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    /**
     * Writes the deviceCarrier field inherited from BaseDeviceInfo and returns this for chaining.
     */
    public DeviceInfo setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Stores the given string as is. Passing null replaces the "NULL" default with a real null,
     * which equals treats as different from "NULL".
     */
    public DeviceInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    @Override
    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public DeviceInfo setIdfa(String idfa) {
        this.idfa = idfa;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public DeviceInfo setVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    public String getIdfa() {
        return idfa;
    }

    /**
     * ip, net and osType are inherited fields. setIp, setNet and setOsType write them, and the
     * overriding getters below read them back unchanged.
     */
    public DeviceInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getVendorId() {
        return vendorId;
    }

    public DeviceInfo setNet(String net) {
        this.net = net;
        return this;
    }

    @Override
    public String getIp() {
        return ip;
    }

    public DeviceInfo setOsType(String osType) {
        this.osType = osType;
        return this;
    }

    @Override
    public String getNet() {
        return net;
    }

    @Override
    public String getOsType() {
        return osType;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a setter chain and must be
     * called as a separate statement.
     */
    public void setJb(String jb) {
        this.jb = jb;
    }

    public DeviceInfo setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public String getJb() {
        return jb;
    }

    /**
     * Lists id, the five inherited fields and every exposed field, but leaves out ext and the
     * reserved fields; the uniqueDeviceId value is labelled udid. A null field prints as 'null'
     * and an untouched defaulted field as 'NULL', so the case tells the two apart.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "id=" + id +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", udid='" + uniqueDeviceId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", newDeviceId='" + newDeviceId + '\'' +
                ", adId='" + adId + '\'' +
                ", afid='" + afid + '\'' +
                ", androidId='" + androidId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceSys='" + deviceSys + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", mac='" + mac + '\'' +
                ", idfa='" + idfa + '\'' +
                ", vendorId='" + vendorId + '\'' +
                ", jb='" + jb + '\'' +
                ", ip='" + ip + '\'' +
                ", net='" + net + '\'' +
                ", osType='" + osType + '\'' +
                ", resolution='" + resolution + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", memory='" + memory + '\'' +
                ", disk='" + disk + '\'' +
                ", mainBoard='" + mainBoard + '\'' +
                ", deviceTime='" + deviceTime + '\'' +
                ", country='" + country + '\'' +
                ", simOperatorCode='" + simOperatorCode + '\'' +
                ", language='" + language + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", admonitor='" + admonitor + '\'' +
                ", packageName='" + packageName + '\'' +
                ", cpuInfo='" + cpuInfo + '\'' +
                ", cpuCount='" + cpuCount + '\'' +
                ", gpuInfo='" + gpuInfo + '\'' +
                ", imei='" + imei + '\'' +
                ", emulatorIndex='" + emulatorIndex + '\'' +
                '}';
    }

    /**
     * ssid and bssid are set and read independently; nothing here checks that they describe the
     * same network.
     */
    public DeviceInfo setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public String getResolution() {
        return resolution;
    }

    public DeviceInfo setBssid(String bssid) {
        this.bssid = bssid;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public DeviceInfo setMemory(String memory) {
        this.memory = memory;
        return this;
    }

    public String getBssid() {
        return bssid;
    }

    /**
     * The disk text is stored exactly as given, with no trimming or validation, and equals
     * compares it character for character.
     */
    public DeviceInfo setDisk(String disk) {
        this.disk = disk;
        return this;
    }

    public String getMemory() {
        return memory;
    }

    /**
     * Stores the device time string as given; the record keeps no clock of its own.
     */
    public DeviceInfo setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
        return this;
    }

    public String getDisk() {
        return disk;
    }

    public DeviceInfo setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getDeviceTime() {
        return deviceTime;
    }
}
