package com.wellevia.dfga.sdk.core.event;

import android.content.Context;

import com.wellevia.dfga.sdk.core.event.base.Event;
import com.wellevia.dfga.sdk.upload.UploadManager2;

import java.util.HashMap;
import java.util.Map;

/**
 * An error of the SDK itself, uploaded at once: the key is the error code and the sub key its
 * message ("em" in the info).
 */
public class ErrorEvent extends Event {
    private final String subKey;

    public ErrorEvent(Context context, int majorType, String key, String subKey, Map<String, String> info) {
        this.context = context;
        this.majorType = majorType;
        this.key = key;
        this.subKey = subKey;
        this.info = info == null ? null : new HashMap<>(info);
        // Level 3 is above the default of 2, so errors leave the queue before ordinary events.
        this.level = 3;
        setUploadType(UploadManager2.UploadEventType.REALTIME_SDK_ERROR);
    }

    @Override
    protected Map<String, String> buildInfo() {
        Map<String, String> map = super.buildInfo();
        // This is put after the copy, so it replaces any "em" the caller passed in the info.
        map.put("em", subKey);
        return map;
    }
}
