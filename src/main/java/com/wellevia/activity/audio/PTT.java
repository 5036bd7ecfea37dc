/*
 * Keeps push-to-talk speaker and microphone volumes for the current room and hands them to the
 * voice SDK's push-to-talk module. Volumes are stored under keys built from the room id that
 * AudioOperationManager reports, so each room keeps its own values, and reads fall back to 100
 * when nothing is stored. The setters run on the main thread: they clamp the value to 0..200,
 * store it, and pass it to the SDK only when AudioOperationManager reports that it is initialised.
 * A special volume value re-applies the stored volume instead of saving a new one.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPrefsHelper;
import com.wellevia.voicesdk.OneVoiceSDK;

/**
 * A single instance is shared through getInstance, so every caller reads and writes the same
 * per-room preference keys.
 */
public class PTT {

    private static final String CONSTANT_PLAY_VOLUME = "ptt_play_volume";

    private static final String CONSTANT_RECORD_VOLUME = "ptt_record_volume";

    /**
     * Sentinel passed to the setters; it is compared by equality, never clamped and never stored.
     */
    public static final int    CONSTANT_SPECIAL_PTT_VOLUME         = 81406837;

    /**
     * The holder class is loaded on first use, so the instance is created lazily, and the JVM's
     * class initialisation makes that creation happen only once.
     */
    public static PTT getInstance() {
        return PTTHolder.INSTANCE;
    }

    private PTT() {
    }

    /**
     * The room id comes first in the key, so a room id of "r1" gives "r1_ptt_play_volume", and
     * changing rooms changes which stored value is read.
     */
    private String getLoudSpeakerVolumeKeyParam() {
        return AudioOperationManager.getInstance().getRoomId() + "_ptt_play_volume";
    }

    private String getMikeVolumeKeyParam() {
        return AudioOperationManager.getInstance().getRoomId() + "_ptt_record_volume";
    }

    /**
     * Asks the voice SDK for its current level for the platform type, rather than reading the
     * stored preference.
     */
    public int getPTTSpeakerLevel() {
        Logger.d("getPTTSpeakerLevel");
        int volume = OneVoiceSDK.getInstance().getPTT().getSpeakerLevel(AudioOperationManager.getInstance().getPlatType());
        Logger.d("getPTTSpeakerLevel.volume=" + volume);
        return volume;
    }

    public int getPlayVolumeMethod() {
        Logger.d("ptt_getSpeakerVolume");
        String key = getLoudSpeakerVolumeKeyParam();
        // 100 is returned when the current room has no stored value, for example before the setter
        // has ever run for that room.
        int volume = SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).getIntOrDefault(key, 100);
        Logger.d("ptt_getSpeakerVolume.volume=" + volume + ",key=" + key);
        return volume;
    }

    public int getRecordVolumeMethod() {
        Logger.d("ptt_getMicVolume");
        String key = getMikeVolumeKeyParam();
        int volume = SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).getIntOrDefault(key, 100);
        Logger.d("ptt_getSpeakerVolume.volume=" + volume + ",key=" + key);
        return volume;
    }

    public void setPlayVolumeMethod(final int volume) {
        Logger.d("ptt_setSpeakerVolume.volume=" + volume);
        // The work is posted to the main thread, so this method returns before the value is
        // stored, and a getter called right afterwards may still see the old value.
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                int finalVolume;
                String key = getLoudSpeakerVolumeKeyParam();
                Logger.d("ptt_setSpeakerVolume.volume=" + volume + ",key=" + key);
                // The special value re-applies the stored volume instead of saving a new one
                if (volume == PTT.CONSTANT_SPECIAL_PTT_VOLUME) {
                    finalVolume = SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).getIntOrDefault(key, 100);
                    // If the SDK is not initialised yet, the sentinel call does nothing except
                    // read the stored value.
                    if (AudioOperationManager.getInstance().getIsInit()) {
                        OneVoiceSDK.getInstance().getPTT().setPlayVolume(AudioOperationManager.getInstance().getPlatType(), finalVolume);
                    }
                } else {
                    finalVolume = volume;
                    // Clamps to the range 0..200, so 250 becomes 200, -5 becomes 0, and 150 is
                    // kept.
                    if (finalVolume > 200) {
                        finalVolume = 200;
                    } else if (finalVolume < 0) {
                        finalVolume = 0;
                    }
                    // The value is stored even when the SDK is not initialised, so a later
                    // sentinel call can push it to the SDK once initialisation has happened.
                    SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).putInt(key, finalVolume);
                    if (AudioOperationManager.getInstance().getIsInit()) {
                        OneVoiceSDK.getInstance().getPTT().setPlayVolume(AudioOperationManager.getInstance().getPlatType(), finalVolume);
                    }
                }
            }
        });
    }

    /**
     * Mirrors setPlayVolumeMethod but uses the microphone key and the SDK's record-volume call,
     * with the same sentinel, 0..200 clamp and initialisation check.
     */
    public void setRecordVolumeMethod(final int volume) {
        Logger.d("ptt_setMikeVolume.volume=" + volume);
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                int finalVolume;
                String key = getMikeVolumeKeyParam();
                Logger.d("ptt_setMikeVolume.volume=" + volume + ",key=" + key);
                // The special value re-applies the stored volume instead of saving a new one
                if (volume == PTT.CONSTANT_SPECIAL_PTT_VOLUME) {
                    finalVolume = SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).getIntOrDefault(key, 100);
                    if (AudioOperationManager.getInstance().getIsInit()) {
                        OneVoiceSDK.getInstance().getPTT().setRecordVolume(AudioOperationManager.getInstance().getPlatType(), finalVolume);
                    }
                } else {
                    finalVolume = volume;
                    if (finalVolume > 200) {
                        finalVolume = 200;
                    } else if (finalVolume < 0) {
                        finalVolume = 0;
                    }
                    // Stored before the SDK call, so the clamped value persists even when the SDK
                    // is not initialised.
                    SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).putInt(key, finalVolume);
                    if (AudioOperationManager.getInstance().getIsInit()) {
                        OneVoiceSDK.getInstance().getPTT().setRecordVolume(AudioOperationManager.getInstance().getPlatType(), finalVolume);
                    }
                }
            }
        });
    }

    /**
     * Nested holder whose static field is initialised the first time getInstance touches it.
     */
    private static class PTTHolder {
        private static PTT INSTANCE = new PTT();

        private PTTHolder() {
        }
    }
}
