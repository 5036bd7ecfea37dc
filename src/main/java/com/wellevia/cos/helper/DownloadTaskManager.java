/*
 * Tracks download ids and their Retrofit calls so a download can be cancelled either before or
 * after its call exists. addDownloadTask registers an id with no call, and changeDownloadTask
 * attaches the call. cancelDownloadTask either cancels the attached call or, when none is attached
 * yet, marks the id as cancelled; checkDownloadTask consumes that mark. removeDownloadTask clears
 * both records. Every method is synchronized on the singleton.
 */
package com.wellevia.cos.helper;

import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import okhttp3.ResponseBody;
import retrofit2.Call;

import java.util.HashMap;
import java.util.HashSet;

public class DownloadTaskManager {
    /**
     * A null value means the id is registered but no call has been attached yet.
     */
    private final HashMap<String, Call<ResponseBody>> downloadCalls = new HashMap<>();
    private final HashSet<String> cancelledTasks = new HashSet<>();


    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        return DownloadTaskManagerHolder.INSTANCE;
    }


    /**
     * A null or empty id is ignored; adding an id again resets its call to null.
     */
    public synchronized void addDownloadTask(String downloadId) {
        Logger.d("addDownloadTask downloadId = " + downloadId + ", mDownloadTaskManager.size = " + this.downloadCalls.size());
        if (!TextUtils.isEmpty(downloadId)) {
            this.downloadCalls.put(downloadId, null);
        }
    }

    public synchronized void changeDownloadTask(String downloadId, Call<ResponseBody> downloadCall) {
        Logger.d("changeDownloadTask downloadId = " + downloadId);
        if (!TextUtils.isEmpty(downloadId)) {
            this.downloadCalls.put(downloadId, downloadCall);
        }

    }

    /**
     * Returns true at most once per cancel mark, because remove consumes the mark, so a second
     * check returns false.
     */
    public synchronized boolean checkDownloadTask(String downloadId) {
        Logger.d("checkDownloadTask downloadId = " + downloadId);

        if (!TextUtils.isEmpty(downloadId)) {
            return this.cancelledTasks.remove(downloadId);

        }
        return false;
    }

    /**
     * Ids that are not registered are ignored. Because cancelling removes the entry, a second
     * cancel of the same id does nothing.
     */
    public synchronized void cancelDownloadTask(String downloadId) {
        Logger.d("cancelDownloadTask downloadId = " + downloadId);

        if (this.downloadCalls.containsKey(downloadId)) {
            Call<ResponseBody> downloadCall = this.downloadCalls.remove(downloadId);

            if (downloadCall != null) {
                Logger.d("cancelDownloadTask downloadCall");
                downloadCall.cancel();

            } else {
                Logger.d("cancelDownloadTask mCancelTask");
                this.cancelledTasks.add(downloadId);

            }
        }

    }

    public synchronized void removeDownloadTask(String downloadId) {
        this.downloadCalls.remove(downloadId);
        this.cancelledTasks.remove(downloadId);
        Logger.d("removeDownloadTask downloadId = " + downloadId + ", mDownloadTaskManager.size = " +
                this.downloadCalls.size() + ", " +
                "mCancelTask.size = " + this.cancelledTasks.size());

    }

    private static class DownloadTaskManagerHolder {
        public static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
    }
}
