package com.wellevia.global.core.web.jsbridge.listener;

/**
 * What the page reports of its own rendering (its renderPageComplete / renderPageTimeout actions).
 */
public interface WebLoadListener {

    /**
     * Reported by the page through its renderPageComplete action.
     */
    void onRenderPageComplete(String url);

    /**
     * Reported by the page through its renderPageTimeout action.
     */
    void onRenderPageTimeout(String url);
}
