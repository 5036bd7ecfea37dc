package com.wellevia.voicesdk.interfaces;

import com.wellevia.voicesdk.PlatformType;

/**
 * Push-to-talk levels and volumes of a platform's engine (OneVoiceSDK.getPTT()).
 */
public interface PTT {
    /** Level of the voice file being played, or -1 without an engine. */
    int getSpeakerLevel(PlatformType type);

    /** Playback volume of voice files, 0..200; 0 on success. */
    int setPlayVolume(PlatformType type, int volume);

    /** Recording volume of voice files, 0..200; 0 on success. */
    int setRecordVolume(PlatformType type, int volume);
}
