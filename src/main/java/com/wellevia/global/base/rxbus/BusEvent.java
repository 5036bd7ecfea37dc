/*
 * Pairs a tag string with a payload for tag-filtered RxBus subscriptions.
 */
package com.wellevia.global.base.rxbus;

public class BusEvent {
    public String tag;
    public Object payload;

    public BusEvent(String tag, Object payload) {
        this.tag = tag;
        this.payload = payload;
    }
}
