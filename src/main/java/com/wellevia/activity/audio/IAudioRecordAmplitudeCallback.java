/*
 * Receives decibel readings; AudioSystemRecorder sends -1 when none is available.
 */
package com.wellevia.activity.audio;

/**
 * 获取分贝值
 */
public interface IAudioRecordAmplitudeCallback {

    void onMicDB(double db);
}
