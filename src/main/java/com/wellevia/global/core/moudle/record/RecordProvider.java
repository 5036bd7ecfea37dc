/*
 * Hands out one shared instance each of the game recorder, the ad event recorder and the SDK
 * record writer through static getters. The writer getter and the enqueuer getter return the same
 * object, the second cast to its concrete SdkRecorderImpl type.
 */
package com.wellevia.global.core.moudle.record;

import com.wellevia.global.core.moudle.record.game.GameRecordImpl;
import com.wellevia.global.core.moudle.record.game.GameRecorder;
import com.wellevia.global.core.moudle.record.sdk.AdEventRecorder;
import com.wellevia.global.core.moudle.record.sdk.AdEventRecorderImpl;
import com.wellevia.global.core.moudle.record.sdk.RecordSdkApi;
import com.wellevia.global.core.moudle.record.sdk.SdkRecorderImpl;

public class RecordProvider {

    public static GameRecorder getGameRecorder() {
        return ServiceHolder.gameRecorder;
    }

    public static AdEventRecorder getSdkRecorder() {
        return ServiceHolder.sdkRecorder;
    }

    public static RecordSdkApi getSdkRecordWriter() {
        return ServiceHolder.sdkRecordWriter;
    }

    /** The writer sends each record at once, so it is also the queue that flushPending empties. */
    public static SdkRecorderImpl getSdkRecordEnqueuer() {
        return (SdkRecorderImpl) ServiceHolder.sdkRecordWriter;
    }

    /**
     * Lazy holder: the JVM runs these initializers once, when a getter first touches this class,
     * creating all three instances together.
     */
    private static class ServiceHolder {
        private static AdEventRecorder sdkRecorder = new AdEventRecorderImpl();
        private static RecordSdkApi sdkRecordWriter = new SdkRecorderImpl();
        private static GameRecorder gameRecorder = new GameRecordImpl();
    }
}
