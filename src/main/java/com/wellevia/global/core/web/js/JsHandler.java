/*
 * Adds to the JS bridge contract what JsDispatcher also needs from its handler: a stored callback,
 * link and payment handling, delivery of activity results, and release of resources.
 */
package com.wellevia.global.core.web.js;

import android.content.Intent;

import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.models.PermissionInfo;
import com.wellevia.global.core.web.models.WebViewPropertyInfo;

public interface JsHandler extends JsApi {

    void setCallback(JsCallback mCallback);

    void handleLinkAction(WebViewPropertyInfo mOriginalJson, JsCallback mCallback);

    void handlePayment(PermissionInfo mPermissionInfo, JsCallback mJsCallback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();
}
