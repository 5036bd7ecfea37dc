/*
 * A client-log event built by chaining setters on the event itself; build returns the same object,
 * and buildInfo adds the object id and action id to a copy of the caller's info.
 */
package com.wellevia.dfga.sdk.core.event.typed.common;

import android.content.Context;

import com.wellevia.dfga.sdk.core.event.base.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * A client-log event about an object ("oid") and an action on it ("act").
 */
public class CommonEvent extends Event {
    private String objectId;
    private int actionId;

    public CommonEvent setContext(Context context) {
        this.context = context;
        return this;
    }

    public CommonEvent setMajorType(int majorType) {
        this.majorType = majorType;
        return this;
    }

    public CommonEvent setKey(String key) {
        this.key = key;
        return this;
    }

    public CommonEvent setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public CommonEvent setActionId(int actionId) {
        this.actionId = actionId;
        return this;
    }

    public CommonEvent setInfo(Map<String, String> info) {
        // Copied, so later changes to the caller's map do not reach the event.
        this.info = info == null ? null : new HashMap<>(info);
        return this;
    }

    /**
     * Overridden so the setter chain keeps the CommonEvent type.
     */
    @Override
    public CommonEvent setLevel(int level) {
        super.setLevel(level);
        return this;
    }

    public Event build() {
        return this;
    }

    @Override
    protected Map<String, String> buildInfo() {
        Map<String, String> map = super.buildInfo();
        // Written after the caller's info, so "oid" and "act" replace keys of those names; an
        // unset action id gives "0".
        map.put("oid", objectId);
        map.put("act", String.valueOf(actionId));
        return map;
    }
}
