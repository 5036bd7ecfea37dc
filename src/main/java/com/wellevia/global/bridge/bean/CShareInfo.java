/*
 * Holds share content: a title, a web page URL and an image path. There are no setters, so only
 * reflection-based deserialization such as Gson can fill these fields.
 */
package com.wellevia.global.bridge.bean;

public class CShareInfo {
    private String title;
    private String webPageUrl;
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exposes the webPageUrl field under a different name.
     */
    public String getWebLink() {
        return webPageUrl;
    }
}
