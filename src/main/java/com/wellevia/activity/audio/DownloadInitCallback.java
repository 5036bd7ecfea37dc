/*
 * Continues a download once the voice SDK config check finishes. On success it applies the
 * platform key, then takes the first matching outcome: a cached file for the URL is handed back on
 * the main thread, a second request for a save path already in flight fails with -508, and
 * otherwise the SDK download starts and the suffix and callback are registered under the save path
 * for the later result. A failed config check is forwarded with the message prefixed.
 */
package com.wellevia.activity.audio;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.activity.cache.AudioFileCache;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.utils.Logger;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.WMRTCErrorCode;

class DownloadInitCallback implements AudioOperationManager.IGMEInitCallback {
    final DownloadAudioTask task;

    DownloadInitCallback(DownloadAudioTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public void onFail(int code, String msg) {
        IAudioBaseCallback callback = task.callback;
        if (callback != null) {
            callback.onFail(code, "onFail msg = " + msg);
        }
    }

    @Override
    public void onSuccess() {
        // authBuffer holds Base64 text; it is decoded to raw bytes before being given to the SDK,
        // and this is done before either the cache lookup or any SDK download call.
        OneVoiceSDK.getInstance().applyTranslationKeyPlatform(task.manager.mPlatformType, Base64.decode(task.manager.authBuffer, Base64.DEFAULT));
        Logger.d("downloadAudioFile applyTranslationKeyPlatform");
        String cacheFilePath = AudioFileCache.getInstance().getCachedValue(task.downloadUrl);
        Logger.d("downloadAudioFile cachePath = " + cacheFilePath);
        // A cache hit skips the download entirely; with no callback nothing is posted, which also
        // keeps DownloadReadyRunnable from reading a null callback.
        if (!TextUtils.isEmpty(cacheFilePath)) {
            if (task.callback != null) {
                SdkEnvironment.getInstance().runOnMainThread(new DownloadReadyRunnable(this, cacheFilePath));
            }
            return;
        }
        // This checks the savePath key, the same key the put below stores under.
        if (task.manager.mDownloadCallback != null && task.manager.mDownloadCallback.size() > 0 && task.manager.mDownloadCallback.get(task.savePath) != null) {
            IAudioBaseCallback callback = task.callback;
            if (callback != null) {
                callback.onFail(-508, "downloadUrl is downloading.");
            }
        } else if (TextUtils.isEmpty(task.downloadUrl) || TextUtils.isEmpty(task.savePath) ||
                   OneVoiceSDK.getInstance().downloadRecordedFilePlatform(task.manager.mPlatformType, task.downloadUrl, task.savePath, -1) != WMRTCErrorCode.Success) {
                // An empty URL or path short-circuits before the SDK is called, while an SDK
                // rejection reports the same -501 code, so callers cannot tell the two apart.
                IAudioBaseCallback callback = task.callback;
                if (callback != null) {
                    callback.onFail(-501, "params error.");
                }
        } else {
            // Registered only after the SDK accepted the download, so a rejected request leaves no
            // entry that would make a retry fail with -508.
            task.manager.mDownloadCallback.put(task.savePath, new Pair<>(task.suffix, task.callback));
        }
    }
}
