package com.wellevia.jsbridge;

import android.content.Context;

import com.wellevia.activity.widget.ActWebView;

/** The page's WebView for the bridge: the SDK's ActWebView (JavaScript on). */
public class BridgeWebView extends ActWebView {

    public BridgeWebView(Context context) {
        super(context);
    }
}
