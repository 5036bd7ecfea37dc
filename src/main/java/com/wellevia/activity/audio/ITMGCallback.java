/*
 * Subclasses the GME delegate with an OnEvent that ignores every event it receives.
 */
package com.wellevia.activity.audio;

import android.content.Intent;

import com.gme.TMG.ITMGContext;

/**
 * Des: TMG资源回调
 */
public class ITMGCallback extends ITMGContext.ITMGDelegate {

    @Override
    public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE eventType, Intent data) {
    }
}
