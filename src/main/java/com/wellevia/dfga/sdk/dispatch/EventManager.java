/*
 * Builds typed analytics events and hands them to a single EventQueue that this singleton owns.
 * Each public add or report method fills a builder or event object from its arguments, tags the
 * result "tag_request" and passes it to enqueue, which only forwards it to EventQueue.add. The
 * queue's worker threads run the events later, so these methods return without waiting. The queue
 * and its workers are created and started once, on the first getInstance call.
 */
package com.wellevia.dfga.sdk.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.core.event.CountedEvent;
import com.wellevia.dfga.sdk.core.event.ErrorEvent;
import com.wellevia.dfga.sdk.core.event.base.Event;
import com.wellevia.dfga.sdk.core.event.typed.SdkEvent;
import com.wellevia.dfga.sdk.core.event.typed.common.CommonEvent;
import com.wellevia.dfga.sdk.core.event.typed.detailed.DetailedEvent;
import com.wellevia.dfga.sdk.device.DeviceBaseInfoManager;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Map;

/**
 * 事件管理器，负责向 {@link EventQueue} 中添加各种事件
 */

public class EventManager {
    /**
     * Set only in the constructor and never replaced, so all callers of the singleton feed the
     * same worker threads.
     */
    private final EventQueue eventQueue;

    /**
     * Holder idiom: the JVM initialises this class only on the first getInstance call, and class
     * loading makes that creation thread-safe, so the manager is built and its workers started
     * exactly once.
     */
    private static class InstanceHolder {
        private final static EventManager instance = new EventManager();
    }

    private EventManager() {
        eventQueue = new EventQueue();
        // Workers start here, so events enqueued right after getInstance already have threads
        // waiting for them, though those threads may first wait for SDK init.
        eventQueue.start();
    }

    public static EventManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Device information is read from DeviceBaseInfoManager at call time and sent as a counted
     * event with fixed major type, key, level and sampler values.
     */
    public void reportDeviceData(Context context) {
        Event event = new CountedEvent.Builder()
                .setContext(context)
                .setMajorType(8)
                .setKey("deviceBaseData")
                .setInfo(DeviceBaseInfoManager.getInstance().getDeviceInfo(context))
                .setLevel(2)
                .setSampler(1)
                .build()
                .setTag((Object) "tag_request");
        enqueue(event);
    }

    public void addTypedEvent(Context context, int majorEventType, String event,
                              Map<String, String> deviceInfo, int level) {
        // Same as addCountedEvent with the sampler fixed at 0, where reportDeviceData uses 1.
        addCountedEvent(context, majorEventType, event, deviceInfo, level, 0);
    }

    public void addCountedEvent(Context context, int majorEventType, String event,
                                Map<String, String> deviceInfo, int level, int sampler) {
        Event countedEvent = new CountedEvent.Builder()
                .setContext(context)
                .setMajorType(majorEventType)
                .setKey(event)
                .setInfo(deviceInfo)
                .setLevel(level)
                .setSampler(sampler)
                .build()
                .setTag((Object) "tag_request");
        enqueue(countedEvent);
    }

    public void addErrorEvent(Context context, int majorEventType, String key, String subKey,
                              Map<String, String> deviceInfo) {
        // An empty or null key throws in debug mode; in any other mode it is only logged, and the
        // event is still built and queued.
        if (TextUtils.isEmpty(key)) {
            if (Logger.isDebugMode()) {
                throw new NullPointerException("error code can't be null!!!");
            } else {
                Logger.e("error code can't be null!!!");
            }
        }
        Event errorEvent = new ErrorEvent(context, majorEventType, key, subKey, deviceInfo);
        
        // The emptiness check comes first so that a null key, which can reach here outside debug
        // mode, does not throw on equals; only the key "2004" gets level 1, and other keys keep
        // whatever level ErrorEvent sets.
        if (!TextUtils.isEmpty(key) && key.equals(String.valueOf(2004))) {
            errorEvent.setLevel(1);
        }

        // The tag is set on the ErrorEvent itself, since it has no builder, and the value setTag
        // returns is what gets queued.
        enqueue(errorEvent.setTag((Object) "tag_request"));
    }

    public void addDetailedEvent(Context context, int majorEventType, String key, String objectId,
                                 String value, String channelId, String country,
                                 Map<String, String> deviceInfo, int level) {
        Event detailedEvent = new DetailedEvent()
                .setContext(context)
                .setMajorType(majorEventType)
                .setKey(key)
                .setObjectId(objectId)
                .setValue(value)
                .setChannelId(channelId)
                .setCountry(country)
                .setInfo(deviceInfo)
                .setLevel(level)
                .build()
                .setTag((Object) "tag_request");
        enqueue(detailedEvent);
    }

    public void addCommonEvent(Context context, int majorEventType, String key, String objectId,
                               int actionId, Map<String, String> collectInfo, int level) {
        Event commonEvent = new CommonEvent()
                .setContext(context)
                .setMajorType(majorEventType)
                .setKey(key)
                .setObjectId(objectId)
                .setActionId(actionId)
                .setInfo(collectInfo)
                .setLevel(level)
                .build()
                .setTag((Object) "tag_request");
        enqueue(commonEvent);
    }

    public void addSdkEvent(Context context, String retcode, int channel, String errorInfo,
                            String host, String urlPath, int level) {
        Event event = new SdkEvent.Builder()
                .setContext(context)
                .setRetcode(retcode)
                .setChannel(channel)
                .setErrorInfo(errorInfo)
                .setHost(host)
                .setUrlPath(urlPath)
                .setLevel(level)
                .build()
                .setTag((Object) "tag_request");
        // SdkEvent takes no major type or info map; its content is the retcode, channel, error
        // text, host and URL path.
        enqueue(event);

    }

    /**
     * 对event在事件队列中进行排队
     */
    public void enqueue(Event event) {
        // Never blocks the caller: EventQueue.add assigns a sequence number and puts the event
        // into an unbounded PriorityBlockingQueue.
        eventQueue.add(event);
    }
}
