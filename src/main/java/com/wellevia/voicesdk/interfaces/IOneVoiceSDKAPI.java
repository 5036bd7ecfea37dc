/*
 * Declares every call of the voice SDK: platform setup and teardown, capability and version
 * queries, rooms, voice-message recording, transfer, playback, speech to text and translation, and
 * live microphone, speaker and stream levels. Every method except getPTT takes the PlatformType
 * whose engine it addresses.
 */
package com.wellevia.voicesdk.interfaces;

import android.content.Context;

import com.gme.TMG.ITMGContext;
import com.wellevia.voicesdk.LanguageType;
import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.WMRTCAudioMicPermission;
import com.wellevia.voicesdk.WMRTCErrorCode;

/**
 * The voice SDK's core API: each call addresses the engine of one {@link PlatformType}.
 * OneVoiceSDK forwards to it; OneVoiceSDKAPIImpl implements it.
 */
public interface IOneVoiceSDKAPI {
    void pause(PlatformType platformType);

    void resume(PlatformType platformType);

    boolean isRoomEntered(PlatformType platformType);

    /**
     * The role uses GME's own ITMGContext enum, so this call is tied to that engine type.
     */
    int setAudioRole(PlatformType platformType, ITMGContext.ITMG_AUDIO_MEMBER_ROLE iTMG_AUDIO_MEMBER_ROLE);

    /**
     * The room info is of the platform's own kind, such as GMERoomInfo; the auth buffer can come
     * from AuthBufferManager.getAuthBuffer(roomId) or from the server.
     */
    WMRTCErrorCode joinRoomPlatform(PlatformType platformType, IWMRTCRoomInfo iRoomInfo, IComepletion iComepletion, byte[] authBuffer);

    /**
     * Takes the same room info and auth buffer as joinRoomPlatform.
     */
    WMRTCErrorCode switchRoomPlatform(PlatformType type, IWMRTCRoomInfo iRoomInfo, IComepletion iComepletion, byte[] authBuffer);

    WMRTCErrorCode leaveRoomPlatform(PlatformType platformType, IComepletion iComepletion);

    /**
     * Takes the platform's own config kind, such as GMEInitConfig, and returns an error code at
     * once.
     */
    WMRTCErrorCode setPlatform(Context context, PlatformType platformType, IInitConfig config);

    /**
     * The full flow: userSig, userId and token form the auth request, and its outcome, through
     * engine init, arrives only on initCallback, so nothing is returned.
     */
    void setPlatform(Context context, PlatformType platformType, String userSig, String userId, String token, String openId, boolean isDebug, IInitCallback initCallback, Object voiceSDKListener);

    /**
     * Takes the GMEInitConfig fields flat; initCallback is an Object, as in that config.
     */
    WMRTCErrorCode setPlatform(Context context, PlatformType platformType, String appId, String appKey, String user, boolean debugMode, int channelType, Object initCallback);

    WMRTCErrorCode unsetPlatform(PlatformType platformType);

    boolean isSupportRTCPlatform(PlatformType platformType);

    String sdkVersionPlatform(PlatformType platformType);

    boolean isSupportTranslationPlatform(PlatformType platformType);

    /**
     * Takes an auth buffer in the same way as the room calls.
     */
    WMRTCErrorCode applyTranslationKeyPlatform(PlatformType platformType, byte[] authBuffer);

    WMRTCErrorCode startRecordingWithStreamingRecognition(PlatformType platformType, String pFileName, LanguageType language, LanguageType sourceLanguage);

    WMRTCErrorCode stopTranslationPlatform(PlatformType platformType);

    /**
     * Takes both a room and an auth buffer.
     */
    WMRTCErrorCode applyMessageKeyPlatform(PlatformType platformType, IWMRTCRoomInfo roomInfo, byte[] authBuffer);

    boolean isSupportMessagePlatform(PlatformType platformType);

    WMRTCErrorCode writeAudioPlatform(PlatformType platformType, byte[] audio_data);

    WMRTCErrorCode startRecording(PlatformType platformType, String pFileName);

    WMRTCErrorCode stopRecordingPlatform(PlatformType platformType);

    WMRTCErrorCode cancelRecording(PlatformType platformType);

    void pauseRecording(PlatformType platformType);

    void resumeRecording(PlatformType platformType);

    /**
     * Timeouts in these calls are in seconds, as the timeoutS name shows.
     */
    WMRTCErrorCode uploadRecordedFilePlatform(PlatformType platformType, String pFileID, int timeoutS);

    WMRTCErrorCode downloadRecordedFilePlatform(PlatformType platformType, String pFileID, String pFilePath, int timeoutS);

    WMRTCErrorCode playRecordedFilePlatform(PlatformType platformType, String pFileID);

    WMRTCErrorCode stopPlayFilePlatform(PlatformType platformType);

    WMRTCErrorCode speechToTextPlatform(PlatformType platformType, String pFileID, LanguageType language, LanguageType sourceLanguage, int timeoutS);

    /**
     * The answer arrives on the IFileLength callback as the size in bytes and the duration in
     * seconds.
     */
    WMRTCErrorCode getFileParamPlatform(PlatformType platformType, String pFileID, int timeoutS, IFileLength completion);

    /**
     * Takes no platform, because each PTT method takes its own.
     */
    PTT getPTT();

    int setupEnableMic(PlatformType platformType, boolean enable);

    WMRTCAudioMicPermission checkMicPermissionWithPlatform(PlatformType platformType);

    int getEnableSpeakerWithPlatform(PlatformType platformType);

    int getMicVolume(PlatformType platformType);

    int setMicVolume(PlatformType platformType, int vol);

    int getSpeakerVolume(PlatformType platformType);

    int setSpeakerVolume(PlatformType platformType, int vol);

    int setupEnableSpeaker(PlatformType platformType, boolean enable);

    boolean getEnableMicWithPlatform(PlatformType platformType);

    int getRecvStreamLevel(PlatformType platformType, String userId);

    int getSendStreamLevel(PlatformType platformType);

    int getMicLevel(PlatformType platformType);

    int enableMic(PlatformType platformType, boolean enabled, String openId);

    int addAudioBlackList(PlatformType platformType, String openId);

    int removeAudioBlackList(PlatformType platformType, String openId);

    int enableAudioPlayDevice(PlatformType platformType, boolean enable);

    int enableAudioRecv(PlatformType platformType, boolean enable);

    int getVoiceFileDuration(PlatformType platformType, String pFileID);

    int forbidUserOperation(PlatformType platformType, boolean enabled, String openId);
}
