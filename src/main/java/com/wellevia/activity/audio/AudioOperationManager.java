/*
 * Runs voice chat, push-to-talk recording, playback, upload, download and speech-to-text on top of
 * OneVoiceSDK, as one shared instance. Work starts with setUpWithAppId or setPlatformInit, which
 * store the role, user and server ids. checkGMEConfig then fetches a secret id and auth buffer
 * over HTTP, and on the first success init registers dispatcherBase with the SDK. Public
 * operations post to the main handler, call the SDK, and park their caller's callback in a field
 * or in a map keyed by file path or file id. dispatcherBase later receives the SDK event, takes
 * that callback out, completes it and reports the outcome through DfgaManager. Speaker and
 * microphone volumes are kept in shared preferences per role and are applied again each time a
 * room is entered.
 */
package com.wellevia.activity.audio;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.gme.TMG.ITMGContext;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.GMEAudioConfig;
import com.wellevia.activity.bean.open.GMEAudioRoomInfo;
import com.wellevia.activity.bean.open.GMECheckTextResult;
import com.wellevia.activity.cache.AudioFileCache;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPrefsHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.wellevia.voicesdk.LanguageType;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.WMRTCErrorCode;
import com.wellevia.voicesdk.impl.gme.GMERoomInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * getInstance hands out one shared instance. Only mIsInit is volatile; every other field is plain
 * and is changed both from posted main-handler runnables and from SDK event callbacks.
 */
public class AudioOperationManager {

    /**
     * Suffixes for per-role preference keys, joined to mRoleId by getSpeakerVolumeKeyParam and
     * getMicVolumeKeyParam.
     */
    private static final String CONSTANT_MIC_VOLUME = "mic_volume";
    private static final String CONSTANT_SPEAKER_VOLUME = "speaker_volume";

    /**
     * Intent extra names and audit JSON field names that dispatcherBase reads from SDK events; a
     * label equal to NORMAL never causes an audit rejection.
     */
    private final String FILE_PATH = "file_path";
    private final String FILE_ID = "file_id";
    private final String AUDIT_RESULT = "audit_result";
    private final String NORMAL = "normal";
    private final String LABEL = "Label";
    private final String TEXT = "text";
    private final String RESULT = "result";
    private final String ERROR_INFO = "error_info";
    private final String AUDIT_RES = "audit_res";
    /**
     * Sentinel for setMicVolume and setSpeakerVolume meaning "apply the stored volume" rather than
     * a gain; it lies far outside 0–200, so it cannot collide with a real request.
     */
    private static final int CONSTANT_SPECIAL_VOLUME = 87406831;
    /**
     * Becomes true only when init gets Success from setPlatform, and false again on any config or
     * init failure and in unsetPlatform. Several public methods read it on the caller's thread
     * before posting any work.
     */
    private volatile boolean mIsInit = false;
    /**
     * Default base for voice file URLs. downloadAudioFile(urlSuffix, callback) joins it to the
     * suffix with "/". checkGMEConfig overwrites voiceFileHost whenever the config carries a
     * non-empty host.
     */
    private static final String PRE_SUFFIX = "https://sh.file.myqcloud.com/files/v2/YOUR_APP_ID/gme-v2-sh";
    private static final String PTT_SUFFIX = ".ptt";
    private String voiceFileHost = PRE_SUFFIX;
    /**
     * Platform passed to every OneVoiceSDK call; it stays at the default until init succeeds and
     * stores the platform mapped from type.
     */
    PlatformType mPlatformType = PlatformType.WMRTCDefault;
    /**
     * Both flags are copied from the latest successful config. mIsSpamMessage equal to 1 sends
     * streaming-recognition text to the server audit before the recording callback completes.
     */
    int mIsSpamUrl = 0;
    private int mIsSpamMessage = 0;
    /**
     * Text from the last streaming recognition; every recording outcome and every cancel resets it
     * to empty.
     */
    private String mRecognizeText = "";
    private AudioRoomUserListManager mAudioRoomUserListManager = new AudioRoomUserListManager();
    private AudioRoomManagement mAudioRoomManagement = new AudioRoomManagement();

    /**
     * Holder initialization-on-demand: the JVM creates INSTANCE once, on the first getInstance
     * call, with thread-safe class initialization.
     */
    private static class Holder {
        private static final AudioOperationManager INSTANCE = new AudioOperationManager();
    }

    public static AudioOperationManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * ITMG事件回调
     */
    private ITMGCallback dispatcherBase = new ITMGCallback() {
        @Override
        public void OnEvent(
                final ITMGContext.ITMG_MAIN_EVENT_TYPE itmg_main_event_type, final Intent intent) {
            Logger.d("itmg_main_event_type = " + itmg_main_event_type);
            // The default -2 applies when the extra is missing, so an event without a code fails
            // every nErrCode == 0 check below.
            final int nErrCode = intent.getIntExtra(RESULT, -2);
            final String strMsg = intent.getStringExtra(ERROR_INFO);
            Logger.d("nErrCode = " + nErrCode);
            // Streaming-recognition recording finished: the intent carries both the local file
            // path and the recognized text.
            if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE) {
                Logger.d("data.getStringExtra(\"file_path\") = " + intent.getStringExtra(FILE_PATH));
                final String recFilePath = intent.getStringExtra(FILE_PATH);
                mRecognizeText = intent.getStringExtra(TEXT);
                // Audit path. The record runnable stops at once, because the audit reply comes
                // back asynchronously and can take longer.
                if (mIsSpamMessage == 1) {//语音信息提交检测
                    mAudioRoomUserListManager.stopRecordRunnable();
                    if (!TextUtils.isEmpty(mRecognizeText)) {
                        // The callback is moved into a local and the field is cleared before the
                        // request, so a recording started while the audit is pending keeps its own
                        // callback.
                        final IAudioRecordCallback auditCallback = mRecordingCallback;
                        mRecordingCallback = null;
                        ActivityApiRequests.checkText(mRecognizeText).enqueue(new Callback<BaseHttpResponse<GMECheckTextResult>>() {
                            @Override
                            public void onFailure(Call<BaseHttpResponse<GMECheckTextResult>> call, Throwable t) {
                                Logger.e("checkRecognizeText onFailure throwable = " + t.getMessage());
                                if (auditCallback != null) {
                                    auditCallback.onFail(-502,
                                            "The audit remote service failed. throwable = " + t.getMessage());
                                }
                                mRecognizeText = "";
                            }

                            @Override
                            public void onResponse(Call<BaseHttpResponse<GMECheckTextResult>> call,
                                                   Response<BaseHttpResponse<GMECheckTextResult>> response) {
                                Logger.d("checkRecognizeText onResponse = " + response);
                                // A missing body or missing result is reported as -502, the same
                                // code used for a transport failure.
                                if (response == null || response.body() == null || response.body().getResult() == null) {
                                    if (auditCallback != null) {
                                        auditCallback.onFail(-502,
                                                "The audit remote service failed.");
                                    }
                                } else if (response.body().getResult().getResult() == 0) { //审核通过
                                    if (auditCallback != null) {
                                        auditCallback.onProgress(recFilePath, response.body().getResult().getContent());
                                        int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                        auditCallback.onComplete(0, recFilePath, duration);
                                    }
                                } else {
                                    if (auditCallback != null) {
                                        auditCallback.onFail(-512, "The audit failed.");
                                    }
                                }
                                // Cleared on every outcome so the next recording starts with no
                                // stale text.
                                mRecognizeText = "";
                            }
                        });
                    } else {
                        Logger.d("mRecognizeText is null.");
                        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field is re-read inside the runnable, so a
                                // stopRecording(true) that ran in between, and already cleared it,
                                // suppresses completion.
                                if (mRecordingCallback != null) {
                                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE onComplete recFilePath = " + recFilePath);
                                    mRecordingCallback.onComplete(nErrCode, recFilePath,
                                            OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath));
                                }
                                mRecordingCallback = null;
                                mRecognizeText = "";
                                mAudioRoomUserListManager.stopRecordRunnable();
                            }
                        });
                    }
                } else {
                    SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecordingCallback != null) {
                                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE onComplete recFilePath = " + recFilePath);
                                mRecordingCallback.onComplete(nErrCode, recFilePath,
                                        OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath));
                            }
                            mRecordingCallback = null;
                            mRecognizeText = "";
                            mAudioRoomUserListManager.stopRecordRunnable();
                        }
                    });
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE) {
                String recFilePath = intent.getStringExtra(FILE_PATH);
                IAudioPlayCallback audioPlayCallback = null;
                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE recFilePath = " + recFilePath);
                if (mPrePlayCallback != null && TextUtils.equals(mPrePlayCallback.first, recFilePath)) {
                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE mPrePlayCallback.second = " + mPrePlayCallback.second);
                    audioPlayCallback = mPrePlayCallback.second;
                    mPrePlayCallback = null;
                } else if (mCurrentPlayCallback != null && TextUtils.equals(mCurrentPlayCallback.first, recFilePath)) {
                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE mCurrentPlayCallback.second = " + mCurrentPlayCallback.second);
                    audioPlayCallback = mCurrentPlayCallback.second;
                    mCurrentPlayCallback = null;
                }
                // The matched callback is invoked directly on the event's thread, not posted; a
                // non-zero SDK code is passed through to onFail unchanged.
                if (nErrCode == 0) {
                    if (audioPlayCallback != null) {
                        audioPlayCallback.onComplete(recFilePath);
                    }
                } else {
                    if (audioPlayCallback != null) {
                        audioPlayCallback.onFail(nErrCode, "TMG -> play audio error.");
                    }
                }
                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE mPrePlayCallback = " + mPrePlayCallback
                        + ", mCurrentPlayCallback = " + mCurrentPlayCallback + ", filePath = " + recFilePath + "audioPlayCallback = " + audioPlayCallback);
            } else if (itmg_main_event_type ==
                    ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE) {// 上传回调
                String recFilePath = intent.getStringExtra(FILE_PATH);
                Logger.d("recFilePath = " + recFilePath);
                final String fileId = intent.getStringExtra(FILE_ID);
                Logger.d("fileId = " + fileId);
                if (!TextUtils.isEmpty(recFilePath)) {
                    // Removing the entry on every outcome frees the path, so the "is uploading"
                    // guard in uploadAudioFile lets it be uploaded again.
                    final IAudioUploadCallback finalPair = mUploadCallback.remove(recFilePath);
                    // Success needs both code 0 and a non-empty file id; code 0 with an empty id
                    // takes the failure branch and still reports 0 as its code.
                    if (nErrCode == 0 && !TextUtils.isEmpty(fileId)) {
                        if (finalPair != null) {
                            SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The suffix is everything after the last "/". For example,
                                    // "x/y/abc" gives "abc"; an id with no slash gives lastIndexOf
                                    // -1, so the whole id is kept.
                                    int index = fileId.lastIndexOf("/");
                                    String suffix = fileId.substring(index + 1);
                                    int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE onSuccess "
                                            + " suffix = " + suffix + ", fileId = " + fileId + ", duration = " + duration);
                                    finalPair.onSuccess(suffix, fileId, duration);
                                    DfgaManager.getInstance()
                                            .reportUploadGmeVoice(mRoleId,
                                                    suffix,
                                                    fileId,
                                                    duration,
                                                    nErrCode,
                                                    getGMEVersion());
                                }
                            });
                        }
                        // The return skips the failure report below; on success the report is sent
                        // from inside the posted runnable, after onSuccess.
                        return;
                    } else {
                        // On failure onFail runs at once on the event thread. The report still
                        // carries whatever suffix and duration can be derived.
                        if (finalPair != null) {
                            finalPair.onFail(nErrCode, "TMG -> upload complete error.");
                        }
                        String suffix = "";
                        int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                        if (!TextUtils.isEmpty(fileId)) {
                            int index = fileId.lastIndexOf("/");
                            suffix = fileId.substring(index + 1);
                        }
                        DfgaManager.getInstance()
                                .reportUploadGmeVoice(mRoleId,
                                        suffix,
                                        fileId,
                                        duration,
                                        nErrCode,
                                        getGMEVersion());
                    }
                } else {
                    DfgaManager.getInstance()
                            .reportUploadGmeVoice(mRoleId,
                                    "",
                                    fileId,
                                    0,
                                    nErrCode,
                                    getGMEVersion());
                }
            } else if (itmg_main_event_type ==
                    ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE) {// 语音消息录制完成
                String recFilePath = intent.getStringExtra(FILE_PATH);
                Logger.d("data.getStringExtra(\"file_path\") = " + intent.getStringExtra(FILE_PATH));
                SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                        Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE onComplete "
                                + ", nErrCode = " + nErrCode + ", filePath = " + recFilePath + ", duration = " + duration);
                        if (mRecordingCallback != null) {
                            mRecordingCallback.onComplete(nErrCode, recFilePath, duration);
                        }
                        mRecordingCallback = null;
                        mRecognizeText = "";
                        mAudioRoomUserListManager.stopRecordRunnable();
                    }
                });
            } else if (itmg_main_event_type ==
                    ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE) {// 下载完成
                String recFilePath = intent.getStringExtra(FILE_PATH);
                final String fileId = intent.getStringExtra(FILE_ID);
                Logger.d("data.getStringExtra(\"file_path\") = " + recFilePath + ", fileId = " + fileId);
                if (!TextUtils.isEmpty(recFilePath)) {
                    final Pair<String, IAudioDownloadCallback> pair = mDownloadCallback.remove(recFilePath);
                    if (nErrCode == 0) {
                        // Audit JSON rejects only when audit_res is 1 and Label is non-empty and
                        // not "normal". For example, {"audit_res":1,"Label":"normal"} passes;
                        // {"audit_res":0,"Label":"x"} passes; missing fields read as 0 and "", and
                        // pass.
                        String auditResult = intent.getStringExtra(AUDIT_RESULT);
                        Logger.d("auditResult = " + auditResult);
                        if (!TextUtils.isEmpty(auditResult)) {
                            try {
                                JSONObject obj = new JSONObject(auditResult);
                                String label = obj.optString(LABEL);
                                int audit_res = obj.optInt(AUDIT_RES);
                                if (audit_res == 1
                                        && !TextUtils.isEmpty(label)
                                        && !TextUtils.equals(NORMAL, label)) {
                                    if (pair != null && pair.second != null) {
                                        // Audit rejection and JSON parse errors both fail with
                                        // -510 on the event thread; the shared report below then
                                        // records the SDK code, which is 0 here.
                                        pair.second.onFail(-510,
                                                "Audit failure. label = " + label);
                                    }
                                } else {
                                    if (pair != null && pair.second != null) {
                                        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The downloaded path is saved in AudioFileCache
                                                // under the file id before the caller is told, then
                                                // the download is reported with the suffix taken
                                                // from the map entry.
                                                AudioFileCache.getInstance().putCachedValue(fileId, recFilePath);
                                                int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE onSuccess "
                                                        + ", urlSuffix = " + pair.first + ", filePath = " + recFilePath + ", duration = " + duration);
                                                pair.second.onSuccess(fileId, recFilePath, duration);
                                                DfgaManager.getInstance()
                                                        .reportDownloadGmeVoice(mRoleId,
                                                                pair.first,
                                                                fileId,
                                                                duration,
                                                                nErrCode,
                                                                getGMEVersion());
                                            }
                                        });
                                        // Returning here keeps the shared report after the
                                        // branches from sending a second download report.
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                if (pair != null && pair.second != null) {
                                    pair.second.onFail(-510, "msg = " + e.getMessage());
                                }
                            }
                        } else {
                            if (pair != null && pair.second != null) {
                                SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioFileCache.getInstance().putCachedValue(fileId, recFilePath);
                                        int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                        Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE onSuccess "
                                                + ", urlSuffix = " + pair.first + ", filePath = " + recFilePath + ", duration = " + duration);
                                        pair.second.onSuccess(fileId, recFilePath, duration);
                                        DfgaManager.getInstance()
                                                .reportDownloadGmeVoice(mRoleId,
                                                        pair.first,
                                                        fileId,
                                                        duration,
                                                        nErrCode,
                                                        getGMEVersion());
                                    }
                                });
                                return;
                            }
                        }
                    } else {
                        if (pair != null && pair.second != null) {
                            pair.second.onFail(nErrCode, "TMG -> download complete error.");
                        }
                    }
                    // Reached after SDK failure, audit rejection, parse error, or success with no
                    // callback to call. The report is sent only when a map entry existed.
                    int duration = 0;
                    if (!TextUtils.isEmpty(recFilePath)) {
                        duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                    }
                    if (pair != null) {
                        DfgaManager.getInstance()
                                .reportDownloadGmeVoice(mRoleId,
                                        pair.first,
                                        fileId,
                                        duration,
                                        nErrCode,
                                        getGMEVersion());
                    }
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE) {
                String recFileId = intent.getStringExtra(FILE_ID);
                String recText = intent.getStringExtra(TEXT);
                Logger.d("data.getStringExtra(\"file_id\") = " + recFileId
                        + ", data.getStringExtra(\"text\") = " + recText);
                if (!TextUtils.isEmpty(recFileId)) {
                    IAudioRecognizeCallback pair = mUploadRecognizeCallback.remove(recFileId);
                    if (nErrCode == 0) {
                        String auditResult = intent.getStringExtra(AUDIT_RESULT);
                        Logger.d("auditResult = " + auditResult);
                        // No audit result counts as a pass; otherwise the same audit_res/Label
                        // rule as downloads applies, with -510 for rejection or bad JSON.
                        if (TextUtils.isEmpty(auditResult)) {
                            if (pair != null) {
                                pair.onSuccess(recFileId, recText);
                            }
                        } else {
                            try {
                                JSONObject obj = new JSONObject(auditResult);
                                String label = obj.optString(LABEL);
                                int audit_res = obj.optInt(AUDIT_RES);
                                if (audit_res == 1
                                        && !TextUtils.isEmpty(label)
                                        && !TextUtils.equals(NORMAL, label)) {
                                    if (pair != null) {
                                        pair.onFail(-510,
                                                "Audit failure. label = " + label);
                                    }
                                } else {
                                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE onSuccess "
                                            + ", fileId = " + recFileId);
                                    if (pair != null) {
                                        pair.onSuccess(recFileId, recText);
                                    }
                                }
                            } catch (Exception e) {
                                if (pair != null) {
                                    pair.onFail(-510, "msg = " + e.getMessage());
                                }
                            }
                        }
                    } else {
                        if (pair != null) {
                            pair.onFail(nErrCode, "TMG -> speech to text complete error.");
                        }
                    }
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE) {
                int eventId = intent.getIntExtra("event_id", 0);
                switch (eventId) {
                    case 1:
                        String[] userEnterList = intent.getStringArrayExtra("user_list");
                        if (mRoomManagementCallback != null) {
                            mRoomManagementCallback.onRoomMemberListChange(1, userEnterList);
                        } else if (mRoomStatusCallback != null) {
                            if (userEnterList != null && userEnterList.length > 0) {
                                for (int i = 0; i < userEnterList.length; i++) {
                                    String userID = userEnterList[i];
                                    Logger.d("ITMG_EVENT_ID_USER_ENTER userID = " + userID + ", i = " + i);
                                    mRoomStatusCallback.onRoomMemberChange(1, userID);
                                }
                            }
                        }
                        break;
                    case 2:
                        String[] userExitList = intent.getStringArrayExtra("user_list");
                        if (mRoomManagementCallback != null) {
                            mRoomManagementCallback.onRoomMemberListChange(2, userExitList);
                        } else if (mRoomStatusCallback != null) {
                            if (userExitList != null && userExitList.length > 0) {
                                for (int i = 0; i < userExitList.length; i++) {
                                    String userID = userExitList[i];
                                    Logger.d("ITMG_EVENT_ID_USER_EXIT userID = " + userID + ", i = " + i);
                                    mRoomStatusCallback.onRoomMemberChange(2, userID);
                                }
                            }
                        }
                        break;
                    case 5:
                        String[] userHasAudioList = intent.getStringArrayExtra("user_list");
                        if (mRoomManagementCallback != null) {
                            mRoomManagementCallback.onRoomMemberListChange(5, userHasAudioList);
                        } else if (mRoomStatusCallback != null) {
                            if (userHasAudioList != null && userHasAudioList.length > 0) {
                                for (int i = 0; i < userHasAudioList.length; i++) {
                                    String userID = userHasAudioList[i];
                                    Logger.d("ITMG_EVENT_ID_USER_HAS_AUDIO userID = " + userID + ", i = " + i);
                                    mAudioRoomUserListManager.addSpeakerInRoom(userID);
                                    mRoomStatusCallback.onRoomMemberChange(5, userID);
                                }
                            }
                        }
                        break;
                    case 6:
                        String[] userNoAudioList = intent.getStringArrayExtra("user_list");
                        if (mRoomManagementCallback != null) {
                            mRoomManagementCallback.onRoomMemberListChange(6, userNoAudioList);
                        } else if (mRoomStatusCallback != null) {
                            if (userNoAudioList != null && userNoAudioList.length > 0) {
                                for (int i = 0; i < userNoAudioList.length; i++) {
                                    String userID = userNoAudioList[i];
                                    Logger.d("ITMG_EVENT_ID_USER_NO_AUDIO userID = " + userID + ", i = " + i);
                                    mAudioRoomUserListManager.removeSpeakerInRoom(userID);
                                    mRoomStatusCallback.onRoomMemberChange(6, userID);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE) {
                int nNewRoomType = intent.getIntExtra("new_room_type", 0);
                int nSubEventType = intent.getIntExtra("sub_event_type", 0);
                Logger.i("ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE nErrCode = " + nErrCode
                        + ", nNewRoomType = " + nNewRoomType + ", nSubEventType = " + nSubEventType);
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE) {
                int allUser = intent.getIntExtra("AllUser", 0);
                int accUser = intent.getIntExtra("AccUser", 0);
                int proxyUser = intent.getIntExtra("ProxyUser", 0);
                Logger.i("allUser = " + allUser + ", accUser = " + accUser + ", proxyUser = " + proxyUser);
                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onMemberCountChange(allUser, accUser, proxyUser);
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE) {
                int audioStreams = intent.getIntExtra("AudioStreams", 0);
                Logger.d("data.getIntExtra(\"AudioStreams\") = " + audioStreams);
                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onAudioStreamsChange(audioStreams);
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM) {//进入房间
                if (nErrCode == 0) {
                    setMicVolume(CONSTANT_SPECIAL_VOLUME);
                    setSpeakerVolume(CONSTANT_SPECIAL_VOLUME);

                    SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                        public void run() {
                            OneVoiceSDK.getInstance().enableAudioRecv(mPlatformType, true);
                        }
                    });

                    if (mRoomStatusCallback != null) {
                        mRoomStatusCallback.onEnterRoom();
                    }
                    Logger.d("ITMG_MAIN_EVENT_TYPE_ENTER_ROOM");
                } else {
                    if (mRoomStatusCallback != null) {
                        mRoomStatusCallback.onFail(nErrCode, "TMG -> enter room fail. strMsg = " + strMsg);
                    }
                    Logger.e("nErrCode = " + nErrCode + ", strMsg = " + strMsg);
                }
                mAudioRoomUserListManager.enterRoom();
                DfgaManager.getInstance()
                        .reportEnterVoiceRoom(mRoomId,
                                1,
                                1,
                                nErrCode, getGMEVersion());
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM) {//退出房间
                final IAudioRoomExitCallback exitCallback = mAudioRoomExitCallback;
                if (nErrCode == 0) {
                    if (exitCallback != null) {
                        mAudioRoomExitCallback.onExitRoom();
                    }
                    Logger.i("ITMG_MAIN_EVENT_TYPE_EXIT_ROOM");
                } else {
                    if (exitCallback != null) {
                        mAudioRoomExitCallback.onFail(nErrCode, "TMG -> enter room fail. strMsg = " + strMsg);
                    }
                    Logger.e("nErrCode = " + nErrCode + ", strMsg = " + strMsg);
                }
                mAudioRoomUserListManager.exitRoom();
                mAudioRoomExitCallback = null;
                mRoomStatusCallback = null;
                DfgaManager.getInstance()
                        .reportQuitVoiceRoom(mRoomId,
                                1,
                                1,
                                nErrCode, getGMEVersion());
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT) {//房间断开
                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onDisconnectRoom(nErrCode, "room disconnect. strMsg = " + strMsg);
                    mRoomStatusCallback = null;
                }
                Logger.d("ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT nErrCode = " + nErrCode + ", strMsg = " + strMsg);
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR) {//房间管理操作回调
                Logger.d("ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR nErrCode = " + nErrCode + ", strMsg = " + strMsg);
                if (mRoomManagementCallback != null) {
                    mAudioRoomManagement.receiveAudioSendMsg(intent, mRoomManagementCallback);
                }
            }
        }
    };

    public AudioOperationManager() {

    }

    /**
     * Builds "<roleId>_speaker_volume"; for role "r1" the key is "r1_speaker_volume", so each role
     * keeps its own volume.
     */
    private String getSpeakerVolumeKeyParam() {
        return mRoleId + "_" + CONSTANT_SPEAKER_VOLUME;
    }

    private String getMicVolumeKeyParam() {
        return mRoleId + "_" + CONSTANT_MIC_VOLUME;
    }

    /**
     * 设置扬声器音量。
     *
     * @param volume 音量增益范围为 0 - 200；传 CONSTANT_SPECIAL_VOLUME 时使用已保存的音量
     */
    public void setSpeakerVolume(final int volume) {
        Logger.d("setSpeakerVolume.volume=" + volume);
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String key = getSpeakerVolumeKeyParam();
                Logger.d("setSpeakerVolume.volume=" + volume + ",key=" + key);
                int vol = volume;
                if (vol == CONSTANT_SPECIAL_VOLUME) {
                    vol = SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).getIntOrDefault(key,
                            100);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setSpeakerVolume(mPlatformType, vol);
                    }
                } else {
                    if (vol > 200) {
                        vol = 200;
                    } else if (vol < 0) {
                        vol = 0;
                    }

                    SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).putInt(key, vol);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setSpeakerVolume(mPlatformType, vol);
                    }
                }
            }
        });
    }

    /**
     * 获取扬声器音量
     *
     * @return 音量增益范围为 0 - 200
     */
    public int getSpeakerVolume() {
        Logger.d("getSpeakerVolume");
        int vol;
        String key = getSpeakerVolumeKeyParam();
        vol = SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).getIntOrDefault(key,
                100);
        Logger.d("getSpeakerVolume.volume=" + vol + ",key=" + key);
        return vol;
    }

    /**
     * 设置麦克风音量。
     *
     * @param volume 音量增益范围为 0 - 200；传 CONSTANT_SPECIAL_VOLUME 时使用已保存的音量
     */
    public void setMicVolume(final int volume) {
        Logger.d("setMicVolume.volume=" + volume);
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                String key = getMicVolumeKeyParam();
                Logger.d("setMicVolume.volume=" + volume + ",key=" + key);
                int vol = volume;
                if (vol == CONSTANT_SPECIAL_VOLUME) {
                    vol = SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).getIntOrDefault(key,
                            100);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setMicVolume(mPlatformType, vol);
                    }
                } else {
                    if (vol > 200) {
                        vol = 200;
                    } else if (vol < 0) {
                        vol = 0;
                    }

                    SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).putInt(key, vol);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setMicVolume(mPlatformType, vol);
                    }
                }
            }
        });
    }

    /**
     * 获取麦克风音量
     *
     * @return 音量增益范围为 0 - 200
     */
    public int getMicVolume() {
        Logger.d("getMicVolume");
        int vol;
        String key = getMicVolumeKeyParam();
        vol = SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).getIntOrDefault(key,
                100);
        Logger.d("getSpeakerVolume.volume=" + vol + ",key=" + key);
        return vol;
    }

    /**
     * 初始化
     */
    public void setPlatformInit(final String roleId, final String userId, final String serverId, final int type,
                                final int sdkType, final IAudioRoomInitCallback callback) {
        Logger.d("setPlatformInit roleId = " + roleId + ", userId = " + userId
                + ", serverId = " + serverId + ", type = " + type);
        mRoleId = roleId;
        mUserId = userId;
        mServerId = serverId;
        mRoomId = "";
        this.sdkType = sdkType;
        this.type = type;
        checkGMEConfig(true, new IGMEInitCallback() {
            @Override
            public void onSuccess() {
                Logger.d("checkGMEConfig onSuccess secretId = " + secretId + ", mRoleId = " + mRoleId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mIsInit = false;
                unregisterAudioSubDispatcher();
                if (callback != null) {
                    callback.onFail(code, "gme config request error. msg = " + msg);
                }
            }
        });
    }

    /**
     * Forgets every pending operation callback without notifying it and clears the recognized
     * text. The exit-room callback is the one callback not cleared here.
     */
    private void unregisterAudioSubDispatcher() {
        Logger.d("unregisterAudioSubDispatcher");
        this.mDownloadCallback.clear();
        this.mCurrentPlayCallback = null;
        this.mPrePlayCallback = null;
        this.mRecordingCallback = null;
        this.mRoomStatusCallback = null;
        this.mRoomManagementCallback = null;
        this.mUploadCallback.clear();
        this.mUploadRecognizeCallback.clear();
        mRecognizeText = "";
    }

    // GME init
    private String secretId = "";
    String authBuffer = "";
    private long expireTime = 0;
    /**
     * One recording at a time: doStartRecording overwrites this slot, and the record,
     * streaming-recognition and cancel paths each clear it.
     */
    IAudioRecordCallback mRecordingCallback = null;
    private IAudioRoomCallback mRoomStatusCallback = null;
    private IRoomManagementCallback mRoomManagementCallback = null;

    /**
     * Two play slots, used for matching in the PLAY_COMPLETE branch of dispatcherBase.
     */
    private Pair<String, IAudioPlayCallback> mCurrentPlayCallback = null;
    private Pair<String, IAudioPlayCallback> mPrePlayCallback = null;
    private IAudioRoomExitCallback mAudioRoomExitCallback = null;
    /**
     * Pending-operation maps: uploads keyed by local path, recognitions by file id, downloads by
     * local target path with the url suffix kept alongside.
     */
    private HashMap<String, IAudioUploadCallback> mUploadCallback = new HashMap<>();
    HashMap<String, IAudioRecognizeCallback> mUploadRecognizeCallback = new HashMap<>();
    HashMap<String, Pair<String, IAudioDownloadCallback>> mDownloadCallback = new HashMap<>();

    //需要在初始化注入的初始化参数
    String mRoleId = "";//角色id
    private String mUserId = "";//用户id
    private String mServerId = "";//区服id
    String mRoomId = "";//房间id
    private int sdkType = 0;
    private int type = 0;

    //版本号：
    final String getGMEVersion() {
        return OneVoiceSDK.getInstance().sdkVersionPlatform(mPlatformType);
    }

    /**
     * 进入房间
     */
    public void enterAudioRoom(final String roomId, final int roomType, final IAudioRoomCallback callback) {
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("enterAudioRoom roomId = " + roomId + ", roomType = " + roomType);
                mRoomId = roomId;
                checkGMEConfig(true, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer,
                                android.util.Base64.DEFAULT));
                        Logger.d("enterAudioRoom applyTranslationKeyPlatform");
                        if (!TextUtils.isEmpty(authBuffer)) {
                            final GMERoomInfo roomInfo = new GMERoomInfo(roomId, roomType);
                            mRoomStatusCallback = callback;
                            Logger.d("checkGMEConfig onSuccess");
                            WMRTCErrorCode joinCode = OneVoiceSDK.getInstance().joinRoomPlatform(mPlatformType, roomInfo, null,
                                    Base64.decode(authBuffer,
                                            android.util.Base64.DEFAULT));
                            Logger.e("OneVoiceSDK.getInstance().joinRoomPlatform(PlatformType.WMRTCGME, roomInfo, null) = " + joinCode);
                            if (joinCode != WMRTCErrorCode.Success && callback != null) {
                                callback.onFail(joinCode.getErrorType(), "joinRoomPlatform fail. code = " + joinCode);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(-502, "authBuffer is null. ");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, "onFail msg = " + msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 退出房间
     */
    public void exitAudioRoom(final IAudioRoomExitCallback callback) {
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("exitAudioRoom");
                mAudioRoomExitCallback = callback;
                OneVoiceSDK.getInstance().leaveRoomPlatform(mPlatformType, null);
            }
        });
    }

    /**
     * 获取房间语音人数
     */
    public void getUserNumberInChatRoom(String roomId, final IAudioRoomUserCountCallback callback) {
        Logger.d("getUserNumberInChatRoom roomId = " + roomId);
        if (TextUtils.isEmpty(roomId)) {
            if (callback != null) {
                callback.onFail(-501, "getUserNumberInChatRoom roomId is empty.");
            }
            return;
        }
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ActivityApiRequests.getAudioRoomInfo(roomId).enqueue(new Callback<BaseHttpResponse<GMEAudioRoomInfo>>() {
                    @Override
                    public void onResponse(Call<BaseHttpResponse<GMEAudioRoomInfo>> call, Response<BaseHttpResponse<GMEAudioRoomInfo>> response) {
                        if (response == null || response.body() == null) {
                            if (callback != null) {
                                callback.onFail(-502, "getAudioGMERoomInfoHttpEngine response is empty.");
                            }
                            return;
                        }
                        if (response.body().getCode() == 0
                                && response.body().getResult() != null) {
                            if (callback != null) {
                                callback.onSuccess(response.body().getResult().getUserNumber());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(response.body().getCode(), "msg = " + response.body().getMessage()
                                        + ", result = " + response.body().getResult());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseHttpResponse<GMEAudioRoomInfo>> call, Throwable t) {
                        if (callback != null) {
                            callback.onFail(-502, "getAudioGMERoomInfoHttpEngine error. msg = " + t.getMessage());
                        }
                    }
                });

            }
        });
    }

    /**
     * 获取房间麦音大小
     */
    public int getRecordingMicVolume() {
        Logger.d("getRecordingMicVolume");
        return OneVoiceSDK.getInstance().getMicLevel(mPlatformType);
    }

    /**
     * 是否进入房间
     */
    public boolean isRoomEntered() {
        Logger.d("isRoomEntered");
        return OneVoiceSDK.getInstance().isRoomEntered(mPlatformType);
    }

    /**
     * 暂停
     */
    public void pause() {
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("pause");
                OneVoiceSDK.getInstance().pause(mPlatformType);
            }
        });
    }

    /**
     * 暂停后恢复
     */
    public void resume() {
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("resume");
                OneVoiceSDK.getInstance().resume(mPlatformType);
            }
        });
    }

    /**
     * Decides whether to fetch config and calls exactly one of onSuccess or onFail. When
     * uninitialized, role, server and user ids must all be non-empty or it fails with -500, and a
     * request is forced. Otherwise it fetches only when asked or when expireTime <= now; the
     * initial 0 is always expired. With no fetch needed, onSuccess runs synchronously on the
     * caller's thread.
     */
    final void checkGMEConfig(boolean request, final IGMEInitCallback callback) {
        Logger.d("checkGMEConfig request = " + request);
        if (!mIsInit) {//没有初始化
            if (!TextUtils.isEmpty(mRoleId) && !TextUtils.isEmpty(mServerId) && !TextUtils.isEmpty(mUserId)) {
                request = true;
            } else {
                if (callback != null) {
                    callback.onFail(-500, "Not init. params error. roleId = " + mRoleId
                            + ", serverId = " + mServerId + ", userId = " + mUserId);
                }
                return;
            }
        }
        long currentTime = System.currentTimeMillis() / 1000;
        Logger.d("checkGMEConfig expireTime = " + expireTime + ", currentTime = " + currentTime);
        boolean isTimeExpired = expireTime <= currentTime;
        if (request || isTimeExpired) {
            Logger.d("checkGMEConfig roleId = " + mRoleId + ", serverId = " + mServerId
                    + ", userId = " + mUserId + ", roomId = " + mRoomId + ", sdkType = " + sdkType);
            ActivityApiRequests.getAudioConfig(mRoleId, mServerId, mUserId, mRoomId, sdkType).enqueue(new Callback<BaseHttpResponse<GMEAudioConfig>>() {
                @Override
                public void onResponse(Call<BaseHttpResponse<GMEAudioConfig>> call,
                                       Response<BaseHttpResponse<GMEAudioConfig>> response) {
                    Logger.d("checkGMEConfig onResponse result = " + response
                            + ", thread = " + Thread.currentThread());
                    if (response == null || response.body() == null) {
                        if (callback != null) {
                            callback.onFail(-503, "config request result is empty.");
                        }
                        return;
                    }

                    if (response.body().getCode() == 0 && response.body().getResult() != null) {
                        GMEAudioConfig config = response.body().getResult();
                        // A config missing the role id, auth buffer or secret id fails with -503
                        // and leaves every stored field unchanged.
                        if (!TextUtils.isEmpty(mRoleId)
                                && !TextUtils.isEmpty(config.getAuthBuffer())
                                && !TextUtils.isEmpty(config.getSecretId())) {
                            secretId = config.getSecretId();
                            authBuffer = config.getAuthBuffer();
                            // Adds the server's remaining lifetime to the local clock, so device
                            // clock skew does not matter. Example: expired 1000, server current
                            // 400, local now 50 gives expireTime 650.
                            expireTime = config.getExpiredTime() - config.getCurrentTime() + System.currentTimeMillis() / 1000;
                            mIsSpamUrl = config.getIsSpam();
                            mIsSpamMessage = config.getIsSpamVoice();
                            Logger.d("checkGMEConfig expireTime = " + expireTime);
                            // The config's voice value sets the rate used by the user list
                            // manager.
                            mAudioRoomUserListManager.setRate(config.getVoice());
                            if (!TextUtils.isEmpty(config.getHost())) {
                                voiceFileHost = config.getHost();
                            }

                            // The first successful config triggers init, and the caller is told
                            // only after init's posted setPlatform result; later configs succeed
                            // right away.
                            if (!mIsInit) {
                                init(new IAudioRoomInitCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    }

                                    @Override
                                    public void onFail(int code, String message) {
                                        if (callback != null) {
                                            callback.onFail(code, message);
                                        }
                                    }

                                });
                            } else {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(-503,
                                        "config.getOpenId() = "
                                                + mRoleId + ", config.getSecretId() = "
                                                + config.getSecretId() + ", config.getAuthBuffer() = "
                                                + config.getAuthBuffer());
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(response.body().getCode(), "checkGMEConfig onFail. message = "
                                    + response.body().getMessage() + ", result = " + response.body().getResult());
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseHttpResponse<GMEAudioConfig>> call, Throwable t) {
                    if (callback != null) {
                        callback.onFail(-503, t.getMessage());
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * While set, member-change events go to this callback as whole arrays instead of to the room
     * callback. Passing null restores per-user delivery.
     */
    public void setRoomManagementCallback(IRoomManagementCallback managementCallback) {
        mRoomManagementCallback = managementCallback;
    }

    /**
     * Role 0 is anchor and 1 is audience; for audience an enabled mic is turned off first, and a
     * non-zero result aborts with -500. Any other index fails with -501. Init is checked before
     * posting, and the SDK result decides success.
     */
    public void setAudioRole(final int roleIndex, final IAudioSetAudioRoleCallback callback) {
        Logger.d("setAudioRole role = " + roleIndex);
        if (mIsInit) {
            SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ITMGContext.ITMG_AUDIO_MEMBER_ROLE role;
                    switch (roleIndex) {
                        case 0:
                            role = ITMGContext.ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_ANCHOR;
                            break;
                        case 1:
                            role = ITMGContext.ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_AUDIENCE;
                            if (getMicEnable()) {
                                Logger.d("OneVoiceSDK setAudioRole setupEnableMic.");
                                int ret = OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, false);
                                if (ret != 0) {
                                    if (callback != null) {
                                        callback.onFail(-500, "Not init.");
                                    }
                                    return;
                                }
                            }
                            break;
                        default:
                            if (callback != null) {
                                callback.onFail(-501, "error role value.");
                            }
                            return;
                    }
                    int code = OneVoiceSDK.getInstance().setAudioRole(mPlatformType, role);
                    Logger.d("OneVoiceSDK setAudioRole code = " + code);
                    if (code == 0) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(code, "setAudioRole error.");
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     * Returns false before init instead of asking the SDK.
     */
    public boolean getMicEnable() {
        Logger.d("getMicEnable");
        if (!mIsInit) {
            return false;
        }
        return getEnableMic();
    }

    private boolean getEnableMic() {
        return OneVoiceSDK.getInstance().getEnableMicWithPlatform(mPlatformType);
    }

    /**
     * Success is judged by reading back the mic state, not by the setup return code. That return
     * code is still passed to onFail and recorded in both reports, flagged 1 for open and 0 for
     * not open.
     */
    private void doSetMic(final IAudioMicCallback callback) {
        int nRet = OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, true);
        Logger.d("doSetMic status = " + nRet);
        if (OneVoiceSDK.getInstance().getEnableMicWithPlatform(mPlatformType)) {
            if (callback != null) {
                callback.onSuccess();
            }
            DfgaManager.getInstance().reportOpenMicrophone(mRoomId,
                    1,
                    1,
                    getEnableSpeaker(),
                    1,
                    getSpeakerVolume(),
                    getMicVolume(),
                    nRet,
                    getGMEVersion());
        } else {
            Logger.d("onPermissionResult getEnableMicWithPlatform false");
            if (callback != null) {
                callback.onFail(nRet, "GME open mic fail.");
            }
            DfgaManager.getInstance().reportOpenMicrophone(mRoomId,
                    1,
                    1,
                    getEnableSpeaker(),
                    0,
                    getSpeakerVolume(),
                    getMicVolume(),
                    nRet,
                    getGMEVersion());
        }
    }

    /**
     * A non-empty list opens the mic; an empty one fails with -504 and is reported as a failed
     * open with that code.
     */
    final void askBlueConnectPermissionWhenSetMic(final Activity activity,
                                                  final List<String> strings, final IAudioMicCallback callback) {
        if (strings.size() > 0) {
            Logger.d("onPermissionResult-doStartRecording");
            doSetMic(callback);
        } else {
            if (callback != null) {
                callback.onFail(-504, "has no permissions.");
            }
            DfgaManager.getInstance().reportOpenMicrophone(mRoomId,
                    1,
                    1,
                    getEnableSpeaker(),
                    0,
                    getSpeakerVolume(),
                    getMicVolume(),
                    -504,
                    getGMEVersion());
        }
    }

    /**
     * Only availablePermissions is checked here: non-empty starts recording with the given mode
     * and path, empty fails with -504.
     */
    final void askBlueConnectPermissionWhenStartRecording(final Activity activity,
                                                          final List<String> availablePermissions,
                                                          final List<String> needPermission,
                                                          final List<String> hasGranted,
                                                          final IAudioRecordCallback callback,
                                                          final boolean isTranslate,
                                                          final String filePath) {
        Logger.d("onPermissionResult");
        if (availablePermissions.size() > 0) {
            Logger.d("onPermissionResult-doStartRecording");
            doStartRecording(callback, isTranslate, filePath);
        } else {
            if (callback != null) {
                callback.onFail(-504, "permission denied.");
            }
        }
    }

    /**
     * Translate mode first applies the translation key, then records with streaming recognition
     * from simplified Chinese to simplified Chinese; otherwise it records plainly. An empty path
     * counts as failure even after the SDK call. The callback is stored, replacing any earlier one
     * silently, only after a successful start.
     */
    private void doStartRecording(IAudioRecordCallback callback, boolean isTranslate, String filePath) {
        Logger.d("startRecording");
        if (isTranslate) {
            WMRTCErrorCode errCode = OneVoiceSDK.getInstance().
                    applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, android.util.Base64.DEFAULT));
            if (errCode != WMRTCErrorCode.Success) {
                if (callback != null) {
                    callback.onFail(-501,
                            "applyTranslationKeyPlatform failed. authBuffer = " + authBuffer);
                }
                return;
            }
        }
        Logger.d("onPermissionResult isTranslate = " + isTranslate);
        // Runs on every start, after any key application and before the SDK start call, in both
        // modes.
        getPTT().setRecordVolumeMethod(81406837);
        if (isTranslate) {
            WMRTCErrorCode errCode = OneVoiceSDK.getInstance().
                    startRecordingWithStreamingRecognition(mPlatformType, filePath,
                            LanguageType.CHINESE_SIMPLE,
                            LanguageType.CHINESE_SIMPLE);
            if (errCode != WMRTCErrorCode.Success || TextUtils.isEmpty(filePath)) {
                if (callback != null) {
                    callback.onFail(-502,
                            "startRecordingWithStreamingRecognition failed.");
                }
                return;
            }
        } else {
            WMRTCErrorCode errCode = OneVoiceSDK.getInstance().
                    startRecording(mPlatformType, filePath);
            if (errCode != WMRTCErrorCode.Success || TextUtils.isEmpty(filePath)) {
                if (callback != null) {
                    callback.onFail(-502, "startRecording failed.");
                }
                return;
            }
        }
        // onStartRecording fires before the callback is stored, and only for callbacks that also
        // implement the start interface.
        if (callback instanceof IAudioStartRecordingCallback) {
            ((IAudioStartRecordingCallback) callback).onStartRecording();
        }
        mRecordingCallback = callback;
        mAudioRoomUserListManager.startRecordRunnable(mRecordingCallback);
    }

    /**
     * 停止录音
     */
    public void stopRecording(final boolean cancel) {
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("stopRecording cancel = " + cancel);
                if (cancel) {
                    OneVoiceSDK.getInstance().cancelRecording(mPlatformType);
                    if (mRecordingCallback != null) {
                        mRecordingCallback.onFail(-502, "cancel");
                        mRecordingCallback = null;
                        mAudioRoomUserListManager.stopRecordRunnable();
                    }
                    mRecognizeText = "";
                } else {
                    OneVoiceSDK.getInstance().stopRecordingPlatform(mPlatformType);
                }
            }
        });
    }

    /**
     * 设置是否开启麦克风
     */
    public void setMicEnable(final Activity activity, final boolean enabled, final IAudioMicCallback callback) {
        if (mIsInit) {
            SdkEnvironment.getInstance().getMainHandler().post(new SetMicTask(this, enabled, activity, callback));
        } else {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     * 开启录音
     */
    public void startRecording(final Activity activity, final boolean isTranslate, final IAudioRecordCallback callback) {
        SdkEnvironment.getInstance().getMainHandler().post(new StartRecordingTask(this, isTranslate, callback, activity));
    }

    /**
     * 获取扬声器状态（是否打开）
     */
    public boolean getLoudspeakerEnable() {
        Logger.d("getLoudspeakerEnable");
        if (!mIsInit) {
            return false;
        }
        if (getEnableSpeaker() == 1) {
            return true;
        }
        return false;
    }

    final int getEnableSpeaker() {
        return OneVoiceSDK.getInstance().getEnableSpeakerWithPlatform(mPlatformType);
    }

    /**
     * 设置扬声器
     */
    public void setLoudspeakerEnable(final boolean enable) {
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("setLoudspeakerEnable enable = " + enable);
                if (mIsInit) {
                    int result = OneVoiceSDK.getInstance().enableAudioPlayDevice(mPlatformType, enable);
                    if (enable) {
                        DfgaManager.getInstance().reportOpenSpeaker(mRoomId,
                                1,
                                1,
                                result == 0 ? 1 : 0,
                                getEnableMic() ? 1 : 0,
                                getSpeakerVolume(),
                                getMicVolume(),
                                0,
                                getGMEVersion());
                    } else {
                        DfgaManager.getInstance().reportCloseSpeaker(mRoomId,
                                1,
                                1,
                                result == 0 ? 1 : 0,
                                getEnableMic() ? 1 : 0,
                                getSpeakerVolume(),
                                getMicVolume(),
                                result,
                                getGMEVersion());
                    }
                }
            }
        });
    }

    public PTT getPTT() {
        return PTT.getInstance();
    }

    PlatformType getPlatType() {
        return mPlatformType;
    }

    String getRoomId() {
        return mRoomId;
    }

    /**
     * 播放指定语音文件
     */
    public void playAudioFile(final String filePath, final IAudioPlayCallback callback) {
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("playAudioFile filePath = " + filePath + ", isRoomEntered() = " + isRoomEntered());
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (!TextUtils.isEmpty(filePath)) {
                            // 保留上一个播放回调，以便匹配它的播放完成事件
                            if (mCurrentPlayCallback != null) {
                                mPrePlayCallback = mCurrentPlayCallback;
                            }
                            mCurrentPlayCallback = new Pair<>(filePath, callback);

                            Logger.d("playRecordedFilePlatform filePath = " + filePath + ", audioPlayCallback = " + callback);
                            getPTT().setPlayVolumeMethod(81406837);

                            if (callback instanceof IAudioStartPlayingCallback) {
                                ((IAudioStartPlayingCallback) callback).onStartPlaying();
                            }
                            WMRTCErrorCode errCode = OneVoiceSDK.getInstance().playRecordedFilePlatform(mPlatformType, filePath);
                            if (errCode != WMRTCErrorCode.Success) {
                                if (callback != null) {
                                    callback.onFail(-502,
                                            "playRecordedFilePlatform failed."
                                    );
                                }
                                mCurrentPlayCallback = null;
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(-501, "params error. filePath is empty.");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 停止播放语音文件
     */
    public void stopPlayingAudioFile() {
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("stopPlayingAudioFile");
                OneVoiceSDK.getInstance().stopPlayFilePlatform(mPlatformType);
            }
        });
    }

    /**
     * 上传音频文件
     */
    public void uploadAudioFile(final String filePath, final IAudioUploadCallback callback) {
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("uploadAudioFile , filePath = " + filePath);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, android.util.Base64.DEFAULT));
                        Logger.d("uploadRecordedFilePlatform applyTranslationKeyPlatform");
                        if (mUploadCallback != null && mUploadCallback.size() > 0 && mUploadCallback.get(filePath) != null) {
                            if (callback != null) {
                                callback.onFail(-508, "filePath is uploading.");
                            }
                            return;
                        }
                        if (TextUtils.isEmpty(filePath)) {
                            if (callback != null) {
                                callback.onFail(-501, "filePath is empty.");
                            }
                            return;
                        }
                        WMRTCErrorCode errCode = OneVoiceSDK.getInstance().uploadRecordedFilePlatform(mPlatformType, filePath, -1);
                        if (errCode != WMRTCErrorCode.Success) {
                            if (callback != null) {
                                callback.onFail(-502, "uploadRecordedFilePlatform failed.");
                            }
                            return;
                        }
                        mUploadCallback.put(filePath, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.d("onFail code = " + code + ", msg = " + msg);
                        if (callback != null) {
                            callback.onFail(code, "uploadAudioFile onFail msg = " + msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取音频时长
     */
    public void getVoiceFileDuration(final String filePath,
                                     final IAudioGetVoiceFileDurationCallback getVoiceFileDurationCallback) {
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getVoiceFileDurationCallback != null) {
                    Logger.d("getVoiceFileDuration filePath = " + filePath);
                    int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, filePath);
                    if (duration > 0) {
                        getVoiceFileDurationCallback.onSuccess(filePath, duration);
                    } else {
                        getVoiceFileDurationCallback.onFail(-501, "getVoiceFileDuration error.");
                    }
                }
            }
        });
    }

    /**
     * 禁言成员
     */
    public void forbidUserOperation(final boolean isForbid, final String userID) {
        mAudioRoomManagement.forbidUserOperation(mPlatformType, isForbid, mRoleId, userID, mRoomManagementCallback);
    }

    /**
     * 禁止成员发言
     */
    public void setUserEnableMic(final boolean isSetMic, final String userID) {
        mAudioRoomManagement.setUserEnableMic(mPlatformType, isSetMic, mRoleId, userID, mRoomManagementCallback);
    }

    /**
     * Maps type to a platform, then registers dispatcherBase with the SDK on the main handler.
     * mPlatformType changes only on Success, so a failed init leaves the default platform, clears
     * init and drops every callback.
     */
    private void init(final IAudioRoomInitCallback callback) {
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("init. secretId = " + secretId + ", roleId = " + mRoleId);
                Logger.d("gmeVersion = " + AudioOperationManager.getInstance().getGMEVersion());
                PlatformType platformType = PLATFORM_TYPE.getPlatformType(type);
                WMRTCErrorCode result = OneVoiceSDK.getInstance().setPlatform(
                        SdkEnvironment.getInstance().getAppContext(),
                        platformType,
                        String.valueOf(secretId),
                        "wm",
                        mRoleId,
                        DebugModeManager.getInstance().isDebuggable(SdkEnvironment.getInstance().getAppContext()),
                        SdkEnvironment.getInstance().getEnv(),
                        dispatcherBase
                );
                if (WMRTCErrorCode.Success == result) {
                    Logger.d("WMRTCErrorCode.Success");
                    mIsInit = true;
                    mPlatformType = platformType;
                    Logger.d("setPlatformInit onSuccess ");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    Logger.d("setPlatformInit onFailed code = " + result);
                    mIsInit = false;
                    unregisterAudioSubDispatcher();
                    if (callback != null) {
                        callback.onFail(result.getErrorType(), "voice sdk init error.");
                    }
                }
            }
        });
    }

    /**
     * The url suffix travels with the request so the download map can return it in reports.
     */
    private void downloadAudioFile(final String urlSuffix, final String url, final String
            filePath, final IAudioDownloadCallback callback) {
        SdkEnvironment.getInstance().getMainHandler().post(new DownloadAudioTask(this, urlSuffix, url, filePath, callback));
    }

    /**
     * The suffix is the text after the last "/", e.g. "a/b/abc" gives "abc"; this variant skips
     * the config check.
     */
    public void downloadAudioFile(final String url, final String filePath,
                                  final IAudioDownloadCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("/");
            downloadAudioFile(url.substring(index + 1), url, filePath, callback);
        } else {
            if (callback != null) {
                callback.onFail(-501, "params error.");
            }
        }
    }

    /**
     * Needs config first, because the host may come from it. The URL is host + "/" + suffix, and
     * the local path comes from AudioFileCache for that URL.
     */
    public void downloadAudioFile(final String urlSuffix,
                                  final IAudioDownloadCallback callback) {
        Logger.d("downloadAudioFile urlSuffix = " + urlSuffix);
        checkGMEConfig(false, new IGMEInitCallback() {
            @Override
            public void onSuccess() {
                if (!TextUtils.isEmpty(urlSuffix)) {
                    String url = voiceFileHost + "/" + urlSuffix;
                    downloadAudioFile(urlSuffix, url,
                            AudioFileCache.getInstance().getAudioPath(url), callback);
                } else {
                    if (callback != null) {
                        callback.onFail(-501, "params error.");
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, "onFail msg = " + msg);
                }
            }
        });

    }

    /**
     * Posted without any init or config check here.
     */
    public void recognizeAudioUrl(final String urlSuffix,
                                  final IAudioRecognizeCallback callback) {
        SdkEnvironment.getInstance().getMainHandler().post(new RecognizeAudioTask(this, urlSuffix, callback));
    }

    boolean getIsInit() {
        return mIsInit;
    }

    /**
     * Needs init; a 0 return from the SDK is success and any other value is passed to onFail as
     * the code.
     */
    public void addAudioBlackList(final String roleId, final IAudioBlackListCallback callback) {
        Logger.d("addAudioBlackList roleId = " + roleId);
        if (mIsInit) {
            SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    addBlackList(roleId, callback);
                }
            });
        } else {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
        }
    }

    private void addBlackList(final String openId, final IAudioBlackListCallback callback) {
        int ret = OneVoiceSDK.getInstance().addAudioBlackList(mPlatformType, openId);
        if (ret == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFail(ret, "addAudioBlackList onFail.");
            }
        }
    }

    /**
     * Same init check and return-code handling as addAudioBlackList, for removal.
     */
    public void removeAudioBlackList(final String openId, final IAudioBlackListCallback callback) {
        Logger.d("removeAudioBlackList roleId = " + openId);
        if (mIsInit) {
            SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    removeBlackList(openId, callback);
                }
            });
        } else {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
        }
    }

    private void removeBlackList(final String openId, final IAudioBlackListCallback callback) {
        int ret = OneVoiceSDK.getInstance().removeAudioBlackList(mPlatformType, openId);
        if (ret == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFail(ret, "removeAudioBlackList onFail.");
            }
        }
    }

    /**
     * Applies the message key for the given room with the decoded auth buffer; the SDK result is
     * not checked and no callback is told.
     */
    private void switchAudioRoomStatus(final String newRoomID, final int enterRoomType) {
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("switchAudioRoomStatus roomId = " + newRoomID + ", roomType = " + enterRoomType);
                final GMERoomInfo roomInfo = new GMERoomInfo(newRoomID, enterRoomType);
                OneVoiceSDK.getInstance().applyMessageKeyPlatform(mPlatformType, roomInfo, Base64.decode(authBuffer,
                        android.util.Base64.DEFAULT));
            }
        });
    }

    /**
     * Tears down the SDK platform and drops all callbacks. Config fields stay, but the next
     * checkGMEConfig still fetches because being uninitialized forces a request.
     */
    public void unsetPlatform() {
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("unsetPlatform");
                OneVoiceSDK.getInstance().unsetPlatform(mPlatformType);
                mIsInit = false;
                unregisterAudioSubDispatcher();
            }
        });
    }

    public void setUserMicStreamVolumeListener(IAudioUserMicVolumeListener userMicVolumeListener) {
        mAudioRoomUserListManager.setIAudioUserMicVolumeListener(userMicVolumeListener);
    }

    int getRecvStreamLevel(String openId) {
        return OneVoiceSDK.getInstance().getRecvStreamLevel(mPlatformType, openId);
    }

    /**
     * appId must have a signature entry, and role and user ids must be non-empty, or it fails with
     * -501. A new appId also updates the app and channel ids. A refresh is forced if the appId or
     * any identity or type changed; otherwise config is fetched only when expired or
     * uninitialized. Same values, initialized and unexpired, give an immediate onSuccess.
     */
    public void setUpWithAppId(final String appId, final String roleId, final String userId,
                               final String serverId, final int type, final int sdkType,
                               final IAudioSetAppIdCallback audioSetAppIdCallback) {
        Logger.d("setPlatformInit roleId = " + roleId + ", userId = " + userId
                + ", serverId = " + serverId + ", type = " + type + ", appId = " + appId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(appId))) {
            if (audioSetAppIdCallback != null) {
                audioSetAppIdCallback.onFail(-501, "appId error.");
            }
            return;
        }
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(userId)) {
            if (audioSetAppIdCallback != null) {
                audioSetAppIdCallback.onFail(-501, "userinfo error.");
            }
            return;
        }
        boolean changeUserInfo = false;
        if (!TextUtils.equals(appId, SdkEnvironment.getInstance().getAppId())) {
            changeUserInfo = true;
            SdkEnvironment.getInstance().setAppId(appId);
            SdkEnvironment.getInstance().setChannelId(ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(appId));
        }
        if (!changeUserInfo) {
            changeUserInfo = (!TextUtils.equals(roleId, mRoleId)
                    || !TextUtils.equals(userId, mUserId)
                    || !TextUtils.equals(serverId, mServerId)
                    || sdkType != this.sdkType
                    || type != this.type
            );
        }
        mRoleId = roleId;
        mUserId = userId;
        mServerId = serverId;
        mRoomId = "";
        this.sdkType = sdkType;
        this.type = type;

        checkGMEConfig(changeUserInfo, new IGMEInitCallback() {
            @Override
            public void onSuccess() {
                Logger.d("checkGMEConfig onSuccess secretId = " + secretId + ", mRoleId = " + mRoleId);
                if (audioSetAppIdCallback != null) {
                    audioSetAppIdCallback.onSuccess(appId);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mIsInit = false;
                unregisterAudioSubDispatcher();
                if (audioSetAppIdCallback != null) {
                    audioSetAppIdCallback.onFail(code, "gme config request error. msg = " + msg);
                }
            }
        });

    }

    /**
     * Internal result sink for checkGMEConfig; each call invokes exactly one of its two methods.
     */
    interface IGMEInitCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }

}
