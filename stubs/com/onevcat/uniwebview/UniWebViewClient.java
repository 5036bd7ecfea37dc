/*
 * Stand-in for the UniWebView Unity plugin (com.onevcat.uniwebview), which Maven Central doesn't
 * serve: the game's own web views, made by name through UniWebViewInterface as the Unity side
 * does, kept in ContainerManager.
 */
package com.onevcat.uniwebview;

import android.webkit.WebViewClient;

public class UniWebViewClient extends WebViewClient {
}
