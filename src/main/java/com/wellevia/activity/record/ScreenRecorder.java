/*
 * Records the screen to an MP4 file: a MediaRecorder with a surface video source is prepared
 * first, then a VirtualDisplay mirrors the MediaProjection onto that recorder's surface, and only
 * then does recording start. setScreenConfig must be called before startRecording, since width,
 * height, bit rate and frame rate all come from the config. stopRecording finishes the file and
 * frees the display, while destroy also stops the projection and releases the recorder.
 */
package com.wellevia.activity.record;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;

import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.IOException;

public class ScreenRecorder {

    private RecordScreenConfig screenConfig;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private Context context;
    private String videoPath;

    public ScreenRecorder(Context context, MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
        this.context = context;
    }

    private void createVirtualDisplay() {
        Logger.d("createVirtualDisplay");
        // An empty callback is registered before the display is created, since newer Android
        // versions refuse createVirtualDisplay on a projection without a registered callback.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
        }, null);
        // The recorder's surface exists only after prepare, which is why startRecording runs
        // initRecorder first; the display uses density 1 and the auto-mirror flag.
        virtualDisplay = mediaProjection.createVirtualDisplay("VirtualScreen", screenConfig.getWidth(context),
                screenConfig.getHeight(context), 1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
    }

    private void initRecorder() throws IOException {
        Logger.d("initRecorder");
        mediaRecorder = new MediaRecorder();
        // MediaRecorder enforces call order: video source before output format, and format before
        // output file, size, encoder and rates, with prepare last.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // build the video temp file path
        try {
            // The path is the cache dir, then recordFile, then the current millis plus
            // _input_video.mp4, e.g. .../recordFile/1234567890123_input_video.mp4, so each
            // recording gets a new file name.
            videoPath = VideoAudioMixer.getCacheDirPath(context) + File.separator + "recordFile" + File.separator + System.currentTimeMillis() + "_input_video.mp4";
        } catch (Exception e) {
            // Any failure while building the path surfaces as an unchecked exception rather than
            // the IOException the method declares.
            throw new RuntimeException("create video temp file error.");
        }
        File file = new File(videoPath);
        videoPath = file.getAbsolutePath();

        // make the recordFile folder and delete the existing file.
        FileUtils2.prepareFile(file);

        Logger.d("initRecorder mVideoPath =" + videoPath);
        mediaRecorder.setOutputFile(videoPath);

        // Width and height are read from the config here and again in createVirtualDisplay, so
        // both reads must give the same values for the display to match the video frame.
        mediaRecorder.setVideoSize(screenConfig.getWidth(context), screenConfig.getHeight(context));
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(screenConfig.getBitRate(context));
        mediaRecorder.setVideoFrameRate(screenConfig.getFrameRate());
        mediaRecorder.prepare();
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public void setScreenConfig(RecordScreenConfig screenConfig) {
        this.screenConfig = screenConfig;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Releases the display first, then stops the projection, resets and releases the recorder. The recorder
     * and projection are only touched if initRecorder ran.
     */
    public void destroy() {
        Logger.d("onDestroy");
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaProjection.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public void startRecording() throws IOException {
        initRecorder();
        createVirtualDisplay();
        mediaRecorder.start();
    }

    public void stopRecording() {
        Logger.d("stopRecord");
        // Valid only after startRecording; reset returns the recorder to its idle state, and the
        // recorder object and the projection stay alive until destroy.
        mediaRecorder.stop();
        mediaRecorder.reset();
        virtualDisplay.release();
    }
}
