/*
 * A client-log event carrying an object, a value, a channel and a country, built by chaining
 * setters on the event itself, with build returning the same object. buildInfo copies the caller's
 * info and then adds the four fields.
 */
package com.wellevia.dfga.sdk.core.event.typed.detailed;

import android.content.Context;

import com.wellevia.dfga.sdk.core.event.base.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * A client-log event with an object ("oid"), a value ("v"), a channel ("cid") and a country
 * ("cty").
 */
public class DetailedEvent extends Event {
    private String objectId;
    private String value;
    private String channelId;
    private String country;

    public DetailedEvent setContext(Context context) {
        this.context = context;
        return this;
    }

    public DetailedEvent setMajorType(int majorType) {
        this.majorType = majorType;
        return this;
    }

    public DetailedEvent setKey(String key) {
        this.key = key;
        return this;
    }

    public DetailedEvent setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public DetailedEvent setValue(String value) {
        this.value = value;
        return this;
    }

    public DetailedEvent setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public DetailedEvent setCountry(String country) {
        this.country = country;
        return this;
    }

    public DetailedEvent setInfo(Map<String, String> info) {
        // Copied, so the caller can keep changing its own map without touching the event.
        this.info = info == null ? null : new HashMap<>(info);
        return this;
    }

    /**
     * Returns DetailedEvent so the setter chain keeps its type.
     */
    @Override
    public DetailedEvent setLevel(int level) {
        super.setLevel(level);
        return this;
    }

    public Event build() {
        return this;
    }

    @Override
    protected Map<String, String> buildInfo() {
        Map<String, String> map = super.buildInfo();
        // These four entries replace caller keys of the same names; a field never set is put with
        // a null value.
        map.put("oid", objectId);
        map.put("v", value);
        map.put("cid", channelId);
        map.put("cty", country);
        return map;
    }
}
