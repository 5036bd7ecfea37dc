/*
 * Holds a parsed deep link: its event name and its query pairs. params stays null when the link
 * carried fewer than two pairs, and toString feeds the dispatcher's debug log.
 */
package com.wellevia.global.core.moudle.deeplink;

import java.util.Map;

public class DeepLinkEvent {

    private String eventName;

    private Map<String, String> params;

    @Override
    public String toString() {
        return "DeepLinkEvent{" +
                "eventName='" + eventName + '\'' +
                ", params=" + params +
                '}';
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
