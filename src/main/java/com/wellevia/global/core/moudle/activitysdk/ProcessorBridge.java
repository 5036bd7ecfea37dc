package com.wellevia.global.core.moudle.activitysdk;

import com.wellevia.global.core.moudle.activitysdk.processor.BindActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.OpenCenterActionProcessor;

/**
 * ProcessorBridge: static entry points that forward to the action processors
 */
public class ProcessorBridge {

    /**
     * Notify binding complete, invoke the pending JS callback
     */
    public static void completeBind() {
        // Answers the page's pending bindAccount call with success; does nothing when no bind is
        // waiting.
        BindActionProcessor.notifyBindSuccess();
    }

    /**
     * Close the activity SDK page
     */
    public static void closeUserCenter() {
        // Closes through ActivitySDK.close(), the same call as ActivitySdkManager.close().
        OpenCenterActionProcessor.close();
    }
}
