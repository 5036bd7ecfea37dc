/*
 * Gives the game one process-wide VoiceAPI that keeps no state of its own: every method fetches
 * AudioOperationManager's instance at call time and passes its arguments on unchanged, so results,
 * callbacks and threading all come from the manager. Only two methods add values of their own.
 * setUp adds the app type read from SdkEnvironment, and downloadAudioFile adds a local destination
 * path from AudioFileCache. The four push-to-talk volume methods go to the manager's PTT object
 * instead of the manager itself.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;

import com.wellevia.activity.audio.AudioOperationManager;
import com.wellevia.activity.audio.IAudioBlackListCallback;
import com.wellevia.activity.audio.IAudioDownloadCallback;
import com.wellevia.activity.audio.IAudioGetVoiceFileDurationCallback;
import com.wellevia.activity.audio.IAudioMicCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioRecognizeCallback;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.audio.IAudioRoomCallback;
import com.wellevia.activity.audio.IAudioRoomExitCallback;
import com.wellevia.activity.audio.IAudioRoomInitCallback;
import com.wellevia.activity.audio.IAudioRoomUserCountCallback;
import com.wellevia.activity.audio.IAudioSetAudioRoleCallback;
import com.wellevia.activity.audio.IAudioUploadCallback;
import com.wellevia.activity.audio.IAudioUserMicVolumeListener;
import com.wellevia.activity.cache.AudioFileCache;
import com.wellevia.activity.manager.SdkEnvironment;

/**
 * Voice chat and push-to-talk for the game (ActivitySDK.voiceAPI()): each call goes to
 * AudioOperationManager, the push-to-talk volumes to its PTT.
 */
public class VoiceAPI {

    /**
     * Private so that the holder's INSTANCE is the only object ever made.
     */
    private VoiceAPI() {
    }

    /**
     * The holder class is loaded, and INSTANCE created, only on the first getInstance call. JVM
     * class initialisation runs that creation once, even when several threads call getInstance
     * together.
     */
    private static class VoiceAPIHolder {
        public static final VoiceAPI INSTANCE = new VoiceAPI();
    }

    public static VoiceAPI getInstance() {
        return VoiceAPIHolder.INSTANCE;
    }

    /**
     * Looked up on every call instead of cached in a field, so VoiceAPI holds no reference to the
     * manager between calls.
     */
    private AudioOperationManager manager() {
        return AudioOperationManager.getInstance();
    }

    /**
     * platform is a PLATFORM_TYPE code; the config request names the SDK type the activity SDK
     * was initialised with.
     */
    public void setUp(String roleId, String userId, String serverId, int platform, IAudioRoomInitCallback callback) {
        // The app type is read when setUp runs, so it is whatever SdkEnvironment holds at that
        // moment, not at class load.
        manager().setPlatformInit(roleId, userId, serverId, platform, SdkEnvironment.getInstance().getAppType(), callback);
    }

    public void unSetUp() {
        // Forwards without arguments; any state setUp created lives in the manager, not here.
        manager().unsetPlatform();
    }

    public void startRecording(Activity activity, boolean isTranslate, IAudioRecordCallback callback) {
        manager().startRecording(activity, isTranslate, callback);
    }

    public void stopRecording(boolean cancel) {
        // The cancel flag is passed through as given; what a cancelled recording does is the
        // manager's concern.
        manager().stopRecording(cancel);
    }

    public void playAudioFile(String filePath, IAudioPlayCallback callback) {
        manager().playAudioFile(filePath, callback);
    }

    public void stopPlayingAudioFile() {
        manager().stopPlayingAudioFile();
    }

    public void uploadAudioFile(String filePath, IAudioUploadCallback callback) {
        manager().uploadAudioFile(filePath, callback);
    }

    /** A voice file by its full url (the file id an upload reports), saved in the audio cache. */
    public void downloadAudioFile(String url, IAudioDownloadCallback callback) {
        // Unlike the suffix variant below, this one chooses the destination itself: AudioFileCache
        // gives a local path keyed by the url, and the manager receives both.
        manager().downloadAudioFile(url, AudioFileCache.getInstance().getAudioPath(url), callback);
    }

    /** A voice file by the suffix an upload reports, on the configured voice file host. */
    public void downloadAudioFileBySuffix(String urlSuffix, IAudioDownloadCallback callback) {
        // No destination path is passed here, so the manager's two-argument overload decides both
        // the full address and where the file is written.
        manager().downloadAudioFile(urlSuffix, callback);
    }

    public void recognizeAudioUrl(String url, IAudioRecognizeCallback callback) {
        manager().recognizeAudioUrl(url, callback);
    }

    public void enterAudioRoom(String roomId, int roomType, IAudioRoomCallback callback) {
        manager().enterAudioRoom(roomId, roomType, callback);
    }

    public void exitAudioRoom(IAudioRoomExitCallback callback) {
        manager().exitAudioRoom(callback);
    }

    public boolean isRoomEntered() {
        // Read straight from the manager on each call; nothing is remembered here between room
        // calls.
        return manager().isRoomEntered();
    }

    public void getUserNumberInChatRoom(String roomId, IAudioRoomUserCountCallback callback) {
        manager().getUserNumberInChatRoom(roomId, callback);
    }

    public void setMicEnable(Activity activity, boolean enabled, IAudioMicCallback callback) {
        manager().setMicEnable(activity, enabled, callback);
    }

    public boolean getMicEnable() {
        // Reflects the manager's current mic state, not the last value passed to setMicEnable
        // through this class.
        return manager().getMicEnable();
    }

    public void setLoudspeakerEnable(boolean enable) {
        manager().setLoudspeakerEnable(enable);
    }

    public boolean getLoudspeakerEnable() {
        return manager().getLoudspeakerEnable();
    }

    public void pause() {
        manager().pause();
    }

    public void resume() {
        manager().resume();
    }

    public void addAudioBlackList(String roleId, IAudioBlackListCallback callback) {
        manager().addAudioBlackList(roleId, callback);
    }

    public void removeAudioBlackList(String roleId, IAudioBlackListCallback callback) {
        manager().removeAudioBlackList(roleId, callback);
    }

    /** 0 anchor, 1 audience. */
    public void setAudioRole(int role, IAudioSetAudioRoleCallback callback) {
        manager().setAudioRole(role, callback);
    }

    /** 0..200, saved per role. */
    public void setMicVolume(int volume) {
        // The value is passed unchecked; keeping it within range and storing it per role are left
        // to the manager.
        manager().setMicVolume(volume);
    }

    public int getMicVolume() {
        return manager().getMicVolume();
    }

    /** 0..200, saved per role. */
    public void setSpeakerVolume(int volume) {
        manager().setSpeakerVolume(volume);
    }

    public int getSpeakerVolume() {
        return manager().getSpeakerVolume();
    }

    /** Push-to-talk recording volume, 0..200, saved per room. */
    public void setPTTMicVolume(int volume) {
        // The push-to-talk volumes bypass the manager's own volume methods and go to the object
        // returned by getPTT, which is fetched anew on each call.
        manager().getPTT().setRecordVolumeMethod(volume);
    }

    public int getPTTMicVolume() {
        // Reads back from the same PTT object the setter writes to, so the value it returns is
        // whatever that object holds.
        return manager().getPTT().getRecordVolumeMethod();
    }

    /** Push-to-talk playback volume, 0..200, saved per room. */
    public void setPTTSpeakerVolume(int volume) {
        manager().getPTT().setPlayVolumeMethod(volume);
    }

    public int getPTTSpeakerVolume() {
        return manager().getPTT().getPlayVolumeMethod();
    }

    public void getVoiceFileDuration(String filePath, IAudioGetVoiceFileDurationCallback callback) {
        // The file path is forwarded as given; the duration arrives only through the callback.
        manager().getVoiceFileDuration(filePath, callback);
    }

    public void setUserMicStreamVolumeListener(IAudioUserMicVolumeListener listener) {
        // One listener is handed over per call; whether it replaces an earlier one is up to the
        // manager.
        manager().setUserMicStreamVolumeListener(listener);
    }

    public int getRecordingMicVolume() {
        return manager().getRecordingMicVolume();
    }
}
