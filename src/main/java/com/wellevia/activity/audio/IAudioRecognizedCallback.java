/*
 * Delivers an AudioUploadResult through a single onComplete callback.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.bean.open.AudioUploadResult;

public interface IAudioRecognizedCallback {

    void onComplete(AudioUploadResult result);
}
