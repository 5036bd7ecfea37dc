/*
 * Scene-entry tracking events of type SCENE_ENTER, one for each SceneGroup except INIT, each
 * taking its scene name from the group's prefix.
 */
package app.tracking;

import app.sdk.internal.module.analytics.logging.Tracking;

public enum SceneEnterEvent implements Tracking.TrackingEvent {
    HOME_BANNER(SceneGroup.HOME_BANNER),

    ARTICLE_LIST(SceneGroup.ARTICLE_LIST),
    BOARD_LIST(SceneGroup.BOARD_LIST),
    WRITE(SceneGroup.WRITE),
    SCREENSHOT(SceneGroup.SCREENSHOT);

    public final String sceneName, eventName;

    SceneEnterEvent(SceneGroup scene) {
        this.sceneName = scene.prefix;
        // The event name equals the scene name, so WRITE reports "sdk_write" as both.
        this.eventName = this.sceneName;
    }

    @Override public String getEventName() { return this.eventName; }
    @Override public String getSceneName() { return this.sceneName; }
    @Override public Tracking.EventType getEventType() { return Tracking.EventType.SCENE_ENTER; }
}
