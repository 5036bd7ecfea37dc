/*
 * Records mono AAC audio from the microphone through one shared MediaRecorder, samples its
 * loudness in decibels, and plays recorded files through a MediaPlayer. startRecordVoice stores
 * the caller's IAudioSystemCallback, asks for microphone permission and starts recording inside
 * the permission result. stopRecordVoice, cancelRecordVoice, the max-duration info event and the
 * error event each end the recording, report to that stored callback and then clear it.
 * mIsRecording gates stop and cancel, so they do nothing until a start has succeeded. Playback is
 * separate from recording and reports through the IAudioPlayCallback passed to each call.
 */
package com.wellevia.activity.audio;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.cache.AudioFileCache;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 系统录音机，录制aac格式
 */
public class AudioSystemRecorder {

    /**
     * Created in the permission result and set back to null by release(); getMediaRecorderDB
     * treats null as not recording.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Output path of the latest recording; stop and cancel reuse it to report or delete the file.
     */
    private String mRecordFilePath = "";
    /**
     * Set only after start() succeeds and cleared by release(); stop and cancel return early while
     * it is false.
     */
    private boolean mIsRecording = false;
    /**
     * Wall-clock time in ms taken just before prepare(); stopRecordVoice subtracts it to get the
     * reported duration.
     */
    private volatile long mStartTimeClock = 0;
    /**
     * Player from the latest playRecordVoice call; stopPlayRecordVoice releases it and sets it to
     * null.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Callback of the current recording, set to null after a terminal onComplete or onFail so
     * later events for that recording notify nobody.
     */
    private IAudioSystemCallback mAudioSystemCallback;

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to Holder, thread-safely, so every
     * caller shares one recorder and its state.
     */
    public static AudioSystemRecorder getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AudioSystemRecorder INSTANCE = new AudioSystemRecorder();
    }

    /**
     * Detaches the error listener first so no error event reaches the onError handler (which
     * itself calls release()) during teardown; exceptions from stop(), thrown when it is called in
     * a state that does not allow it, are swallowed so the field is still nulled and mIsRecording
     * still cleared.
     */
    private void release() {
        Logger.d("MediaRecorder release");
        if (null != mMediaRecorder) {
            try {
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.stop();
                mMediaRecorder.release();
            } catch (Exception ignored) {
            }

            mMediaRecorder = null;
        }
        mIsRecording = false;
    }

    /**
     * 取消录音，录音文件自动删除
     */
    public void cancelRecordVoice() {
        Logger.d("MediaRecorder cancelRecordVoice");
        if (!mIsRecording) {
            return;
        }

        // The recorder is released before the file is deleted so nothing still writes to it; the
        // callback is copied locally, told -508 and cleared.
        release();

        File file = new File(mRecordFilePath);
        IAudioBaseCallback audioSystemCallback = mAudioSystemCallback;
        if (null != audioSystemCallback) {
            audioSystemCallback.onFail(-508, "record cancel.");
            mAudioSystemCallback = null;
        }
        // Deletion runs even when no callback was stored.
        FileUtils2.deleteFile(file);
    }

    /**
     * 获取基于MediaRecorder的录音分贝值，未在录音或获取失败时回调-1
     */
    public void getMediaRecorderDB(final IAudioRecordAmplitudeCallback callback) {
        Logger.d("getMediaRecorderDB mMediaRecorder = " + mMediaRecorder);
        if (null != mMediaRecorder) {
            try {
                double dbValue;
                // getMaxAmplitude returns the peak since the previous call, so each call measures
                // the interval since the last one; e.g. a peak of 1000 gives 20 × log10(1000) =
                // 60, and a peak of 0 or 1 gives 0.
                double ratio = (double) mMediaRecorder.getMaxAmplitude();
                if (ratio > 1) {
                    dbValue = 20 * Math.log10(ratio);
                } else {
                    dbValue = 0;
                }
                Logger.d("分贝值：" + dbValue);
                if (null != callback) {
                    callback.onMicDB(dbValue);
                }
            } catch (Exception e) {
                Logger.d("getMediaRecorderDB e = " + e.getMessage());
                if (null != callback) {
                    callback.onMicDB(-1);
                }
            }
        } else {
            if (null != callback) {
                callback.onMicDB(-1);
            }
        }
    }

    /**
     * 播放
     */
    public void playRecordVoice(final String filePath, final IAudioPlayCallback audioPlayCallback) {
        Logger.d("MediaRecorder playRecordVoice filePath = " + filePath);
        // -501 covers both an empty path and a path whose file does not exist.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            if (null != audioPlayCallback) {
                audioPlayCallback.onFail(-501, "file is empty.");
            }
            return;
        }
        Uri filePathUri = Uri.fromFile(new File(filePath));
        // A new player is created on each call and kept in the field so stopPlayRecordVoice can
        // reach it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        Logger.d("playRecordVoice filePath = " + filePathUri);
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(SdkEnvironment.getInstance().getAppContext(), filePathUri);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On natural completion the player is stopped and released before the caller
                    // hears onComplete.
                    mp.stop();
                    mp.release();
                    if (null != audioPlayCallback) {
                        audioPlayCallback.onComplete(filePath);
                    }
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once asynchronous preparation finishes; a callback that
                    // also implements IAudioStartPlayingCallback is told at that point.
                    mMediaPlayer.start();
                    if (audioPlayCallback instanceof IAudioStartPlayingCallback) {
                        ((IAudioStartPlayingCallback) audioPlayCallback).onStartPlaying();
                    }
                    Logger.d("playRecordVoice onPrepared");
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (null != audioPlayCallback) {
                        audioPlayCallback.onFail(-502, "play error. what = " + what);
                    }
                    // Returning true marks the error handled, so MediaPlayer does not follow it
                    // with the completion listener, and the caller gets onFail without onComplete.
                    return true;
                }
            });

            // prepareAsync returns at once and its outcome arrives through the listeners above;
            // synchronous failures such as setDataSource land in the catch as -502.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (null != audioPlayCallback) {
                audioPlayCallback.onFail(-502, "play error. msg = " + e.getMessage());
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayRecordVoice() {
        Logger.d("MediaRecorder stopPlayRecordVoice");
        if (null != mMediaPlayer) {
            // Listeners are detached first so no completion or error callback reaches the caller
            // once stopping begins.
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnErrorListener(null);
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            } catch (Exception e) {
                Logger.d("stopPlayRecordVoice stop exception = " + e.getMessage());
            } finally {
                // release() sits in finally so the player is freed even when stop() or reset()
                // throws.
                try {
                    mMediaPlayer.release();
                } catch (Exception e) {
                    Logger.d("stopPlayRecordVoice finally exception = " + e.getMessage());
                }
                mMediaPlayer = null;
            }
        }
    }

    /**
     * @param duration     ms，1~ 60000
     */
    public void startRecordVoice(Activity activity, int duration, final IAudioSystemCallback callback) {
        Logger.d("MediaRecorder startRecordVoice mIsRecording = " + mIsRecording + ", duration = " + duration);
        // A second start while recording fails with -502 and leaves the running recording's stored
        // callback untouched.
        if (mIsRecording) {
            if (null != callback) {
                callback.onFail(-502, "already recording.");
            }
            return;
        }

        // 系统录音最短3s
        final int finalTime = Math.max(3000, (duration > 60000 || duration <= 0) ? 60000 : duration);

        // finalTime from the clamp above: 0 or 70000 become 60000, 2000 rises to 3000, 10000 stays
        // 10000. The callback goes into the field before the permission request because the result
        // handler reads it from there.
        mAudioSystemCallback = callback;

        PermissionManager.getInstance().requestMicrophonePermission(activity, new PermissionUtil.PermissionCallback() {

            @Override
            public void onPermissionResult(List<String> grantedLists, List<String> rejectLists, List<String> rejectDoNotAskLists) {
                // The recorder is configured in the order MediaRecorder requires: audio source,
                // then output format, then the other settings, output file and encoder, then
                // prepare().
                if (grantedLists.size() > 0) {
                    // 有一个权限授权，代表可以录音
                    mMediaRecorder = new MediaRecorder();
                    // 设置音频录入源
                    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    // 设置录制音频的输出格式
                    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                    // The file name is the current time in ms plus .aac, so starts in different
                    // milliseconds get distinct files.
                    mRecordFilePath = AudioFileCache.getInstance().getRecordPath(System.currentTimeMillis() + ".aac");

                    // 3. 设置录制音频的通道数
                    // 单通道录音模式
                    mMediaRecorder.setAudioChannels(1);
                    // Taken before prepare(), so the duration from stopRecordVoice includes
                    // preparation time.
                    mStartTimeClock = System.currentTimeMillis();
                    Logger.d("MediaRecorder startRecordVoice mStartTimeClock = " + mStartTimeClock + ", time = " + finalTime);
                    // Reaching this limit raises info code 800 in the listener below, which
                    // completes the recording.
                    mMediaRecorder.setMaxDuration(finalTime);
                    // 4. 设置录制音频的采样率
                    mMediaRecorder.setAudioSamplingRate(16000);
                    // 5. 设置声音编码的比特率
                    mMediaRecorder.setAudioEncodingBitRate(128000);
                    // 设置输出文件保存的路径
                    mMediaRecorder.setOutputFile(mRecordFilePath);
                    // 设置音频文件的编码格式为aac
                    mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                        @Override
                        public void onInfo(MediaRecorder mr, int what, int extra) {
                            Logger.e("MediaRecorder onInfo what = " + what);
                            /**
                             *  @see MediaRecorder#MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                             */
                            if (800 == what) {
                                if (null != mAudioSystemCallback) {
                                    // Reports the duration argument as passed in, not the clamped
                                    // finalTime or the elapsed time.
                                    mAudioSystemCallback.onComplete(mRecordFilePath, duration);
                                    mAudioSystemCallback = null;
                                }
                                release();
                            }
                        }
                    });
                    mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

                        @Override
                        public void onError(MediaRecorder mr, int what, int extra) {
                            Logger.e("MediaRecorder onError what = " + what);
                            // Reports -502, then release() resets the state so a new recording can
                            // start.
                            if (null != mAudioSystemCallback) {
                                mAudioSystemCallback.onFail(-502, "mMediaRecorder error. what = " + what);
                                mAudioSystemCallback = null;
                            }
                            release();
                        }
                    });

                    try {
                        // 准备、开始
                        mMediaRecorder.prepare();
                        mMediaRecorder.start();
                        // Set only after start() succeeds; a failure in prepare() or start()
                        // leaves it false, so stop and cancel stay no-ops.
                        mIsRecording = true;

                        // 回调，开始录音。
                        if (mAudioSystemCallback instanceof IAudioSystemStartCallback) {
                            ((IAudioSystemStartCallback) mAudioSystemCallback).onStartRecording();
                        }
                        // Returning here keeps the callback stored for stop, cancel or the
                        // recorder events; every failing path falls through to clear it below.
                        return;
                    } catch (Exception e) {
                        Logger.e("prepare() failed");
                        if (null != mAudioSystemCallback) {
                            mAudioSystemCallback.onFail(-502, "MediaRecorder start error. e =  " + e.getMessage());
                        }
                        //记得build时，要增加麦克风权限
                    }
                } else {
                    if (null != mAudioSystemCallback) {
                        // -504 when the permission result granted nothing.
                        mAudioSystemCallback.onFail(-504, "MediaRecorder no permissions. ");
                    }
                }

                mAudioSystemCallback = null;
            }
        });
    }

    public void stopRecordVoice() {
        Logger.d("MediaRecorder stopRecordVoice");
        if (!mIsRecording) {
            return;
        }

        release();

        // Elapsed time since mStartTimeClock; e.g. started at 1000 and stopped at 6500 gives 5500
        // ms, cast to int for the callback.
        long duration = System.currentTimeMillis() - mStartTimeClock;
        File file = new File(mRecordFilePath);
        Logger.e("stopRecordVoice duration = " + duration + ", mRecordFilePath = " + mRecordFilePath);
        // Whether the file exists decides between onComplete and onFail -502; with no stored
        // callback both branches return before notifying.
        if (file.exists()) {
            if (null == mAudioSystemCallback) {
                return;
            }
            mAudioSystemCallback.onComplete(mRecordFilePath, (int) duration);
        } else {
            if (null == mAudioSystemCallback) {
                return;
            }
            mAudioSystemCallback.onFail(-502, "mMediaRecorder error. no exists.");
        }
        mAudioSystemCallback = null;
    }
}
