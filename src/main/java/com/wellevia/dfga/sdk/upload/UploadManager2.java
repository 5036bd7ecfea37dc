/*
 * Singleton that decides whether and how SDK events are uploaded. Stored-event uploads go through
 * a handler chain built once in the constructor, client-log first and then Logx. Realtime errors
 * are sent directly through EventUploader, with one domain switch and one retry. Every public
 * entry point first checks that init has started and data collection is active. Three of the four
 * also refuse while the app is in the background, and three refuse while EventStorage reports its
 * limit reached, in different combinations.
 */
package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.UploadResponse;
import com.wellevia.dfga.sdk.device.DomainManager;
import com.wellevia.dfga.sdk.device.InitManager;
import com.wellevia.dfga.sdk.device.LifecycleCallbackManager;
import com.wellevia.dfga.sdk.device.SdkState;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.TaskRunner;

import java.util.Collections;

/**
 * 上传管理器，按 {@link UploadEventType} 分发上传
 */

public class UploadManager2 {
    /**
     * Set only in the constructor; it is read on callers' threads and inside the Runnables given
     * to TaskRunner.
     */
    private UploadHandler handlerChain;

    public static UploadManager2 getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private final static UploadManager2 instance = new UploadManager2();
    }

    private UploadManager2() {
        UploadHandler logxHandler = new LogxUploadHandler(null);
        UploadHandler clientLogHandler = new ClientLogUploadHandler(logxHandler);
        // Type "1" stops at the client-log handler and type "2" is forwarded to Logx. Logx's next
        // is null, so any other type is logged there as invalid.
        this.handlerChain = clientLogHandler;
    }

    public enum UploadEventType {
        DB_CLIENT_LOG,
        DB_NET_CORRECT_LOG,
        REALTIME_SDK_ERROR,
        REALTIME_NET_ERROR,
        REALTIME_GAME_ERROR
    }

    /**
     * 立即上传一次客户端事件
     */
    public void uploadClientLogs(Context context) {
        // Unlike the other entry points, this one does not check whether the app is in the
        // background.
        if (!InitManager.isInitStarted()) {
            Logger.d("--UploadEventManager---Dfgasdk is not initialized yet");
            return;
        }

        if (!SdkState.getInstance().isActive()) {
            Logger.d("--UploadEventManager---enableDataCollect is false");
            return;
        }

        // 如果正在删除所有事件，直接退出
        if (EventStorage.getInstance().isLimitReached()) {
            Logger.d("--UploadEventManager---deletingAllEvent is true");
            return;
        }

        // 开启子线程，上传数据
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // 上传客户端事件
                handlerChain.uploadByType(context, "1");
            }
        });
    }

    /**
     * Runs on the caller's thread: stored-log types enter the handler chain synchronously, and
     * realtime errors are retried inline. REALTIME_SDK_ERROR reaches the default branch and
     * returns without uploading or logging; uploadSdkEvent handles that type.
     */
    public void uploadEvent(Context context, UploadEventType eventType, Event event) {
        String result;
        if (!InitManager.isInitStarted()) {
            result = "--UploadEventManager---Dfgasdk is not initialized yet";
        } else if (!SdkState.getInstance().isActive()) {
            result = "--UploadEventManager---enableDataCollect is false";
        } else if (LifecycleCallbackManager.getInstance().isInBackground()) {
            result = "--UploadEventManager---uploadEvent: running in background";
        } else {
            // 如果正在删除所有event，退出执行
            if (!EventStorage.getInstance().isLimitReached()) {
                String uploadType;
                // 根据事件类型选择上传策略
                switch (eventType) {
                    case DB_CLIENT_LOG:
                        uploadType = "1";
                        handlerChain.uploadByType(context, uploadType);
                        return;
                    case DB_NET_CORRECT_LOG:
                        uploadType = "2";
                        handlerChain.uploadByType(context, uploadType);
                        return;
                    case REALTIME_NET_ERROR:
                    case REALTIME_GAME_ERROR:
                        retryRealtimeError(context, event, eventType);
                        return;
                    default:
                        return;
                }
            }
            result = "--UploadEventManager---deletingAllEvent is true";
        }
        Logger.w(result);
    }

    /**
     * At most two attempts are made. DomainManager.requestSwitch is called only between them, so
     * the first attempt uses the current domain.
     */
    private void retryRealtimeError(Context context, Event event, UploadEventType eventType) {
        // 尝试上报，失败后切换域名再上报一次
        UploadResponse uploadResponse = EventUploader.uploadByType(context, eventType,
                Collections.singletonList(event));

        String result;
        if (uploadResponse != null && uploadResponse.isSuccess()) {
            // The log text calls getEventKey and getHint().toString(), so the event and its hint
            // must be non-null on this path.
            result = "--UploadEventManager---result = upload realtime error success. key = " + event.getEventKey()
                    + ", value = " + event.getHint().toString();


        } else {
            DomainManager.requestSwitch();

            uploadResponse = EventUploader.uploadByType(context, eventType, Collections.singletonList(event));

            if (uploadResponse != null && uploadResponse.isSuccess()) {
                result = "--UploadEventManager---result = upload again realtime error success. key = "
                        + event.getEventKey() + ", value = " + event.getHint().toString();

            } else {
                result = "--UploadEventManager---result = upload again realtime error failed. key = "
                        + event.getEventKey() + ", value = " + event.getHint().toString();
            }
        }

        Logger.d(result);
    }

    /**
     * 尝试上传 SDK 错误日志
     * @param context Context 实例
     * @param eventType 上传类型
     * @param message 错误日志内容
     */
    public void uploadSdkEvent(Context context, UploadEventType eventType, String message) {
        String result;
        // The storage limit is not checked on this path; the message is sent as given, not read
        // from storage.
        if (InitManager.isInitStarted()) {
            if (SdkState.getInstance().isActive()) {
                if (LifecycleCallbackManager.getInstance().isInBackground()) {
                    result = "--UploadEventManager---uploadEvent: running in background";
                } else {
                    // Only REALTIME_SDK_ERROR is uploaded; any other type returns here without a
                    // log.
                    if (eventType == UploadEventType.REALTIME_SDK_ERROR) {
                        retrySdkError(context, message);
                    }
                    return;
                }
            } else {
                result = "--UploadEventManager---enableDataCollect is false";
            }
        } else {
            result = "--UploadEventManager---Dfgasdk is not initialized yet";
        }
        Logger.w(result);
    }

    /**
     * 尝试上传 SDK 错误日志，失败后切换域名再上传一次
     * @param context Context 实例
     * @param message 错误日志内容
     */
    private void retrySdkError(Context context, String message) {
        // EventUploader.upload sends the raw message rather than an event list; on failure the
        // same domain switch and single retry follow as in retryRealtimeError.
        UploadResponse uploadResponse = EventUploader.upload(context, message);
        String result;
        if (uploadResponse != null && uploadResponse.isSuccess()) {
            result = "result = upload sdk error success";
        } else {
            DomainManager.requestSwitch();

            uploadResponse = EventUploader.upload(context, message);

            if (uploadResponse != null && uploadResponse.isSuccess()) {
                result = "result = upload again sdk error success.";
            } else {
                result = "result = upload again sdk error failed.";
            }
        }

        Logger.d(result);
    }

    /**
     * 尝试上传客户端事件日志
     * @param context Context 实例
     */
    public void uploadPendingLogs(Context context) {
        // Same as uploadClientLogs, but it also skips the upload while the app is in the
        // background.
        String result;
        if (!InitManager.isInitStarted()) {
            result = "--UploadEventManager---Dfgasdk is not initialized yet";
        } else if (!SdkState.getInstance().isActive()) {
            result = "--UploadEventManager---enableDataCollect is false";
        } else if (LifecycleCallbackManager.getInstance().isInBackground()) {
            result = "--UploadEventManager---uploadEvent: running in background";
        } else {
            //如果正在删除所有event，退出操作
            if (!EventStorage.getInstance().isLimitReached()) {
                // Returns right after scheduling; success or failure shows only in the handlers'
                // logs.
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 上传客户端事件
                        handlerChain.uploadByType(context, "1");
                    }
                });
                return;
            }
            result = "--UploadEventManager---deletingAllEvent is true";
        }
        Logger.w(result);
    }

}
