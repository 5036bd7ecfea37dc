/*
 * Exposes audio features through one lazily built singleton: playback through a shared
 * AudioPlayerController, reading the duration of a remote file, system recording and playback
 * handed to AudioSystemRecorder, and upload of a recording followed by a recognition request. The
 * playback methods share mActVoicePlayer, mPlayerListener and mTXAppId. playAudio can only take
 * its fileId path after getPlayerLicense has succeeded, because that call is what sets mTXAppId to
 * a positive value. Each public method other than getInstance first checks that ActivitySDK is
 * initialised, and the playback methods also need checkInit's player-class probe to pass. Network
 * results arrive in Retrofit callbacks and are turned into numeric codes for the caller's callback
 * or listener.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.tencent.ugc.TXUGCBase;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.AudioSystemRecorder;
import com.wellevia.activity.audio.IAudioGetLicenseCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioPlayerListener;
import com.wellevia.activity.audio.IAudioRecognizedCallback;
import com.wellevia.activity.audio.IAudioRecordAmplitudeCallback;
import com.wellevia.activity.audio.IAudioSystemCallback;
import com.wellevia.activity.audio.IGetAudioDurationCallback;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.bean.open.AudioRecognizedResult;
import com.wellevia.activity.bean.open.AudioUploadResult;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.ActivityApi;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.net.SignUtils;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.activity.player.widget.AudioPlayerController;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.OneSdkIdUtils;
import com.wellevia.activity.utils.LocaleUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioAPI {
    /**
     * Becomes true once the player class is found on the classpath. Only success is cached, so
     * after a failed lookup the probe runs again on the next call. Volatile makes a write from one
     * thread visible to the others.
     */
    private volatile boolean mIsInit = false;
    /**
     * Created lazily the first time playAudio reaches playback, then reused. While it is null,
     * pause and resume return -2, and seek, stopAudio and the setters do nothing.
     */
    private AudioPlayerController mActVoicePlayer = null;
    /**
     * Set only through setAudioPlayerListener. It is handed to the player when the player has no
     * listener of its own, and executePlayerListener falls back to it when no player listener
     * exists.
     */
    private IAudioPlayerListener mPlayerListener = null;
    /**
     * Stays 0 until getPlayerLicense succeeds. playAudio's fileId/fileSign branch runs only when
     * this is above 0.
     */
    private int mTXAppId = 0;  // tencent云的腾讯 AppId

    private AudioAPI() {
    }

    /**
     * Holder idiom: the JVM builds INSTANCE when getInstance first touches this class, so exactly
     * one instance is created, lazily and without explicit locking.
     */
    private static class AudioAPIHolder {
        public static final AudioAPI INSTANCE = new AudioAPI();
    }

    public static AudioAPI getInstance() {
        return AudioAPIHolder.INSTANCE;
    }

    /**
     * Gate for the playback methods. It fails whenever ActivitySDK is not initialised, even if the
     * player class was found earlier, and after that it returns the cached result of the class
     * probe.
     */
    private boolean checkInit() {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return false;
        }
        if (!mIsInit) {
            try {
                // Loads the class only to confirm that the player library is packaged. A
                // ClassNotFoundException marks the playback features as unavailable.
                Class.forName("com.tencent.rtmp.TXVodPlayer");
                mIsInit = true;
            } catch (ClassNotFoundException e) {
                Logger.e("checkInit e = " + e.getMessage());
                mIsInit = false;
            }
        }
        return mIsInit;
    }

    /**
     * 初始化player的license信息
     */
    public void getPlayerLicense(IAudioGetLicenseCallback callback) {
        // Asks the backend for the "player" license and installs it into TXUGCBase. Exactly one of
        // onSuccess or onFail reaches the callback on each path. An uninitialised SDK fails at
        // once with -502 and makes no request.
        if (checkInit()) {
            ActivityApiRequests.getAlbumLicense("player")
                    .enqueue(new Callback<BaseHttpResponse<AlbumLicenseResult>>() {
                        @Override
                        public void onResponse(Call<BaseHttpResponse<AlbumLicenseResult>> call, Response<BaseHttpResponse<AlbumLicenseResult>> response) {
                            Logger.d("getPlayerLicense onResponse. response = " + response);
                            // A missing Response or body counts as a network error (-503). Any
                            // parsed body goes through the code and result checks below.
                            if (null != response && null != response.body()) {
                                if (response.body().getCode() == 0) {
                                    Logger.d("getPlayerLicense onResponse. response.getResult() = " + response.body().getResult());
                                    if (null != response.body().getResult()) {
                                        Logger.d("getPlayerLicense onResponse. license and licenseKey received.");
                                        try {
                                            // The license is installed with the application
                                            // context instead of an activity. The player app id is
                                            // stored only after setLicence returns without
                                            // throwing, so a failed install leaves mTXAppId
                                            // unchanged.
                                            TXUGCBase.getInstance().setLicence(SdkEnvironment.getInstance().getAppContext(), response.body().getResult().getLicense(), response.body().getResult().getLicenseKey());
                                            mTXAppId = response.body().getResult().getPlayerAppId();
                                            if (callback != null) {
                                                callback.onSuccess();
                                            }
                                            Logger.d("getPlayerLicense onResponse done.");
                                        } catch (Exception e) {
                                            Logger.e("AlbumApi initLicence AlbumManager.init exception. e = " + e.getMessage());
                                            if (callback != null) {
                                                callback.onFail(-502, e.getMessage());
                                            }
                                        }
                                        // Stops here so that the generic onFail below never fires
                                        // after a result was present, whatever the outcome of the
                                        // install.
                                        return;
                                    }
                                }
                                // Reached when the code is non-zero or the result is null. A body
                                // with code 0 and no result therefore fails with code 0 and the
                                // server's message.
                                if (callback != null) {
                                    callback.onFail(response.body().getCode(), response.body().getMessage());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(-503, "network error");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseHttpResponse<AlbumLicenseResult>> call, Throwable t) {
                            Logger.e("ActivityAlbumManager onError. throwable = " + t.getMessage());
                            if (callback != null) {
                                // A transport failure reports -502, the same code used when
                                // installing the license throws.
                                callback.onFail(-502, t.getMessage());
                            }
                        }
                    });
        } else {
            if (null!= callback) callback.onFail(-502, "ActivitySDK: not init.");
        }
    }

    /**
     * Gets the duration off the calling thread. When ActivitySDK is not initialised it returns
     * without ever calling the callback.
     */
    public void getAudioUrlDuration(final String url, final IGetAudioDurationCallback callback) {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mediaMetadataRetriever = null;
                try {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    // Passes an empty header map, which makes MediaMetadataRetriever treat the
                    // string as a remote URL and not a local path.
                    mediaMetadataRetriever.setDataSource(url, new HashMap<String, String>());
                    String duration = mediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The metadata value is in milliseconds and integer division truncates it to
                    // whole seconds, for example "95340" becomes 95.
                    final int audioDuration = LocaleUtils.parseIntOrZero(duration) / 1000;
                    // The result is posted back to the main thread, so the callback never runs on
                    // the worker thread.
                    ThreadExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) callback.onResult(url, audioDuration);
                        }
                    });
                } catch (Exception e) {
                    // Any failure in the retriever reports -1. A real duration is never negative,
                    // so callers can tell failure apart from a result.
                    ThreadExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) callback.onResult(url, -1);
                        }
                    });
                } finally {
                    // Release runs in finally so the retriever is freed on both success and
                    // failure. An IOException from release is swallowed so it cannot override the
                    // result already posted.
                    if (mediaMetadataRetriever != null) {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (IOException e) {
                            // ignored
                        }
                    }
                }
            }
        });
    }

    /**
     * 校验并播放语音能力
     */
    public int playAudio(final Activity activity, final AudioInfo audioInfo) {
        // Return values: the player's own result for URL audio, 0 once a fileId check has been
        // queued, -501 for an unusable argument, -1 when checkInit fails. Asynchronous outcomes
        // reach the listener, not the return value.
        Logger.d("playAudio mTXAppId = " + mTXAppId + ", audioInfo = " + audioInfo);
        if (checkInit()) {
            if (null != activity && null != audioInfo) {
                // URL audio plays at once, with no signature check and without setting txAppId on
                // audioInfo.
                if (audioInfo.isUrl) {
                    if (null == mActVoicePlayer) {
                        mActVoicePlayer = new AudioPlayerController(activity);
                    }
                    // Fills in the listener only when the player has none, so a listener already
                    // attached to the player is kept.
                    if (null == mActVoicePlayer.getListener()) {
                        mActVoicePlayer.setListener(mPlayerListener);
                    }
                    return mActVoicePlayer.startPlayAudio(audioInfo);
                } else if (mTXAppId > 0 && !TextUtils.isEmpty(audioInfo.fileId) && !TextUtils.isEmpty(audioInfo.fileSign)) {
                    // The verification request is started from the main thread, so playback and
                    // listener calls in its callbacks do not race with the caller. The method
                    // returns 0 before the request completes.
                    ThreadExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityApiRequests
                                    .verifyFileSign(
                                            SdkEnvironment.getInstance().getAppContext(),
                                            audioInfo.fileId,
                                            audioInfo.fileSign
                                    )
                                    .enqueue(new Callback<BaseHttpResponse<Boolean>>() {
                                        @Override
                                        public void onResponse(Call<BaseHttpResponse<Boolean>> call, Response<BaseHttpResponse<Boolean>> response) {
                                            Logger.d("playAudio response = " + response);
                                            if (null != response && null != response.body()) {
                                                // Playback starts only on code 0 with a non-null
                                                // result that is true. A false or missing result
                                                // takes the error branch.
                                                if (response.body().getCode() == 0 && null != response.body().getResult()
                                                        && response.body().getResult()) {
                                                    // The player may still be null here when no URL
                                                    // audio has been played yet, so it is created lazily
                                                    // a second time on this path.
                                                    if (null == mActVoicePlayer) {
                                                        mActVoicePlayer = new AudioPlayerController(activity);
                                                    }
                                                    if (null == mActVoicePlayer.getListener()) {
                                                        mActVoicePlayer.setListener(mPlayerListener);
                                                    }
                                                    // Copies the app id into audioInfo just before
                                                    // playback. This is the only place txAppId is set.
                                                    audioInfo.txAppId = mTXAppId;
                                                    mActVoicePlayer.startPlayAudio(audioInfo);
                                                } else {
                                                    // A rejected signature is reported with the server's
                                                    // code and message, followed by endPlaying for the
                                                    // fileId so listeners can reset their state.
                                                    executePlayerListener(new IGetPlayerListener() {
                                                        @Override
                                                        public void run(IAudioPlayerListener listener) {
                                                            listener.playError(response.body().getCode(), response.body().getMessage());
                                                            listener.endPlaying(audioInfo.fileId);
                                                        }
                                                    });
                                                }
                                            } else {
                                                // A missing Response or body is reported as -503,
                                                // again followed by endPlaying.
                                                executePlayerListener(new IGetPlayerListener() {
                                                    @Override
                                                    public void run(IAudioPlayerListener listener) {
                                                        listener.playError(-503, "response is empty.");
                                                        listener.endPlaying(audioInfo.fileId);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BaseHttpResponse<Boolean>> call, Throwable t) {
                                            // A transport failure is reported as -502 with the
                                            // throwable's message and ends playback for the
                                            // fileId.
                                            executePlayerListener(new IGetPlayerListener() {
                                                @Override
                                                public void run(IAudioPlayerListener listener) {
                                                    listener.playError(-502, "checkFileIdSign error. throwable = " + t.getMessage());
                                                    listener.endPlaying(audioInfo.fileId);
                                                }
                                            });
                                        }
                                    });
                        }
                    });

                    return 0;
                } else {
                    // Bad audioInfo is reported to the listener as -501, and the method then also
                    // returns -501 through the shared return below.
                    executePlayerListener(new IGetPlayerListener() {
                        @Override
                        public void run(IAudioPlayerListener listener) {
                            listener.playError(-501, "playAudio : audioInfo illegal.");
                        }
                    });
                }
            }
            // Also covers a null activity or audioInfo. In that case nothing is sent to the
            // listener, only the -501 return value.
            return -501;
        }
        // checkInit failed. The listener gets -500 while the caller gets -1.
        executePlayerListener(new IGetPlayerListener() {
            @Override
            public void run(IAudioPlayerListener listener) {
                listener.playError(-500, "not init.");
            }
        });
        return -1;
    }

    /**
     * Lets each notification be written once and run against whichever listener
     * executePlayerListener chooses.
     */
    private interface IGetPlayerListener {
        void run(IAudioPlayerListener listener);
    }

    /**
     * Prefers the listener already attached to the player and falls back to mPlayerListener. If
     * neither exists, the notification is dropped without any error.
     */
    private void executePlayerListener(IGetPlayerListener iGetPlayerListener) {
        if (null != mActVoicePlayer && null != mActVoicePlayer.getListener()) {
            Logger.d("executePlayerListener mActVoicePlayer.getAudioPlayerListener()");
            iGetPlayerListener.run(mActVoicePlayer.getListener());
        } else if (null != mPlayerListener) {
            Logger.d("executePlayerListener mPlayerListener");
            iGetPlayerListener.run(mPlayerListener);
        }
    }

    /**
     * 暂停
     */
    public int pause() {
        // Returns -1 when checkInit fails, -2 when no player has been created yet, and otherwise
        // the player's own result.
        if (checkInit()) {
            if (null != mActVoicePlayer) {
                return mActVoicePlayer.pause();
            } else {
                return -2;
            }
        }
        return -1;
    }

    /**
     * 跳播
     */
    public int seek(int position) {
        // Unlike pause and resume, this returns -1 both when checkInit fails and when no player
        // exists yet.
        if (checkInit()) {
            if (null != mActVoicePlayer) {
                return mActVoicePlayer.seekTo(position);
            }
        }

        return -1;
    }

    /**
     * 继续
     */
    public int resume() {
        if (checkInit()) {
            if (null != mActVoicePlayer) {
                return mActVoicePlayer.resume();
            } else {
                return -2;
            }
        }

        return -1;
    }

    /**
     * 停止
     */
    public int stopAudio() {
        // Like seek, this returns -1 both when checkInit fails and when there is no player.
        // Otherwise it returns the player's result.
        if (checkInit()) {
            if (null != mActVoicePlayer) {
                return mActVoicePlayer.stopPlay();
            }
        }
        return -1;
    }

    /**
     * 获取播放器状态
     */
    public AudioPlayerInfoBean getAudioPlayerInfoBean() {
        // Without a usable player it returns a freshly built bean whose only set field is play
        // state -2, so callers always receive a non-null object.
        if (checkInit()) {
            if (null != mActVoicePlayer) {
                return mActVoicePlayer.getPlayerInfo();
            }
        }
        AudioPlayerInfoBean.AudioPlayerInfoBeanBuilder builder
                = new AudioPlayerInfoBean.AudioPlayerInfoBeanBuilder();
        builder.setPlayState(-2);
        return builder.build();
    }

    /**
     * 设置播放倍率
     *
     * @param rate :倍率，2，1,1.5 等
     */
    public void setRate(float rate) {
        // Has no effect until a player exists. The rate is not stored for later, so calling this
        // before the first playAudio changes nothing.
        if (checkInit()) {
            if (null != mActVoicePlayer) {
                mActVoicePlayer.setRate(rate);
            }
        }
    }

    /**
     * 设置播放音量
     *
     * @param volume:音量
     */
    public void setVolume(int volume) {
        // Same as setRate: there is no player to apply it to until playAudio has run, and the
        // value is not kept.
        if (checkInit()) {
            if (null != mActVoicePlayer) {
                mActVoicePlayer.setVolume(volume);
            }
        }
    }

    /**
     * 设置播放器的监听器
     */
    public void setAudioPlayerListener(IAudioPlayerListener listener) {
        // When checkInit fails, the listener is neither stored nor attached to the player.
        boolean init = checkInit();
        Logger.d("AudioAPI setIAudioPlayerListener init = " + init + ", listener = " + listener);
        if (init) {
            if (null != mActVoicePlayer) {
                // Replaces any listener already on the player. playAudio, by contrast, only fills
                // in a missing one.
                mActVoicePlayer.setListener(listener);
            }
            mPlayerListener = listener;
        }
    }


    /*****************************************
     * 系统录音能力
     **************************************************/


    /**
     * 开始语音录制
     *
     * @param activity 上下文Activity
     */
    public void startRecordVoice(final Activity activity, final int recordMaxTime,
                                 final IAudioSystemCallback audioSystemCallback) {
        // The recording methods check only ActivitySDK initialisation, not checkInit, so they work
        // without the player library. Each one posts its work to the main thread and returns
        // before the recorder has acted.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        ThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Record settings and callback go unchanged to the shared AudioSystemRecorder,
                // which handles the actual recording.
                AudioSystemRecorder.getInstance().startRecordVoice(activity, recordMaxTime, audioSystemCallback);
            }
        });
    }

    /**
     * 取消录制
     */
    public void cancelRecordVoice() {
        // An uninitialised SDK is only logged, and no callback is informed.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        ThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().cancelRecordVoice();
            }
        });
    }

    /**
     * 停止录制
     */
    public void stopRecordVoice() {
        // Posted like the other recorder calls, so a stop issued right after a start on the main
        // thread runs after it.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        ThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().stopRecordVoice();
            }
        });
    }

    /**
     * 获取录音实时音量大小
     */
    public void getMediaRecorderDB(final IAudioRecordAmplitudeCallback audioRecordAmplitudeCallback) {
        // The amplitude is delivered later through the callback, not returned here.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        ThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().getMediaRecorderDB(audioRecordAmplitudeCallback);
            }
        });
    }

    /**
     * 开始播放录音文件
     */
    public void playRecordVoice(final String filePath, final IAudioPlayCallback audioPlayCallback) {
        // Playback of the local recording goes through AudioSystemRecorder, separate from
        // mActVoicePlayer.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        ThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().playRecordVoice(filePath, audioPlayCallback);
            }
        });
    }


    /**
     * 停止播放录音
     */
    public void stopPlayRecordVoice() {
        // Stops only the recorder's own playback and does not touch mActVoicePlayer.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        ThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().stopPlayRecordVoice();
            }
        });
    }


    /**
     * 上传录音文件并进行语音识别
     */
    public void uploadRecordVoiceFile(final Context context, final CosUploadBean uploadBean, final IAudioRecognizedCallback callback) {
        // Two steps: upload the file through the SDK's cos API, then send the resulting URL to the
        // check endpoint. Every outcome that reaches the callback arrives as one AudioUploadResult
        // through onComplete.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }

        Logger.d("uploadRecordVoiceFile uploadBean = " + uploadBean);
        ThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // Upload success and failure each take their own branch below. Only a non-empty
                // URL moves on to the recognition request.
                ActivitySDK.getInstance().cosAPI().uploadFile(context, uploadBean, new ICosUploadCallback() {
                    @Override
                    public void onSuccess(String filePath, final String url) {
                        Logger.d("uploadRecordVoiceFile onSuccess url = " + url);
                        // An empty URL after a successful upload ends the flow without calling the
                        // callback at all.
                        if (!TextUtils.isEmpty(url)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("appId", SdkEnvironment.getInstance().getAppId());
                            // uid and token are sent only when game user info is present. Without
                            // it, the request goes out without them.
                            if (null != GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkEnvironment.getInstance().getAppContext())) {
                                params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkEnvironment.getInstance().getAppContext()).getUid());
                                params.put("token", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkEnvironment.getInstance().getAppContext()).getToken());
                            }
                            ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
                            // Config values win when non-empty, otherwise OneSdkIdUtils is used.
                            // For example, a config with mChannelId "" falls back to
                            // getChannelId(), and mMediaId follows the same rule.
                            params.put("channelId", null != activityConfig && !TextUtils.isEmpty(activityConfig.mChannelId) ? activityConfig.mChannelId : OneSdkIdUtils.getChannelId());
                            params.put("mediaId", null != activityConfig && !TextUtils.isEmpty(activityConfig.mMediaId) ? activityConfig.mMediaId : OneSdkIdUtils.getSubchannelId());
                            params.put("voiceUrl", url);
                            params.put("businessType", uploadBean.businessType);
                            // The current time in milliseconds is added as "t" before signing, so
                            // it becomes part of the signed parameters.
                            params.put("t", String.valueOf(System.currentTimeMillis()));

                            // The base URL comes from the cos host, and the parameter map is
                            // signed through SignUtils before it is sent.
                            ApiServiceManager.getInstance()
                                    .obtainService(ActivityApi.class)
                                    .checkAndSpam(
                                            SignUtils.createBaseUrlParams(DomainManager.getInstance().getCosHost()), // baseUrl
                                            SignUtils.signParams(params)
                                    ).enqueue(new Callback<BaseHttpResponse<AudioRecognizedResult>>() {
                                @Override
                                public void onResponse(Call<BaseHttpResponse<AudioRecognizedResult>> call, Response<BaseHttpResponse<AudioRecognizedResult>> response) {
                                    if (null != response && null != response.body()) {
                                        // A non-zero code or a missing result returns the server's
                                        // code and message. The uploaded URL is kept and content
                                        // is left empty.
                                        if (response.body().getCode() != 0 || null == response.body().getResult()) {
                                            if (null != callback) {
                                                AudioUploadResult audioUploadResult = new AudioUploadResult();
                                                audioUploadResult.setCode(response.body().getCode());
                                                audioUploadResult.setMsg(response.body().getMessage());
                                                audioUploadResult.setUrl(url);
                                                audioUploadResult.setContent("");
                                                callback.onComplete(audioUploadResult);
                                            }
                                            return;
                                        }
                                        AudioRecognizedResult audioRecognizedResult = response.body().getResult();
                                        // A result of 0 counts as success: code 0, the URL and the
                                        // recognised content.
                                        if (audioRecognizedResult.result == 0) {
                                            if (null != callback) {
                                                AudioUploadResult audioUploadResult = new AudioUploadResult();
                                                audioUploadResult.setCode(0);
                                                audioUploadResult.setUrl(url);
                                                audioUploadResult.setContent(audioRecognizedResult.content);
                                                callback.onComplete(audioUploadResult);
                                            }
                                        } else {
                                            // Any other result puts the recognition label in code
                                            // and labelName in msg, while the URL and content are
                                            // still returned.
                                            if (null != callback) {
                                                AudioUploadResult audioUploadResult = new AudioUploadResult();
                                                audioUploadResult.setCode(audioRecognizedResult.label);
                                                audioUploadResult.setMsg(audioRecognizedResult.labelName);
                                                audioUploadResult.setUrl(url);
                                                audioUploadResult.setContent(audioRecognizedResult.content);
                                                callback.onComplete(audioUploadResult);
                                            }
                                        }
                                    } else {
                                        // An empty response reports -502 with an empty URL, even
                                        // though the upload itself succeeded.
                                        if (null != callback) {
                                            AudioUploadResult audioUploadResult = new AudioUploadResult();
                                            audioUploadResult.setCode(-502);
                                            audioUploadResult.setMsg("response error.");
                                            audioUploadResult.setUrl("");
                                            audioUploadResult.setContent("");
                                            callback.onComplete(audioUploadResult);
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Call<BaseHttpResponse<AudioRecognizedResult>> call, Throwable t) {
                                    // A request failure reports -502 with the throwable's message
                                    // and an empty URL.
                                    if (null != callback) {
                                        AudioUploadResult audioUploadResult = new AudioUploadResult();
                                        audioUploadResult.setCode(-502);
                                        audioUploadResult.setMsg(t.getMessage());
                                        audioUploadResult.setUrl("");
                                        audioUploadResult.setContent("");
                                        callback.onComplete(audioUploadResult);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String filePath, int code, String errorMsg) {
                        // An upload failure passes the uploader's own code and message straight
                        // through, with URL and content empty.
                        if (null != callback) {
                            AudioUploadResult audioUploadResult = new AudioUploadResult();
                            audioUploadResult.setCode(code);
                            audioUploadResult.setMsg(errorMsg);
                            audioUploadResult.setUrl("");
                            audioUploadResult.setContent("");
                            callback.onComplete(audioUploadResult);
                        }
                    }
                });

            }
        });
    }

}
