/*
 * Keeps the screen capture state of a recording inside a bound service. A client binds, gets the
 * instance through RecordBinder, supplies the config, the listener and a granted MediaProjection,
 * shows the foreground notification and then calls startRecord. stopRecord later ends the
 * ScreenRecorder and decides what happens to the file. The recorder and the recording flag are set
 * in startRecord and cleared together in stopRecord.
 */
package com.wellevia.activity.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.VideoAlbumUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bound foreground service (type mediaProjection) that holds a screen recording: it runs a
 * ScreenRecorder on the granted projection and, when stopped, hands the video to the listener
 * (copied to the config's file path and saved to the album when the config asks).
 */
public class RecordService extends Service {
    private static final String CHANNEL_ID = "wp_act_record_screen";
    private static final int NOTIFICATION_ID = 2000;

    private final RecordBinder binder = new RecordBinder();
    private RecordScreenConfig config;
    private ActivitySDK.IRecordingScreenListener listener;
    private MediaProjection mediaProjection;
    private ScreenRecorder recorder;
    /**
     * True only after startRecording returned without throwing. If it throws, recorder is kept
     * while this stays false, so stopRecord destroys it without calling stopRecording.
     */
    private boolean recording;

    public class RecordBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecordConfig(RecordScreenConfig config, ActivitySDK.IRecordingScreenListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public void startRecord() throws Exception {
        if (mediaProjection == null || config == null) {
            throw new IllegalStateException("no media projection or config.");
        }
        recorder = new ScreenRecorder(this, mediaProjection);
        recorder.setScreenConfig(config);
        recorder.startRecording();
        recording = true;
        if (listener != null) {
            listener.onStartRecord();
        }
    }

    /** Stops the recording; {@code failed} drops the video without telling the listener. */
    public void stopRecord(boolean failed) {
        if (recorder == null) {
            return;
        }
        // The path is read first because the recorder is destroyed and cleared before the path is
        // used.
        String path = recorder.getVideoPath();
        boolean stopFailed = false;
        try {
            if (recording) {
                recorder.stopRecording();
            }
        } catch (Exception e) {
            Logger.e("stopRecord e = " + e.getMessage());
            // stopFailed marks only an unexpected failure. If failed was already true, the caller
            // has given up and no onFail is sent. If failed was false, the file is deleted and the
            // listener gets -502.
            stopFailed = !failed;
            failed = true;
        } finally {
            recorder.destroy();
            recorder = null;
            recording = false;
        }
        if (failed) {
            if (path != null) {
                new File(path).delete();
            }
            if (stopFailed && listener != null) {
                listener.onFail(-502, "save record file error.");
            }
            return;
        }
        // With a target path, the video is copied there and the source is removed. copy returns
        // null on error, which leads to onFail below, and the original file then stays where it
        // was.
        if (config != null && !TextUtils.isEmpty(config.getFilePath())) {
            path = copy(path, config.getFilePath());
        }
        if (path == null) {
            if (listener != null) {
                listener.onFail(-502, "save record file error.");
            }
            return;
        }
        // The album save uses the final path, which is the copied file when a target path was
        // configured.
        if (config != null && config.isSaveAlbum()) {
            VideoAlbumUtils.saveVideoToAlbum(this, path);
        }
        if (listener != null) {
            listener.onSuccess(path);
        }
    }

    /**
     * Creates missing parent directories and overwrites any existing target. The source is deleted
     * only after the copy finished, and the method returns the target's absolute path, or null on
     * failure.
     */
    private static String copy(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Logger.e("copy record file e = " + e.getMessage());
            return null;
        }
        new File(from).delete();
        return target.getAbsolutePath();
    }

    public void startForegroundNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the builder needs a channel; creating one again with the same ID
            // keeps the existing channel. The fixed NOTIFICATION_ID lets stopForeground(true)
            // remove this same notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen recording", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.presence_video_online)
                .setContentTitle("Screen recording")
                .setOngoing(true)
                .build();
        // On Q and later the service enters the foreground with the media projection type, which
        // the platform expects for screen capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    public void removeForegroundNotification() {
        stopForeground(true);
    }
}
