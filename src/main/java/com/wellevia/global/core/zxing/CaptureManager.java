/*
 * Drives QR scanning from a camera preview. The camera opens only after start has registered the
 * surface callback, the surface exists and resume has been called, and it closes when either of
 * the last two goes away. Each preview frame is wrapped as a luminance source and decoded on a
 * single worker thread, with at most one frame in flight, and the result is handed back on the
 * main thread. Once the callback returns true, scanning stops for good, later frames are ignored
 * and the viewfinder redraws.
 */
package com.wellevia.global.core.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.zxing.decode.DecodeTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the back camera's preview on the surface and reads QR codes from its frames, one frame
 * at a time on a worker thread, until the callback takes a result. The light view, when given,
 * switches the torch.
 */
public class CaptureManager implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "---CaptureManager---";

    private final Fragment fragment;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final View lightView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker keeps decodes sequential. stop shuts it down, after which new tasks are
     * rejected, so stop must be the last call.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private CaptureCallback captureCallback;
    private Camera camera;
    private boolean surfaceReady;
    private boolean resumed;
    /**
     * True while a frame is being decoded; frames that arrive meanwhile are dropped, not queued.
     */
    private boolean decoding;
    /**
     * Set once the callback accepts a result and never reset, so scanning ends for this instance.
     */
    private boolean done;

    public CaptureManager(Fragment fragment, SurfaceView surfaceView, ViewfinderView viewfinderView, View lightView) {
        this.fragment = fragment;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.lightView = lightView;
    }

    public void setCaptureCallback(CaptureCallback callback) {
        captureCallback = callback;
    }

    public void start() {
        // If the surface already exists when this runs, surfaceCreated does not arrive and
        // surfaceReady stays false.
        surfaceView.getHolder().addCallback(this);
        if (lightView != null) {
            lightView.setOnClickListener(v -> toggleLight());
        }
    }

    public void resume() {
        resumed = true;
        openCamera();
    }

    public void pause() {
        resumed = false;
        closeCamera();
    }

    public void stop() {
        closeCamera();
        decoder.shutdownNow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    private void openCamera() {
        // The call order of resume and surfaceCreated does not matter: the camera opens on
        // whichever arrives last. The camera check makes repeated calls no-ops.
        if (camera != null || !surfaceReady || !resumed || fragment.getActivity() == null) {
            return;
        }
        try {
            // Camera.open without an id opens the first back-facing camera and returns null if
            // there is none.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            // Rotates only the on-screen preview to portrait; the frame bytes passed to
            // onPreviewFrame keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Logger2.error(TAG + "camera open failed: " + e.getMessage());
            // Releases a partly set-up camera so that the next open can retry from scratch.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release so that no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void toggleLight() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // On cameras without torch support, the click has no effect.
        if (parameters.getSupportedFlashModes() == null
                || !parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        boolean on = Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done || decoding || data == null || cam == null) {
            return;
        }
        // Example: with a 1280x720 preview, the source covers the whole 1280x720 frame, with no
        // crop and no mirroring.
        Camera.Size size = cam.getParameters().getPreviewSize();
        if (size == null) {
            return;
        }
        // Set before handing off the frame, so preview frames are skipped until this decode
        // reports back.
        decoding = true;
        final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        decoder.execute(() -> {
            Result result = DecodeTask.decode(source);
            // The result is posted to the main thread, which clears decoding so the next frame can
            // be taken and then runs the callback.
            mainHandler.post(() -> {
                decoding = false;
                if (result != null && !done && captureCallback != null) {
                    // The callback's return value decides the outcome: false keeps scanning, true
                    // stops it.
                    done = captureCallback.onResultCallback(result.getText());
                    if (done) {
                        viewfinderView.invalidate();
                    }
                }
            });
        });
    }
}
