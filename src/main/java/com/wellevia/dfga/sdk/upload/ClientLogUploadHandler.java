/*
 * Uploads stored events of type "1" and passes any other type to the next handler in the chain.
 * After the interval and failure-limit checks, it works out how many batches to send. Each round
 * queries up to one piece count of stored events and uploads them. On success it deletes them,
 * records how many had state "0" and resets the shared failure counter; on failure it increments
 * the counter instead.
 */
package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.UploadResponse;
import com.wellevia.dfga.sdk.device.ConfigManager;
import com.wellevia.dfga.sdk.device.stats.DeviceIdUtils;
import com.wellevia.dfga.sdk.device.stats.UploadFailureCounter;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

/**
 * 客户端日志上传处理
 */

public final class ClientLogUploadHandler extends UploadHandler {


    public ClientLogUploadHandler(UploadHandler handler) {
        super(handler);
    }

    private long getUploadTimes(Context context) {
        // 读取同类型 event 的总数
        long allEventCount = EventStorage.getInstance().getCount(context, "1");
        // An empty store gives 0, which makes uploadByType stop before the loop.
        if (allEventCount == 0) return 0;

        // 根据event总数计算上传次数
        long pieceCount = ConfigManager.getPieceCount(context);
        // Ceiling division: 25 events with a piece count of 10 give (25 + 9) / 10 = 3 rounds.
        int uploadCount = (int) ((allEventCount + pieceCount - 1) / pieceCount);

        // 确定上传的次数不超过max times
        long uploadTimes = Math.min(uploadCount, 10);

        return uploadTimes;
    }

    /**
     * 统计本批中状态为 "0" 的事件数量并记录
     */
    private void recordSentCount(Context context, List<Event> eventList) {
        int count = 0;
        for (int i = 0; i < eventList.size(); i++) {
            if (eventList.get(i).getState().equals(String.valueOf(0))) {
                count++;
            }
        }
        // Only this batch's count is passed; how it is kept depends on DeviceIdUtils.
        DeviceIdUtils.saveCount(context, count);
    }

    /**
     * 循环分批上传并删除event
     */
    @Override
    public synchronized void uploadByType(Context context, String type) {
        // Synchronized, so concurrent calls on this handler run one at a time; only type "1" is
        // handled here, and every other type goes on along the chain.
        if(!"1".equals(type)) {
            super.uploadByType(context, type);
            return;
        }

        // 检查 是否满足上传策略
        if (ConfigManager.isIntervalError(context)) {
            Logger.d("---ClientLogUpload---client log upload is stopped.");
            return;
        }

        // The limit is checked once per call, not inside the loop, so failures during the loop do
        // not stop later rounds of the same call.
        if (UploadFailureCounter.isLimitReached()) {
            Logger.d("---ClientLogUpload---client log upload failed times is reached limitation.");
            return;
        }

        long uploadTimes = getUploadTimes(context);
        if (uploadTimes <= 0) {
            Logger.w("---ClientLogUpload---client log upload events isEmpty");
            return;
        }

        Logger.d("---ClientLogUpload---client log uploadTime is " + uploadTimes);

        // Each round queries afresh rather than paging: a deleted batch lets the next round reach
        // further events, while a failed batch stays stored and may be queried again.
        for (int i = 0; i < uploadTimes; i++) {
            // 从存储中取出指定数量的同类型事件
            List<Event> eventList = EventStorage.getInstance().query(context, ConfigManager.getPieceCount(context),
                    "1");

            // 上传事件
            UploadResponse uploadResponse = EventUploader.uploadByType(
                    context, UploadManager2.UploadEventType.DB_CLIENT_LOG, eventList);

            // 上传成功后删除本批数据
            String result;
            if (uploadResponse != null && uploadResponse.isSuccess()) {
                // Deletion runs before recordSentCount, which still reads the same list held in
                // memory.
                deleteEvents(context, eventList);
                recordSentCount(context, eventList);
                UploadFailureCounter.reset();
                result = "---ClientLogUpload---upload client event succeed.";
            } else {
                UploadFailureCounter.increase();
                result = "---ClientLogUpload---upload client event failed.";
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
        Logger.d("---ClientLogUpload---delete client event result: " + deleteResult);

        // A failed delete is tried once more with the same list, since events left in storage
        // would be uploaded again.
        if (!deleteResult) {
            EventStorage.getInstance().delete(context, eventList);
        }
    }

}
