/*
 * Singleton that implements PTT by forwarding to the push-to-talk object of the GME engine kept in
 * GMEEngineHolder. Each method acts only for PlatformType.WMRTCGME while an engine is held; any
 * other platform, or a call before init or after unset, returns -1 without touching an engine.
 */
package com.wellevia.voicesdk.impl;

import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.interfaces.PTT;
import com.wellevia.voicesdk.util.GMEEngineHolder;

/**
 * Push-to-talk volumes on the platform's engine; -1 when the platform has no engine.
 */
public class PTTImpl implements PTT {
    private static final PTTImpl INSTANCE = new PTTImpl();

    public static PTTImpl getInstance() {
        return INSTANCE;
    }

    private PTTImpl() {
    }

    @Override
    public int getSpeakerLevel(PlatformType type) {
        if (type == PlatformType.WMRTCGME && GMEEngineHolder.getEngine() != null) {
            // The engine's level comes back unchanged.
            return GMEEngineHolder.getEngine().GetPTT().GetSpeakerLevel();
        }
        return -1;
    }

    @Override
    public int setPlayVolume(PlatformType type, int volume) {
        if (type == PlatformType.WMRTCGME && GMEEngineHolder.getEngine() != null) {
            // The volume goes to the engine unchecked; its result code is returned as is.
            return GMEEngineHolder.getEngine().GetPTT().SetSpeakerVolume(volume);
        }
        return -1;
    }

    @Override
    public int setRecordVolume(PlatformType type, int volume) {
        if (type == PlatformType.WMRTCGME && GMEEngineHolder.getEngine() != null) {
            return GMEEngineHolder.getEngine().GetPTT().SetMicVolume(volume);
        }
        return -1;
    }
}
