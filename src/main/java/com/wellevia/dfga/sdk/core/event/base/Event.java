/*
 * Base of the analytics work items. Subclasses fill the protected fields and override buildInfo,
 * and optionally isRecorded, to add their own info entries. compareTo orders items by level, then
 * by the number set through setSequence. In execute, toBean merges that info into a JSON hint with
 * session, device and config fields, and the upload type decides whether the bean is stored or
 * uploaded. The scene and creation time are fixed when the object is constructed, not when it
 * executes.
 */
package com.wellevia.dfga.sdk.core.event.base;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.device.ConfigHolder;
import com.wellevia.dfga.sdk.device.DiscardedKeyManager;
import com.wellevia.dfga.sdk.device.InitManager;
import com.wellevia.dfga.sdk.device.SdkState;
import com.wellevia.dfga.sdk.device.UuidCache;
import com.wellevia.dfga.sdk.dispatch.EventQueue;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.upload.UploadManager2;
import com.wellevia.dfga.sdk.utils.DeviceIdHelper;
import com.wellevia.dfga.sdk.utils.HardwareInfo;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One piece of work on the event queue: a recorded event that, when a worker executes it, becomes
 * a stored row (client log "1" or monitor log "2") or a realtime upload. Higher levels leave the
 * queue first, then the order of adding.
 */
public abstract class Event implements Comparable<Event> {
    /**
     * Made once when the class loads, so every event of the process carries the same 32 hex
     * characters.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");
    /** The game scene entered last; events recorded while it is set carry it. */
    private static volatile String currentScene;

    protected Context context;
    protected int majorType;
    protected String key;
    protected Map<String, String> info;
    /**
     * Default priority; ErrorEvent raises it to 3, which compareTo puts ahead of this default.
     */
    protected int level = 2;
    /**
     * Taken at construction, so the stored timestamp is when the event was recorded, even when it
     * executes later.
     */
    protected final long createdAt = System.currentTimeMillis();
    /**
     * Copied from currentScene at construction; a later setScene call leaves events already made
     * unchanged.
     */
    private final String scene = currentScene;
    private UploadManager2.UploadEventType uploadType = UploadManager2.UploadEventType.DB_CLIENT_LOG;
    private String eventUrl;
    private EventQueue eventQueue;
    /**
     * Tie-break of compareTo among events of equal level; 0 until setSequence is called.
     */
    private int sequence;
    private Object tag;

    public static void setScene(String scene) {
        currentScene = scene;
    }

    public void setEventQueue(EventQueue eventQueue) {
        this.eventQueue = eventQueue;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public Event setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Event setLevel(int level) {
        this.level = level;
        return this;
    }

    /** Where the event goes: a stored upload kind (the default, client log) or a realtime kind. */
    public Event setUploadType(UploadManager2.UploadEventType uploadType) {
        this.uploadType = uploadType;
        return this;
    }

    public Event setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
        return this;
    }

    public void finish(String reason) {
        if (eventQueue != null) {
            eventQueue.remove(this);
        }
    }

    @Override
    public int compareTo(Event other) {
        // Descending by level, then ascending by sequence: levels 3 and 2 give 2 - 3 = -1, so the
        // level-3 event comes first; equal levels with sequences 5 and 7 give -2, so sequence 5
        // comes first.
        return level != other.level ? other.level - level : sequence - other.sequence;
    }

    /** The fields this kind of event adds to its info; the info map itself is left unchanged. */
    protected Map<String, String> buildInfo() {
        // A null info yields an empty map, so subclasses can always put into the result.
        return info == null ? new HashMap<String, String>() : new HashMap<>(info);
    }

    /** Whether this occurrence is recorded at all. */
    protected boolean isRecorded() {
        return true;
    }

    public void execute() {
        // Nothing is stored or sent without a context, while the SDK is inactive, or when the
        // subclass declines this occurrence.
        if (context == null || !SdkState.getInstance().isActive() || !isRecorded()) {
            Logger.d("---Event---skipped: " + key);
            return;
        }
        com.wellevia.dfga.sdk.bean.Event event = toBean();
        switch (uploadType) {
            case DB_CLIENT_LOG:
            case DB_NET_CORRECT_LOG:
                // Stored kinds pass the discard check first: a discarded event is only recorded as
                // discarded and never reaches storage.
                if (DiscardedKeyManager.isDiscarded(event)) {
                    DiscardedKeyManager.recordDiscarded(event);
                } else {
                    EventStorage.getInstance().saveEvent(context, event);
                }
                break;
            case REALTIME_SDK_ERROR:
                // SDK errors go out as JSON text through their own upload call, not as the bean.
                UploadManager2.getInstance().uploadSdkEvent(context, uploadType, JsonUtils.toJson(event));
                break;
            default:
                UploadManager2.getInstance().uploadEvent(context, uploadType, event);
        }
    }

    private com.wellevia.dfga.sdk.bean.Event toBean() {
        DfgaConfig config = ConfigHolder.getInstance().getConfig();
        // Before initialisation is done the uuid is not read: the token is the literal "NULL" and
        // the source type "0", against the uuid and "1" afterwards.
        boolean idKnown = InitManager.isInitDone();
        // Type "2" (monitor log) marks DB_NET_CORRECT_LOG and REALTIME_NET_ERROR; every other
        // upload type gets "1" (client log).
        com.wellevia.dfga.sdk.bean.Event event = new com.wellevia.dfga.sdk.bean.Event()
                .setTaskId(String.valueOf(majorType))
                .setEventKey(key)
                .setHint(JsonUtils.mapToJson(buildInfo()))
                .setTimestamp(String.valueOf(createdAt))
                .setSessionId(SESSION_ID)
                .setToken(idKnown ? UuidCache.getInstance().getUuid(context) : "NULL")
                .setNetw(DeviceIdHelper.getNetworkType(context))
                .setBattery(String.valueOf(HardwareInfo.getBatteryLevel(context)))
                .setVersionCode(PackageUtils.getVersionInfo(context))
                .setType(uploadType == UploadManager2.UploadEventType.DB_NET_CORRECT_LOG
                        || uploadType == UploadManager2.UploadEventType.REALTIME_NET_ERROR ? "2" : "1")
                .setPriority(level)
                .setEventUrl(eventUrl)
                .setSourceType(idKnown ? "1" : "0");
        // Without a config the app, channel, task version, one-app, media and platform fields are
        // not set here.
        if (config != null) {
            event.setAppId(String.valueOf(config.appId))
                    .setChannel(String.valueOf(config.channelId))
                    .setTaskVersion(config.taskVersion)
                    .setOneAppId(String.valueOf(config.oneAppId))
                    .setMediaId(String.valueOf(config.mediaId));
            if (config.platform != null) {
                event.setPlatform(config.platform);
            }
        }
        event.setScene(scene);
        return event;
    }
}
