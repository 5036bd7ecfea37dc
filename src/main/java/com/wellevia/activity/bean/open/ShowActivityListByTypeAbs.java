/*
 * Base listener that carries a web view id fixed at construction, leaving every listener callback
 * to subclasses to implement.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.activity.ActivitySDK;

/**
 * 添加webviewid标识
 */
public abstract class ShowActivityListByTypeAbs implements ActivitySDK.OnShowActivityListByTypeListener {

    private final String mWebViewId;

    public ShowActivityListByTypeAbs(String webViewId){
        this.mWebViewId = webViewId;
    }

    public String getWebViewId() {
        return mWebViewId;
    }
}
