/*
 * Transfer callback base adding an optional no-op progress hook.
 */
package com.wellevia.cos.api;

public abstract class CosTaskCallBack<T> implements CosCallback<T> {

    public void onProgress(long progressLen, long totalLen) {

    }

    public String lastAccessUrl;
}
