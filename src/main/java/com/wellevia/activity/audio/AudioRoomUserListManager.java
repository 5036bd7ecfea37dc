/*
 * Polls audio levels on the main thread at mRate ticks per second, giving a delay of 1000 / mRate
 * milliseconds (rate 4 gives 250 ms). One loop reports each speaker's receive level and the
 * loudest speaker to a listener while in a room; another reports the local microphone volume while
 * recording. Speaker set changes and the room loop are guarded by a lock on the class object. The
 * room loop starts from addSpeakerInRoom, enterRoom or setIAudioUserMicVolumeListener, and it
 * stops rescheduling once the set is empty, the listener is null, the rate is 0 or the room is
 * left. setRate only takes effect at the next scheduling.
 */
package com.wellevia.activity.audio;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.activity.utils.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AudioRoomUserListManager {

    /**
     * Ids of the speakers whose receive level is polled; exitRoom empties it, so speakers must be
     * added again after leaving a room.
     */
    private volatile Set<String> mUserListInRoom = new HashSet<>();
    private IAudioUserMicVolumeListener mAudioUserListCallback;
    private Handler mHandler;
    private int mRate = 0;
    /**
     * Each tick reports and then schedules itself again, removing any pending copy first so that
     * only one tick is queued.
     */
    private Runnable mTimeClockRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("AudioRoomUserListManager mTimeClockRunnable");
            synchronized (AudioRoomUserListManager.class) {
                if (mAudioUserListCallback != null && mUserListInRoom != null && mUserListInRoom.size() > 0) {
                    String maxVolumeOpenId = "";
                    int maxVolume = 0;
                    for (Iterator<String> iterator = mUserListInRoom.iterator(); iterator.hasNext(); ) {
                        String openId = iterator.next();
                        int level = AudioOperationManager.getInstance().getRecvStreamLevel(openId);
                        Logger.d("AudioRoomUserListManager openId = " + openId + ", level = " + level);
                        mAudioUserListCallback.onMemberVolume(openId, level);
                        // With >= and a start of 0, ties go to the later speaker: levels 0, 0
                        // report the second id, and the id stays empty only if every level is
                        // below 0.
                        if (level >= maxVolume) {
                            maxVolume = level;
                            maxVolumeOpenId = openId;
                        }
                    }
                    mAudioUserListCallback.maxVolume(maxVolumeOpenId, maxVolume);
                    mHandler.removeCallbacks(mTimeClockRunnable);
                    // Rescheduling needs enterRoomStatus, so a tick started before enterRoom runs
                    // once and stops.
                    if (mRate != 0 && enterRoomStatus) {
                        mHandler.postDelayed(mTimeClockRunnable, 1000 / mRate);
                    }
                }
            }
        }
    };

    /**
     * Reports the microphone volume, then keeps rescheduling while mIsRecording is true and the
     * rate is not 0.
     */
    private Runnable mRecordTimeClockRunnable = new Runnable() {
        @Override
        public void run() {

            Logger.d("AudioRoomUserListManager mRecordTimeClockRunnable");

            if (null != audioRecordCallback){
                audioRecordCallback.onMicVolume(AudioOperationManager.getInstance().getRecordingMicVolume());
            }

            if (mIsRecording && mHandler != null){
                mHandler.removeCallbacks(mRecordTimeClockRunnable);
                if (mRate != 0) {
                    mHandler.postDelayed(mRecordTimeClockRunnable, 1000 / mRate);
                }
            }
        }
    };

    private volatile boolean mIsRecording = false;

    private IAudioRecordCallback audioRecordCallback = null;

    public void startRecordRunnable(IAudioRecordCallback callback){

        Logger.d("AudioRoomUserListManager startRecordRunnable");

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        mHandler.removeCallbacks(mRecordTimeClockRunnable);

        // Any pending tick is removed first; with a rate of 0 or a null callback nothing is
        // scheduled and mIsRecording keeps its previous value.
        if (mRate != 0 && null != callback) {

            mIsRecording = true;

            audioRecordCallback = callback;

            mHandler.postDelayed(mRecordTimeClockRunnable, 1000 / mRate);
        }
    }

    public void stopRecordRunnable(){

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        mIsRecording = false;

        audioRecordCallback = null;

        mHandler.removeCallbacks(mRecordTimeClockRunnable);
    }

    private void startClockInRoom() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        Logger.d("AudioRoomUserListManager startClockInRoom mRate = " + mRate + ", audioUserListCallback = " + mAudioUserListCallback);
        // This does not check enterRoomStatus, so the first tick can run before enterRoom; the
        // tick itself decides whether to continue.
        if (!mUserListInRoom.isEmpty() && mAudioUserListCallback != null && mRate != 0) {
            mHandler.removeCallbacks(mTimeClockRunnable);
            mHandler.postDelayed(mTimeClockRunnable, 1000 / mRate);
        }
    }

    public void addSpeakerInRoom(String openId) {
        synchronized (AudioRoomUserListManager.class) {
            Logger.d("AudioRoomUserListManager addSpeakerInRoom openId = " + openId);
            mUserListInRoom.add(openId);
        }
        // Called outside the lock; startClockInRoom replaces any pending tick rather than adding a
        // second one.
        startClockInRoom();
    }

    private volatile boolean enterRoomStatus = false;

    public void enterRoom() {
        Logger.d("AudioRoomUserListManager enterRoom enterRoomStatus = " + enterRoomStatus);
        enterRoomStatus = true;
        startClockInRoom();
    }

    public void exitRoom() {
        Logger.d("AudioRoomUserListManager exitRoom enterRoomStatus = " + enterRoomStatus);
        // Cleared before the lock is taken, so a tick already running stops rescheduling even if
        // it holds the lock.
        enterRoomStatus = false;
        synchronized (AudioRoomUserListManager.class) {
            if (mHandler != null) {
                mHandler.removeCallbacks(mTimeClockRunnable);
            }
            mUserListInRoom.clear();
        }
    }

    public void removeSpeakerInRoom(String openId) {
        synchronized (AudioRoomUserListManager.class) {
            Logger.d("AudioRoomUserListManager removeSpeakerInRoom openId = " + openId);
            mUserListInRoom.remove(openId);
        }
        // Stops the room loop once the last speaker leaves; adding a speaker starts it again.
        if (mUserListInRoom.isEmpty() && mHandler != null) {
            mHandler.removeCallbacks(mTimeClockRunnable);
        }
    }

    public void setIAudioUserMicVolumeListener(IAudioUserMicVolumeListener audioUserListCallback) {
        mAudioUserListCallback = audioUserListCallback;
        startClockInRoom();
    }

    public void setRate(int rate) {
        Logger.d("AudioRoomUserListManager setRate rate = " + rate);
        // A rate of 0 disables both loops at their next scheduling, and a running loop picks up a
        // new rate at its next tick.
        mRate = rate;
    }
}
