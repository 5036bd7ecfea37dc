package com.wellevia.voicesdk;

/**
 * Values returned by OneVoiceSDK.getEnableSpeakerWithPlatform.
 */
public interface ISpeakerStatus {

    /** <p>
     * 扬声器关闭：0
     * </p>
     * */
    int SPEAKER_OFF = 0;

    /** <p>
     * 扬声器开启：1
     * </p>
     * */
    int SPEAKER_ON = 1;

    /** <p>
     * 扬声器操作中：2
     * </p>
     * */
    int SPEAKER_OPERATING = 2;

}
