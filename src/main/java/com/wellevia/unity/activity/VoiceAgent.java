/*
 * Bridges Unity game scripts to the voice features of ActivitySDK: recording and playing voice
 * messages, uploading, downloading and recognizing voice files, live voice rooms, microphone and
 * speaker control, and audio blacklists. One shared instance, reached through getInstance, holds
 * no state of its own. Every method fetches ActivitySDK.getInstance().voiceAPI() afresh and
 * forwards its arguments unchanged. Asynchronous operations wrap the caller's
 * OnActivitySDKCallback interface in an anonymous SDK callback that logs each event through
 * LogUtil, then relays it with the same arguments, and skips the relay when the caller passed
 * null. Synchronous getters log the SDK's value and return it as is.
 */
package com.wellevia.unity.activity;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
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
import com.wellevia.unity.activity.tool.LogUtil;

public class VoiceAgent
{
    /**
     * Private so that the only instance is the one built by Holder; code outside this class cannot
     * create a second one.
     */
    private VoiceAgent(){

    }

    /**
     * Holder idiom: the JVM initializes this nested class only when INSTANCE is first read, so the
     * agent is created lazily on the first getInstance call. Class initialization also guarantees
     * it is built exactly once, even when several threads call getInstance at the same time,
     * without any explicit locking.
     */
    private static class Holder{
        public static final VoiceAgent INSTANCE = new VoiceAgent();
    }

    /**
     * Returns the same object on every call; nothing here ever replaces or resets it.
     */
    public static VoiceAgent getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Returns as soon as the request is handed to the SDK; the outcome arrives later through
     * exactly one of the wrapper's onSuccess or onFail, as the SDK calls them. With a null
     * callback the outcome is still logged but never reaches Unity.
     */
    public void SetUp(String roleId, String userId, String serverId, int platform, final OnActivitySDKCallback.IAudioRoomInitCallback callback){
        LogUtil.d("VoiceAgent SetUp roleId=" + roleId + ", userId=" + userId + ", serverId=" + serverId + ", platform=" + platform);

        // The anonymous callback captures the caller's callback, which is why the parameter is
        // declared final. No thread switch happens here, so Unity is notified on whatever thread
        // the SDK uses for the callback.
        ActivitySDK.getInstance().voiceAPI().setUp(roleId, userId, serverId, platform, new IAudioRoomInitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("VoiceAgent SetUp onSuccess");
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent SetUp onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Fire-and-forget: no callback is taken, so the caller gets no confirmation that the SDK has
     * finished.
     */
    public void UnsetUp(){
        LogUtil.d("VoiceAgent UnsetUp");
        ActivitySDK.getInstance().voiceAPI().unSetUp();
    }

    /**
     * One of only two methods, along with SetMicEnable, that passes UnityPlayer.currentActivity to
     * the SDK; the recorder receives whatever activity Unity currently holds. Progress text and
     * mic-volume events are relayed one-for-one in the order the SDK reports them.
     */
    public void StartRecord(boolean isTranslate, final OnActivitySDKCallback.IAudioRecordCallback callback){
        LogUtil.d("StartRecord isTranslate=" + isTranslate);
        ActivitySDK.getInstance().voiceAPI().startRecording(UnityPlayer.currentActivity, isTranslate, new IAudioRecordCallback() {
            @Override
            public void onProgress(String filePath, String text) {
                LogUtil.d("StartRecord onProgress filePath=" + filePath + ", text=" + text);
                if(callback != null){
                    callback.onProgress(filePath, text);
                }
            }

            @Override
            public void onMicVolume(int volume) {
                LogUtil.d("StartRecord onMicVolume volume=" + volume);
                if(callback != null){
                    callback.onMicVolume(volume);
                }
            }

            // The three values reach Unity by position: first int, string, second int. For
            // example, an SDK call of onComplete(1, "x", 3) becomes callback.onComplete(1, "x",
            // 3), whatever the log labels say.
            @Override
            public void onComplete(int duration, String uuid, int dura) {
                LogUtil.d("StartRecord onComplete code=" + duration + ", filePath=" + uuid + ", duration=" + dura);
                if(callback != null){
                    callback.onComplete(duration, uuid, dura);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("StartRecord onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Takes no callback; isCancel is passed straight to the SDK, which decides what happens to the
     * recording in progress.
     */
    public void StopRecord(boolean isCancel){
        LogUtil.d("VoiceAgent StopRecord isCancel=" + isCancel);
        ActivitySDK.getInstance().voiceAPI().stopRecording(isCancel);
    }

    /**
     * The path is handed to the SDK untouched. Completion reports back the file path the SDK
     * supplies, which is relayed to Unity as received.
     */
    public void PlayLocalVoiceFile(String filePath, final OnActivitySDKCallback.IAudioPlayCallback callback){
        LogUtil.d("VoiceAgent PlayLocalVoiceFile filePath=" + filePath);

        ActivitySDK.getInstance().voiceAPI().playAudioFile(filePath, new IAudioPlayCallback() {
            @Override
            public void onComplete(String filePath) {
                LogUtil.d("VoiceAgent PlayLocalVoiceFile onComplete filePath=" + filePath);
                if(callback != null){
                    callback.onComplete(filePath);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent PlayLocalVoiceFile onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * On success the SDK supplies a uuid, a file id and a duration. All three are relayed,
     * although the log line records only the first two.
     */
    public void UploadVoiceFile(String filePath, final OnActivitySDKCallback.IAudioUploadCallback callback){
        LogUtil.d("VoiceAgent UploadVoiceFile filePath=" + filePath);

        ActivitySDK.getInstance().voiceAPI().uploadAudioFile(filePath, new IAudioUploadCallback() {
            @Override
            public void onSuccess(String uuid, String fileId, int duration) {
                LogUtil.d("VoiceAgent UploadVoiceFile onSuccess uuid=" + uuid + ", fileId=" + fileId);
                if(callback != null){
                    callback.onSuccess(uuid, fileId, duration);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent UploadVoiceFile onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Calls the same downloadAudioFile(String, callback) method as DownloadVoiceFileByUrl and
     * passes the string as given. The two wrappers therefore differ only in their log text;
     * DownloadVoiceFileByUrlSuffix alone uses a different SDK method.
     */
    public void DownloadVoiceFileByUuid(String uuid, final OnActivitySDKCallback.IAudioDownloadCallback callback){
        LogUtil.d("VoiceAgent DownloadVoiceFileByUuid uuid=" + uuid);

        ActivitySDK.getInstance().voiceAPI().downloadAudioFile(uuid, new IAudioDownloadCallback() {
            // The first success argument is named fileId here and uuid in the sibling wrappers.
            // Only its position matters: it is relayed first, unchanged.
            @Override
            public void onSuccess(String fileId, String filePath, int duration) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUuid onSuccess uuid=" + fileId + ", filePath=" + filePath + ", duration=" + duration);
                if(callback != null){
                    callback.onSuccess(fileId, filePath, duration);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUuid onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void DownloadVoiceFileByUrl(String url, final OnActivitySDKCallback.IAudioDownloadCallback callback){
        LogUtil.d("VoiceAgent DownloadVoiceFileByUrl url=" + url);
        ActivitySDK.getInstance().voiceAPI().downloadAudioFile(url, new IAudioDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String filePath, int duration) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUrl onSuccess uuid=" + uuid + ", filePath=" + filePath + ", duration=" + duration);
                if(callback != null){
                    callback.onSuccess(uuid, filePath, duration);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUrl onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Passes the suffix to downloadAudioFileBySuffix rather than downloadAudioFile. The result is
     * reported through the same download callback shape as the other download wrappers.
     */
    public void DownloadVoiceFileByUrlSuffix(String urlSuffix, final OnActivitySDKCallback.IAudioDownloadCallback callback){
        LogUtil.d("VoiceAgent DownloadVoiceFileByUrlSuffix urlSuffix=" + urlSuffix);
        ActivitySDK.getInstance().voiceAPI().downloadAudioFileBySuffix(urlSuffix, new IAudioDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String filePath, int duration) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUrlSuffix onSuccess uuid=" + uuid + ", filePath=" + filePath + ", duration=" + duration);
                if(callback != null){
                    callback.onSuccess(uuid, filePath, duration);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUrlSuffix onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Recognition results come back as an identifier and the recognized text, both relayed
     * unchanged; failures carry the SDK's code and message.
     */
    public void RecognizeVoiceUrl(String url, final OnActivitySDKCallback.IAudioRecognizeCallback callback){
        LogUtil.d("VoiceAgent RecognizeVoiceUrl url=" + url);
        ActivitySDK.getInstance().voiceAPI().recognizeAudioUrl(url, new IAudioRecognizeCallback() {
            @Override
            public void onSuccess(String uuid, String text) {
                LogUtil.d("VoiceAgent RecognizeVoiceUrl onSuccess fileId=" + uuid + ", text=" + text);
                if(callback != null){
                    callback.onSuccess(uuid, text);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent RecognizeVoiceUrl onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * timeInterval is forwarded as the SDK's second argument, although the log labels it roomType.
     * The room callback is long-lived: besides entry and failure it carries disconnects,
     * stream-count changes, member joins and leaves, and count updates, each relayed for as long
     * as the SDK keeps calling it.
     */
    public void EnterVoiceRoom(String roomId, int timeInterval, final OnActivitySDKCallback.IAudioRoomCallback callback){
        LogUtil.d("VoiceAgent EnterVoiceRoom roomId=" + roomId + ", roomType=" + timeInterval);
        ActivitySDK.getInstance().voiceAPI().enterAudioRoom(roomId, timeInterval, new IAudioRoomCallback() {
            @Override
            public void onEnterRoom() {
                LogUtil.d("VoiceAgent EnterVoiceRoom onEnterRoom");
                if(callback != null){
                    callback.onEnterRoom();
                }
            }

            // A disconnect is a separate event from onFail. Unity must handle both to learn that
            // the room is no longer usable.
            @Override
            public void onDisconnectRoom(int code, String msg) {
                LogUtil.d("VoiceAgent EnterVoiceRoom onDisconnectRoom code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onDisconnectRoom(code, msg);
                }
            }

            @Override
            public void onAudioStreamsChange(int count) {
                LogUtil.d("VoiceAgent EnterVoiceRoom onAudioStreamsChange count=" + count);
                if(callback != null){
                    callback.onAudioStreamsChange(count);
                }
            }

            // reason and roleId are passed through untouched; this wrapper gives the reason values
            // no meaning of its own.
            @Override
            public void onRoomMemberChange(int reason, String roleId) {
                LogUtil.d("VoiceAgent EnterVoiceRoom onRoomMemberChange type=" + reason + ", userId=" + roleId);
                if(callback != null){
                    callback.onRoomMemberChange(reason, roleId);
                }
            }

            // The three counts keep their order. For example, an SDK report of (5, 2, 3) reaches
            // Unity as onMemberCountChange(5, 2, 3), logged as allUser=5, accUser=2, proxyUser=3.
            @Override
            public void onMemberCountChange(int microCount, int microSpeakCount, int real) {
                LogUtil.d("VoiceAgent EnterVoiceRoom onMemberCountChange allUser=" + microCount + ", accUser=" + microSpeakCount + ", proxyUser=" + real);
                if(callback != null){
                    callback.onMemberCountChange(microCount, microSpeakCount, real);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent EnterVoiceRoom onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Exiting is asynchronous like entering: onExitRoom or onFail reports the result, so
     * IsRoomEntered may still read true until the SDK finishes.
     */
    public void ExitVoiceRoom(final OnActivitySDKCallback.IAudioRoomExitCallback callback){
        LogUtil.d("VoiceAgent ExitVoiceRoom");
        ActivitySDK.getInstance().voiceAPI().exitAudioRoom(new IAudioRoomExitCallback() {
            @Override
            public void onExitRoom() {
                LogUtil.d("VoiceAgent ExitVoiceRoom onExitRoom");
                if(callback != null){
                    callback.onExitRoom();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent ExitVoiceRoom code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Needs the current Unity activity, as StartRecord does. The final enabled state can be read
     * back afterwards with GetMicEnable.
     */
    public void SetMicEnable(boolean enable, final OnActivitySDKCallback.IAudioMicCallback callback){
        LogUtil.d("VoiceAgent SetMicEnable enable=" + enable);
        ActivitySDK.getInstance().voiceAPI().setMicEnable(UnityPlayer.currentActivity, enable, new IAudioMicCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("VoiceAgent SetMicEnable onSuccess");
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent SetMicEnable onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Synchronous: the value comes straight from the SDK on the calling thread, with no callback.
     */
    public boolean GetMicEnable(){
        boolean enable = ActivitySDK.getInstance().voiceAPI().getMicEnable();
        LogUtil.d("VoiceAgent GetMicEnable enable=" + enable);
        return enable;
    }

    /**
     * No callback and no return value; GetLoudspeakerEnable reads the state back.
     */
    public void SetLoudspeakerEnable(boolean enable){
        LogUtil.d("VoiceAgent SetLoudspeakerEnable enable=" + enable);
        ActivitySDK.getInstance().voiceAPI().setLoudspeakerEnable(enable);
    }

    public boolean GetLoudspeakerEnable(){
        boolean enable = ActivitySDK.getInstance().voiceAPI().getLoudspeakerEnable();
        LogUtil.d("VoiceAgent GetLoudspeakerEnable enable=" + enable);
        return enable;
    }

    /**
     * Pause and Resume are forwarded one-to-one with no arguments and no result reported.
     */
    public void Pause(){
        LogUtil.d("VoiceAgent Pause");
        ActivitySDK.getInstance().voiceAPI().pause();
    }

    public void Resume(){
        LogUtil.d("VoiceAgent Resume");
        ActivitySDK.getInstance().voiceAPI().resume();
    }

    /**
     * Add and remove share the IAudioBlackListCallback shape, so one Unity handler type serves
     * both; roleId is forwarded without validation.
     */
    public void AddAudioBlackList(String roleId, final OnActivitySDKCallback.IAudioBlackListCallback callback){
        LogUtil.d("VoiceAgent AddAudioBlackList roleId=" + roleId);
        ActivitySDK.getInstance().voiceAPI().addAudioBlackList(roleId, new IAudioBlackListCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("VoiceAgent AddAudioBlackList onSuccess");
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent AddAudioBlackList onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void RemoveAudioBlackList(String roleId, final OnActivitySDKCallback.IAudioBlackListCallback callback){
        LogUtil.d("VoiceAgent RemoveAudioBlackList roleId=" + roleId);
        ActivitySDK.getInstance().voiceAPI().removeAudioBlackList(roleId, new IAudioBlackListCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("VoiceAgent RemoveAudioBlackList onSuccess");
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent RemoveAudioBlackList onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * role is an int forwarded without range checks; the SDK defines which values are accepted and
     * reports rejections through onFail.
     */
    public void SetAudioRoleType(int role, final OnActivitySDKCallback.IAudioSetAudioRoleCallback callback){
        LogUtil.d("VoiceAgent SetAudioRoleType role=" + role);
        ActivitySDK.getInstance().voiceAPI().setAudioRole(role, new IAudioSetAudioRoleCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("VoiceAgent SetAudioRoleType onSuccess");
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("VoiceAgent SetAudioRoleType onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * No clamping or validation happens here, so any int, including a negative one, reaches the
     * SDK as is.
     */
    public void SetMicVolume(int volume){
        LogUtil.d("volume=" + volume);
        ActivitySDK.getInstance().voiceAPI().setMicVolume(volume);
    }

    /**
     * Logs before and after the query, so a missing second log line shows the SDK call did not
     * return normally.
     */
    public int GetMicVolume(){
        LogUtil.d("GetMicVolume");
        int micVolume = ActivitySDK.getInstance().voiceAPI().getMicVolume();
        LogUtil.d("micVolume=" + micVolume);
        return micVolume;
    }

    public void SetSpeakerVolume(int volume){
        LogUtil.d("volume=" + volume);
        ActivitySDK.getInstance().voiceAPI().setSpeakerVolume(volume);
    }

    public int GetSpeakerVolume(){
        LogUtil.d("GetSpeakerVolume");
        int speakerVolume = ActivitySDK.getInstance().voiceAPI().getSpeakerVolume();
        LogUtil.d("speakerVolume=" + speakerVolume);
        return speakerVolume;
    }

    /**
     * The PTT volumes form a separate setter/getter pair from the room mic and speaker volumes;
     * each pair maps to its own SDK method, so setting one leaves the other untouched here.
     */
    public void SetPTTMicVolume(int volume){
        LogUtil.d("volume=" + volume);
        ActivitySDK.getInstance().voiceAPI().setPTTMicVolume(volume);
    }

    public int GetPTTMicVolume(){
        LogUtil.d("GetPTTMicVolume");
        int micVolume = ActivitySDK.getInstance().voiceAPI().getPTTMicVolume();
        LogUtil.d("micVolume=" + micVolume);
        return micVolume;
    }

    public void SetPTTSpeakerVolume(int volume){
        LogUtil.d("volume=" + volume);
        ActivitySDK.getInstance().voiceAPI().setPTTSpeakerVolume(volume);
    }

    public int GetPTTSpeakerVolume(){
        LogUtil.d("GetPTTSpeakerVolume");
        int speakerVolume = ActivitySDK.getInstance().voiceAPI().getPTTSpeakerVolume();
        LogUtil.d("speakerVolume=" + speakerVolume);
        return speakerVolume;
    }

    /**
     * Takes no callback; any notice about the interrupted playback would come through the callback
     * given to PlayLocalVoiceFile, if the SDK sends one.
     */
    public void StopPlayingAudioFile(){
        LogUtil.d("StopPlayingAudioFile");
        ActivitySDK.getInstance().voiceAPI().stopPlayingAudioFile();
    }

    /**
     * On success the SDK supplies an identifier and a duration, which are relayed by position; the
     * log labels the identifier as the file path.
     */
    public void GetAudioFileDuration(String filePath, final OnActivitySDKCallback.IAudioGetVoiceFileDurationCallback callback){
        LogUtil.d("GetAudioFileDuration filePath=" + filePath);
        ActivitySDK.getInstance().voiceAPI().getVoiceFileDuration(filePath, new IAudioGetVoiceFileDurationCallback() {
            @Override
            public void onSuccess(String uuid, int duration) {
                LogUtil.d("GetAudioFileDuration filePath=" + uuid + ", duration=" + duration);
                if(callback != null){
                    callback.onSuccess(uuid, duration);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("GetAudioFileDuration onFail code=" + code + ", msg=" + msg);
                if(callback != null){
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Registers a listener rather than running a single operation: each call hands the SDK a new
     * wrapper around the given listener. Per-member volumes and the loudest member's volume are
     * both relayed. With a null listener a wrapper is still registered, and events are only
     * logged.
     */
    public void GetAllUserMicStreamVolumeHandler(final OnActivitySDKCallback.IAudioUserMicVolumeListener listener){
        ActivitySDK.getInstance().voiceAPI().setUserMicStreamVolumeListener(new IAudioUserMicVolumeListener() {
            @Override
            public void onMemberVolume(String openId, int volume) {
                LogUtil.d("onMemberVolume openId=" + openId + ", volume=" + volume);
                if(listener != null){
                    listener.onMemberVolume(openId, volume);
                }
            }

            @Override
            public void maxVolume(String maxVolumeOpenId, int maxStreamVolume) {
                LogUtil.d("maxVolume openId=" + maxVolumeOpenId + ", maxVolume=" + maxStreamVolume);
                if(listener != null){
                    listener.maxVolume(maxVolumeOpenId, maxStreamVolume);
                }
            }
        });
    }

    /**
     * A separate SDK query from GetMicVolume, returned unchanged after logging.
     */
    public int GetRecordingMicVolume(){
        LogUtil.d("GetRecordingMicVolume");
        int micVolume = ActivitySDK.getInstance().voiceAPI().getRecordingMicVolume();
        LogUtil.d("volume=" + micVolume);
        return micVolume;
    }

    /**
     * Unlike most wrappers, the request itself is not logged; only the count or the failure is.
     * roomId is forwarded as given.
     */
    public void GetUserNumberWithRoomId(String roomId, final OnActivitySDKCallback.IAudioRoomUserCountCallback listener){
        ActivitySDK.getInstance().voiceAPI().getUserNumberInChatRoom(roomId, new IAudioRoomUserCountCallback() {
            @Override
            public void onSuccess(int count) {
                LogUtil.d("GetUserNumberWithRoomId count=" + count);
                if(listener != null){
                    listener.onSuccess(count);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("GetUserNumberWithRoomId onFail code=" + code + ", msg=" + msg);
                if(listener != null){
                    listener.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Synchronous query of the SDK's room state, logged before and after so the logs bracket the
     * call.
     */
    public boolean IsRoomEntered(){
        LogUtil.d("IsRoomEntered");
        boolean isEntered = ActivitySDK.getInstance().voiceAPI().isRoomEntered();
        LogUtil.d("isEntered=" + isEntered);
        return isEntered;
    }
}
