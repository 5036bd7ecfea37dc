/*
 * The one initialization tracking event: scene name "sdk_tracking" from SceneGroup.INIT, event
 * name "sdk_init", and event type OCCUR instead of CLICK or SCENE_ENTER.
 */
package app.tracking;

import app.sdk.internal.module.analytics.logging.Tracking;

public enum InitEvent implements Tracking.TrackingEvent {
    INIT_TRACKING(SceneGroup.INIT, "sdk_init");

    public final String sceneName, eventName;
    InitEvent(SceneGroup scene, String action) {
        this.sceneName = scene.prefix;
        this.eventName = action;
    }

    @Override public String getEventName() { return this.eventName; }
    @Override public String getSceneName() { return this.sceneName; }
    @Override public Tracking.EventType getEventType() { return Tracking.EventType.OCCUR; }
}
