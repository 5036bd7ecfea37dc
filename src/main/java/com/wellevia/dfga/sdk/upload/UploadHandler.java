/*
 * Base link of a chain of upload handlers: a handler that does not take a type calls this, which
 * passes the type on, or logs it as invalid at the chain's end.
 */
package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.utils.Logger;

public abstract class UploadHandler {
    private UploadHandler next;

    UploadHandler(UploadHandler nextHandler) {
        this.next = nextHandler;
    }

    public void uploadByType(Context context, String type) {
        if (next != null) {
            next.uploadByType(context, type);
        } else {
            Logger.e("the type is %s which is invalid.", (Object) type);
        }
    }
}
