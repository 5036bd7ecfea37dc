/*
 * Holds one recorded event as a row of the "event" table and as a JSON object whose keys are the
 * short @SerializedName values. Setters mostly return this for chaining, and getters return fields
 * as stored, with two exceptions: getTaskId turns a null or empty taskId into "NULL", and getState
 * turns an empty sourceType into "1". Several fields start as the literal "NULL" or "1" rather
 * than null. A Gson that serializes only exposed fields skips the @InternalField fields, since
 * none of them carry @Expose. equals and hashCode cover every column, including the generated id.
 */
package com.wellevia.dfga.sdk.bean;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.annotation.InternalField;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * Column names differ from field names in places: oneAppId is column "oneappid" and priority is
 * column "ref0", so queries must use the column names.
 */
@DatabaseTable(tableName = "event")
public final class Event {

    /**
     * ORMLite generates id on insert, so it is 0 on an event that has not been stored. Because
     * equals includes it, a stored event and its unsaved copy compare unequal.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    @InternalField
    private int id;

    @SerializedName("aid")
    @Expose
    @DatabaseField(columnName = "appId")
    private String appId;

    /**
     * battery, location, versionCode, oneAppId, writeEvent, platform and mediaId default to the
     * text "NULL", so they reach the JSON as that string when no setter ran. appId, channel, hint
     * and the other undefaulted fields stay null, and a default Gson omits them.
     */
    @SerializedName("batt")
    @Expose
    @DatabaseField(columnName = "battery")
    private String battery = "NULL";

    @SerializedName("chn")
    @Expose
    @DatabaseField(columnName = "channel")
    private String channel;

    @SerializedName("hint")
    @Expose
    @DatabaseField(columnName = "hint")
    private String hint;

    @SerializedName("k")
    @Expose
    @DatabaseField(columnName = "eventKey")
    private String eventKey;

    @SerializedName("loc")
    @Expose
    @DatabaseField(columnName = "location")
    private String location = "NULL";

    @SerializedName("netw")
    @Expose
    @DatabaseField(columnName = "netw")
    private String netw;

    @SerializedName("snid")
    @Expose
    @DatabaseField(columnName = "sessionId")
    private String sessionId;

    /**
     * A null or empty taskId is stored as such but is read back through getTaskId as "NULL".
     */
    @SerializedName("tid")
    @Expose
    @DatabaseField(columnName = "taskId")
    private String taskId;

    @SerializedName("tvn")
    @Expose
    @DatabaseField(columnName = "taskVersion")
    private String taskVersion;

    @SerializedName("ts")
    @Expose
    @DatabaseField(columnName = "timestamp")
    private String timestamp;

    @SerializedName("to")
    @Expose
    @DatabaseField(columnName = "token")
    private String token;

    /**
     * Starts as "1". Any value passed to setType replaces it, including null, and no fallback
     * applies on read.
     */
    @SerializedName("typ")
    @Expose
    @DatabaseField(columnName = "type")
    private String type = "1";

    @SerializedName("vc")
    @Expose
    @DatabaseField(columnName = "versionCode")
    private String versionCode = "NULL";

    @SerializedName("oaid")
    @Expose
    @DatabaseField(columnName = "oneappid")
    private String oneAppId = "NULL";

    @SerializedName("we")
    @Expose
    @DatabaseField(columnName = "writeEvent")
    private String writeEvent = "NULL";

    @SerializedName("plat")
    @Expose
    @DatabaseField(columnName = "platform")
    private String platform = "NULL";

    @SerializedName("med")
    @Expose
    @DatabaseField(columnName = "mediaId")
    private String mediaId = "NULL";

    /**
     * Stored as text in column ref0. This class sets it only through setPriority, which takes an
     * int, so setPriority(3) stores "3".
     */
    @InternalField
    @DatabaseField(columnName = "ref0")
    private String priority;

    @InternalField
    @DatabaseField(columnName = "ref1")
    private String eventUrl;

    /**
     * The event's state: "1" by default, "0" for an event recorded before the device id was
     * known. getState falls back to "1" if the field is later set to null or empty.
     */
    @InternalField
    @DatabaseField(columnName = "ref2")
    private String sourceType = String.valueOf(1);

    @InternalField
    @SerializedName("cid")
    @DatabaseField(columnName = "ref3")
    private String cid;

    @InternalField
    @SerializedName("eid")
    @DatabaseField(columnName = "ref4")
    private String eid;

    @SerializedName("scene")
    @Expose
    @DatabaseField(columnName = "ref5")
    private String scene;

    /**
     * reservedField6 to 9 and ext have no accessors here, but equals compares them and hashCode
     * hashes them. Values loaded into them from the database therefore affect equality.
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

    @InternalField
    @DatabaseField(columnName = "ext")
    private String ext;

    public int getId() {
        return id;
    }

    /**
     * Converts the int with String.valueOf before storing it, so negative values keep their sign:
     * -1 becomes "-1".
     */
    public Event setPriority(int priority) {
        this.priority = String.valueOf(priority);
        return this;
    }

    public Event setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public Event setBattery(String battery) {
        this.battery = battery;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public Event setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getBattery() {
        return battery;
    }

    public Event setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public Event setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Checks id and then every other field, through getters where they exist and directly
     * otherwise. Because getTaskId maps null and "" to "NULL", an event with a null taskId equals
     * one whose taskId is "" or "NULL" when all else matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An instanceof test is enough here because the class is final.
        if (!(o instanceof Event)) {
            return false;
        }
        Event event = (Event) o;
        return getId() == event.getId()
                && Objects.equals(getAppId(), event.getAppId())
                && Objects.equals(getBattery(), event.getBattery())
                && Objects.equals(getChannel(), event.getChannel())
                && Objects.equals(getHint(), event.getHint())
                && Objects.equals(getEventKey(), event.getEventKey())
                && Objects.equals(getLocation(), event.getLocation())
                && Objects.equals(getNetw(), event.getNetw())
                && Objects.equals(getSessionId(), event.getSessionId())
                && Objects.equals(getTaskId(), event.getTaskId())
                && Objects.equals(getTaskVersion(), event.getTaskVersion())
                && Objects.equals(getTimestamp(), event.getTimestamp())
                && Objects.equals(getToken(), event.getToken())
                && Objects.equals(getType(), event.getType())
                && Objects.equals(getVersionCode(), event.getVersionCode())
                && Objects.equals(getOneAppId(), event.getOneAppId())
                && Objects.equals(getWriteEvent(), event.getWriteEvent())
                && Objects.equals(getPlatform(), event.getPlatform())
                && Objects.equals(getMediaId(), event.getMediaId())
                && Objects.equals(priority, event.priority)
                && Objects.equals(eventUrl, event.eventUrl)
                && Objects.equals(sourceType, event.sourceType)
                && Objects.equals(cid, event.cid)
                && Objects.equals(eid, event.eid)
                && Objects.equals(scene, event.scene)
                && Objects.equals(reservedField6, event.reservedField6)
                && Objects.equals(reservedField7, event.reservedField7)
                && Objects.equals(reservedField8, event.reservedField8)
                && Objects.equals(reservedField9, event.reservedField9)
                && Objects.equals(ext, event.ext);
    }

    public Event setLocation(String location) {
        this.location = location;
        return this;
    }

    public String getEventKey() {
        return eventKey;
    }

    public Event setNetw(String netw) {
        this.netw = netw;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public Event setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getNetw() {
        return netw;
    }

    /**
     * Hashes the same values as equals, also through getTaskId, so the null, "" and "NULL" task
     * ids that equals treats alike also hash alike. Changing any field after the event is put into
     * a hash-based collection means it can no longer be found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId(), getAppId(), getBattery(), getChannel(), getHint(), getEventKey(),
                getLocation(), getNetw(), getSessionId(), getTaskId(), getTaskVersion(), getTimestamp(),
                getToken(), getType(), getVersionCode(), getOneAppId(), getWriteEvent(), getPlatform(),
                getMediaId(), priority, eventUrl, sourceType, cid, eid, scene, reservedField6,
                reservedField7, reservedField8, reservedField9, ext);
    }

    public Event setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Event setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
        return this;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both return "NULL". Any other value, even
     * a single space, is returned unchanged.
     */
    public String getTaskId() {
        return TextUtils.isEmpty(taskId) ? "NULL" : taskId;
    }

    /**
     * Keeps the timestamp string exactly as passed; the class does not parse or format it.
     */
    public Event setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public Event setToken(String token) {
        this.token = token;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Event setType(String type) {
        this.type = type;
        return this;
    }

    public String getToken() {
        return token;
    }

    public Event setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getType() {
        return type;
    }

    public Event setOneAppId(String oneAppId) {
        this.oneAppId = oneAppId;
        return this;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Event setWriteEvent(String writeEvent) {
        this.writeEvent = writeEvent;
        return this;
    }

    public String getOneAppId() {
        return oneAppId;
    }

    public Event setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getWriteEvent() {
        return writeEvent;
    }

    public Event setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public Event setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
        return this;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Stores the raw value, and equals, hashCode and toString use that raw value. An event set to
     * "" is therefore unequal to one left at "1", even though getState returns "1" for both.
     */
    public Event setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    /**
     * Prints raw fields, so taskId shows as null where getTaskId would give "NULL". It includes
     * priority, sourceType, cid, eid, ext and scene but leaves out eventUrl and reservedField6 to
     * 9.
     */
    @Override
    public String toString() {
        return "Event{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", battery='" + battery + '\'' +
                ", channel='" + channel + '\'' +
                ", hint='" + hint + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", location='" + location + '\'' +
                ", netw='" + netw + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", taskVersion='" + taskVersion + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", oneAppId='" + oneAppId + '\'' +
                ", writeEvent='" + writeEvent + '\'' +
                ", platform='" + platform + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", priority='" + priority + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", cid='" + cid + '\'' +
                ", eid='" + eid + '\'' +
                ", ext='" + ext + '\'' +
                ", scene='" + scene + '\'' +
                '}';
    }

    /**
     * Reads sourceType, the field behind column ref2. A row whose ref2 is empty yields "1", and
     * one holding "0" yields "0".
     */
    public String getState() {
        return TextUtils.isEmpty(sourceType) ? String.valueOf(1) : sourceType;
    }

    /**
     * Returns void, unlike most setters here, so it ends any setter chain.
     */
    public void setScene(String scene) {
        this.scene = scene;
    }
}
