/*
 * Drives one screen recording at a time through a single shared instance: startRecording asks the
 * user for capture permission through a fragment with request code 2000, and
 * activityResultListener receives the answer. On approval it binds RecordService through the
 * application context, or reuses one already bound, starts its foreground notification, obtains
 * the MediaProjection, and 300 ms later startRecordingDelayed hands config, listener and
 * projection to the service. The activity, config, listener, projection and service live in fields
 * shared by these steps and their callbacks. stopRecording clears the activity and config but
 * keeps the service binding for reuse, and every failure reaches the listener as onFail with code
 * -502.
 */
package com.wellevia.activity.record;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.widget.ActivityFragmentHelper;

public class ScreenRecordManager {

    private Activity activity;
    private RecordService recordService;
    private MediaProjection mediaProjection;
    private MediaProjectionManager projectionManager;
    private RecordScreenConfig screenConfig;
    /**
     * Replaced on each accepted startRecording call and kept after stopRecording, so a late
     * callback still reaches the last caller.
     */
    private ActivitySDK.IRecordingScreenListener listener;

    private ScreenRecordManager() {
    }

    /**
     * Holder idiom: the JVM builds the instance once, thread-safely, when InstanceHolder is first
     * loaded on the first getInstance call.
     */
    public static ScreenRecordManager getInstance() {
        return InstanceHolder.instance;
    }

    public void startRecording(final Activity activity, final RecordScreenConfig recordScreenConfig, final ActivitySDK.IRecordingScreenListener listener) {
        Logger.d("startRecording recordScreenConfig = " + recordScreenConfig + ", activity = " + activity);
        // A busy service rejects the call before the listener field is replaced, so the running
        // session keeps reporting to its own listener.
        if (recordService != null && recordService.isRecording()) {
            Logger.e("record now");
            if (listener != null) {
                listener.onFail(-502, "Running now.");
            }
            return;
        }
        this.listener = listener;
        try {
            // Below Android Q (API 29) nothing is stored and the caller only gets onFail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                this.activity = activity;
                this.screenConfig = recordScreenConfig;
                // The 2000 passed here is the request code activityResultListener insists on, so
                // changing one without the other turns every result into a failure.
                ActivityFragmentHelper.getInstance().startActivityByFragment(activity, projectionManager.createScreenCaptureIntent(), 2000, activityResultListener);
            } else {
                if (listener != null) {
                    listener.onFail(-502, "Low Android Version.");
                }
            }
        } catch (Exception e) {
            Logger.e("startRecording e = " + e.getMessage());
            if (this.listener != null) {
                this.listener.onFail(-502, "startRecording error. msg = " + e.getMessage());
            }
        }
    }

    private void startRecordingDelayed() {
        Logger.d("mRecordService exist.");
        // Service, config, listener and projection are read from the fields when the task runs
        // after 300 ms, not when it is scheduled.
        ThreadExecutor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    recordService.setRecordConfig(screenConfig, listener);
                    recordService.setMediaProjection(mediaProjection);
                    recordService.startRecord();
                } catch (Exception e) {
                    Logger.e("startRecording exception = " + e.getMessage());
                    // On failure the notification is removed, the service is stopped with true and
                    // the projection reference is dropped; errors during this cleanup are only
                    // logged, so the listener still gets onFail below.
                    try {
                        recordService.removeForegroundNotification();
                        recordService.stopRecord(true);
                        mediaProjection = null;
                    } catch (Exception e1) {
                        Logger.e("startRecording exception1 = " + e1.getMessage());
                    }
                    Logger.e("startRecording exception" + e.getMessage());
                    if (listener != null) {
                        listener.onFail(-502, "onServiceConnected mRecordService error. exception = " + e.getMessage());
                    }
                }
            }
        }, 300L);
    }

    public void stopRecording() {
        Logger.d("stopRecord");
        try {
            if (recordService != null) {
                recordService.removeForegroundNotification();
                recordService.stopRecord(false);
            }
            // Clearing activity makes a permission result that arrives after this call fail the
            // activity == null check instead of starting a recording; the listener and the service
            // binding are kept.
            activity = null;
            screenConfig = null;
        } catch (Exception e) {
            Logger.e("stopRecord exception = " + e.getMessage());
        }
    }

    private static class InstanceHolder {
        private static ScreenRecordManager instance = new ScreenRecordManager();
    }

    private ActivityFragmentHelper.ActivityResultListener activityResultListener = new ActivityFragmentHelper.
            ActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
            Logger.d("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", mActivity = " + activity);
            // Only the matching request code with RESULT_OK while a session is pending goes on;
            // for example a user who denies gives RESULT_CANCELED and the listener gets onFail.
            if (requestCode != 2000 || resultCode != Activity.RESULT_OK || activity == null) {
                if (listener != null) {
                    listener.onFail(-502, "onActivityResult error. requestCode = " + requestCode + ", resultCode = " + resultCode);
                }
                return;
            }
            if (recordService == null) {
                Intent intent = new Intent(activity, RecordService.class);
                // Bound through the application context so the binding is not tied to the
                // requesting activity; BIND_AUTO_CREATE creates the service if it is not running.
                activity.getApplicationContext().bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        recordService = ((RecordService.RecordBinder) service).getService();
                        // The foreground notification is started before the projection is
                        // obtained, matching the platform rule that newer Android versions grant a
                        // projection only to an app running a foreground service.
                        recordService.startForegroundNotification();
                        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                        startRecordingDelayed();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        Logger.d("onServiceDisconnected");
                        // Clearing the reference makes the next approved request bind again
                        // instead of calling a dead service.
                        recordService = null;
                    }
                }, Context.BIND_AUTO_CREATE);
            } else {
                Logger.d("mRecordService exist.");
                recordService.startForegroundNotification();
                mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                startRecordingDelayed();
            }
        }
    };
}
