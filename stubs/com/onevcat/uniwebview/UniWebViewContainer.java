/*
 * Stand-in for the UniWebView Unity plugin (com.onevcat.uniwebview), which Maven Central doesn't
 * serve: the game's own web views, made by name through UniWebViewInterface as the Unity side
 * does, kept in ContainerManager.
 */
package com.onevcat.uniwebview;

public class UniWebViewContainer {
    private final UniWebView webView;

    public UniWebViewContainer(UniWebView webView) {
        this.webView = webView;
    }

    public UniWebView getWebView() {
        return webView;
    }
}
