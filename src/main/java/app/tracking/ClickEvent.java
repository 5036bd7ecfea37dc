/*
 * Click tracking events that report the CLICK type to Tracking. Each constant pairs a fixed event
 * name with a scene from SceneGroup, which is stored as that scene's prefix string. Several
 * constants share one scene name, such as the three "sdk_article_list" events, but each keeps its
 * own event name.
 */
package app.tracking;

import app.sdk.internal.module.analytics.logging.Tracking;

public enum ClickEvent implements Tracking.TrackingEvent {
    HOME_BANNER(SceneGroup.HOME_BANNER, "sdk_home_banner_click"),

    ARTICLE_LIST_DETAIL(SceneGroup.ARTICLE_LIST, "sdk_article_list_detail"),
    ARTICLE_LIST_WRITE(SceneGroup.ARTICLE_LIST, "sdk_article_list_write"),
    ARTICLE_LIST_SELECT_BOARD(SceneGroup.ARTICLE_LIST, "sdk_article_list_select_board"),

    BOARD_LIST_SELECT(SceneGroup.BOARD_LIST, "sdk_board_list_item"),
    BOARD_LIST_CLOSE(SceneGroup.BOARD_LIST, "sdk_board_list_close"),

    WRITE_SELECT_BOARD(SceneGroup.WRITE, "sdk_write_select_board"),
    WRITE_IMAGE(SceneGroup.WRITE, "sdk_write_image"),
    WRITE_POST(SceneGroup.WRITE, "sdk_write_post"),

    SCREENSHOT_WRITE(SceneGroup.SCREENSHOT, "sdk_screenshot_write");

    public final String sceneName, eventName;
    /**
     * Only the scene's prefix string is kept, so getSceneName returns, for example, "sdk_write"
     * for WRITE_POST.
     */
    ClickEvent(SceneGroup scene, String event) {
        this.sceneName = scene.prefix;
        this.eventName = event;
    }

    @Override public String getEventName() { return this.eventName; }
    @Override public String getSceneName() { return this.sceneName; }
    @Override public Tracking.EventType getEventType() { return Tracking.EventType.CLICK; }
}
