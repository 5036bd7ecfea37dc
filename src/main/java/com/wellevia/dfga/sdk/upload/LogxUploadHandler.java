/*
 * Uploads stored events of type "2" and forwards any other type to the next handler. It uses the
 * monitor interval check and the monitor piece count, then runs up to 10 rounds of query, upload
 * and, only on success, delete. Unlike the type "1" handler, it keeps no failure count and its
 * upload method is not synchronized.
 */
package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.UploadResponse;
import com.wellevia.dfga.sdk.device.ConfigManager;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

final class LogxUploadHandler extends UploadHandler {
    LogxUploadHandler(UploadHandler next) {
        super(next);
    }

    private long getUploadTimes(Context context) {
        long allEventCount = EventStorage.getInstance().getCount(context, "2");

        // No stored events means 0 rounds, and uploadByType returns before uploading anything.
        if (allEventCount == 0) {
            return 0;
        }
        long monitorPieceCount = ConfigManager.getMonitorPieceCount(context);
        // The batch count is divided by the monitor piece count, which queries also use.
        // With 25 events and a divisor of 10, that gives 3 rounds.
        int uploadCount = (int)((allEventCount + monitorPieceCount - 1) / monitorPieceCount);

        // 确定上传的次数不超过max times
        long uploadTimes = Math.min(uploadCount, 10);

        return uploadTimes;
    }

    @Override
    public void uploadByType(Context context, String type) {
        if (!"2".equals(type)) {
            super.uploadByType(context, type);
            return;
        }

        if (ConfigManager.isMonitorIntervalError(context)) {
            Logger.d("---LogxUpload---net correct upload is stopped.");
            return;
        }

        long uploadTimes = getUploadTimes(context);

        if (uploadTimes <= 0) {
            Logger.e("---LogxUpload---net correct upload events isEmpty");
            return;
        }

        Logger.d("---LogxUpload---net correct log uploadTime is " + uploadTimes);

        for (int i = 0; i < uploadTimes; i++) {
            // The piece count that set the number of rounds also limits each query. If every
            // upload succeeds and nothing else writes, the rounds reach every event counted at the
            // start, up to the cap.
            List<Event> events = EventStorage.getInstance().query(context,
                    ConfigManager.getMonitorPieceCount(context), "2");

            UploadResponse response = EventUploader.uploadByType(
                    context, UploadManager2.UploadEventType.DB_NET_CORRECT_LOG, events);

            String result;
            // A failed batch is left in storage and nothing else changes, so a later round or call
            // may upload it again.
            if (response == null || !response.isSuccess()) {
                result = "---LogxUpload---upload net correct event failed.";
            } else {
                deleteEvents(context, events);
                result = "---LogxUpload---net correct event succeed.";
            }
            Logger.d(result);
        }
    }

    /**
     * 从数据库中删除已上传的事件，失败时再尝试一次
     *
     * @param context    Context instance
     * @param eventList the list of events to delete
     */
    void deleteEvents(Context context, List<Event> eventList) {
        //删除数据库中事件
        boolean deleteResult = EventStorage.getInstance().delete(context, eventList);
        Logger.d("delete result: " + deleteResult);

        // A failed delete is tried once more with the same list; events left stored would be sent
        // again.
        if (!deleteResult) {
            EventStorage.getInstance().delete(context, eventList);
        }
    }
}
