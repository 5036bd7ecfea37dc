/*
 * Stand-in for the UniWebView Unity plugin (com.onevcat.uniwebview), which Maven Central doesn't
 * serve: the game's own web views, made by name through UniWebViewInterface as the Unity side
 * does, kept in ContainerManager.
 */
package com.onevcat.uniwebview;

import android.content.Context;
import android.webkit.WebView;

public class UniWebView extends WebView {
    private final String name;
    private final UniWebViewClient _webClient;

    public UniWebView(Context context, String name) {
        super(context);
        this.name = name;
        this._webClient = new UniWebViewClient();
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(_webClient);
    }

    public String getName() {
        return name;
    }
}
