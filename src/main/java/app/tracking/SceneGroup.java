/*
 * Tracking scene groups whose prefix becomes the scene name copied by the ClickEvent, InitEvent
 * and SceneEnterEvent constants.
 */
package app.tracking;

public enum  SceneGroup {
    INIT("sdk_tracking"),

    HOME_BANNER("sdk_home_banner"),
    ARTICLE_LIST("sdk_article_list"),
    BOARD_LIST("sdk_board_list"),
    WRITE("sdk_write"),
    SCREENSHOT("sdk_screenshot");

    public String prefix;
    SceneGroup(String prefix) { this.prefix = prefix; }
}
