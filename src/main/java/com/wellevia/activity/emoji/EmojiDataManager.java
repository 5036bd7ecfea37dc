/*
 * Keeps emoji packages on local storage current and reports each one to a single shared callback.
 * For every item in a ZipPackageInfo, needDownloadEmoji compares the version saved in shared
 * preferences, and whether the unpacked directory exists, to choose between reporting it ready and
 * downloading it on a background thread. A downloaded zip is fetched with its MD5, unzipped, then
 * deleted, and its version is saved on the main thread. A status per zipName and a counter per
 * batch track progress, and downloading clears once every item of the batch has been counted.
 */
package com.wellevia.activity.emoji;

import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.models.ZipPackageInfo;
import com.wellevia.activity.offline.OfflineDownloader;
import com.wellevia.activity.offline.UnZipManager;
import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItemInfo;
import com.wellevia.activity.thread.BackgroundExecutor;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.global.base.utils.FileUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理表情数据的下载、解压、回调和缓存。
 */
public class EmojiDataManager {

    /**
     * One receiver for all items, replaced by both public entry points and read from background
     * callbacks when each outcome arrives.
     */
    volatile EmojiDataCallback callback;
    /**
     * Status per zipName: 1 when a download is needed, 0 when up to date or unzipped, 3 when the
     * task throws, 4 when download or unzip fails; accessed only through the locked helpers.
     */
    volatile HashMap<String, Integer> zipStatusMap = new HashMap<>();
    /**
     * True from the start of a batch until its counter reaches the item count.
     */
    private volatile boolean downloading = false;
    /**
     * Last package given to downloadEmojiData; checkoutLocalEmojiData and getEmojiInfoList reuse
     * it.
     */
    private ZipPackageInfo emojiDataInfo = null;

    private EmojiDataManager() {
    }

    /**
     * 获取表情数据管理器单例。
     */
    public static EmojiDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Drops everything from the last '?', keeps the last path segment and ensures a .zip suffix;
     * for example, a/b/pack?v=2 becomes pack.zip and a/b/pack.zip stays pack.zip.
     */
    final String getZipFileName(String fileUrl) {
        Logger.d(" EmojiDataManager getZipFileName url = " + fileUrl);
        if (fileUrl.contains("?")) {
            fileUrl = fileUrl.substring(0, fileUrl.lastIndexOf("?"));
        }
        String zipName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        if (!zipName.endsWith(".zip")) {
            zipName = zipName + ".zip";
        }
        Logger.d(" EmojiDataManager getZipFileName zipName = " + zipName);
        return zipName;
    }

    /**
     * 把表情数据详情转换成 EmotionItemInfo 对象。
     */
    public EmotionItemInfo toEmojiInfo(ZipPackageInfo.ZipItem dataDetail) {
        // The path is the unpacked directory emoji/<zipName>, whether or not it exists yet.
        return new EmotionItemInfo(dataDetail.url, dataDetail.defaultImageUrl, dataDetail.version, dataDetail.zipName, getEmojiFile(dataDetail.zipName).getAbsolutePath());
    }

    /**
     * 检查本地表情数据。
     */
    public void checkoutLocalEmojiData(EmojiDataCallback callback) {
        Logger.d(" checkoutLocalEmojiData   callback = " + callback + ", mEmojiDataInfo = " + emojiDataInfo);
        // Returns with no effect unless an earlier call has already set a callback.
        if (this.callback == null) {
            return;
        }
        // While a batch is running, items already at status 0 are sent to the new callback right
        // away. Otherwise a new batch starts and reports them.
        this.callback = callback;
        if (this.emojiDataInfo != null && this.emojiDataInfo.zipItems != null && emojiDataInfo.zipItems.size() > 0) {
            for (ZipPackageInfo.ZipItem detail : emojiDataInfo.zipItems) {
                Logger.d(" checkoutLocalEmojiData  for  detail = " + detail);
                if (detail != null && getZipStatus(detail.zipName) != null) {
                    Logger.d(" checkoutLocalEmojiData  for  zipStatusHashMap.get(detail.zipName) = " + getZipStatus(detail.zipName)
                            + ", detail.zipName = " + detail.zipName);
                    // Items still at status 1 are left to report through their own running task.
                    if (downloading && getZipStatus(detail.zipName) == 0) {
                        this.callback.onEmojiReady(toEmojiInfo(detail));
                    }
                }
            }
            Logger.d(" checkoutLocalEmojiData   mIsDownloading = " + downloading);
            if (!downloading) {
                downloadEmojiList(emojiDataInfo);
            }
        }
    }

    /**
     * 下载表情数据。
     */
    public void downloadEmojiData(ZipPackageInfo emojiDataInfo, EmojiDataCallback callback) {
        Logger.d(" downloadEmojiData emojiDataInfo = " + emojiDataInfo + ", callback = " + callback);
        // Replaces the callback and package even while a batch runs, so tasks already running
        // report to the new callback and both batches share the downloading flag.
        this.callback = callback;
        this.emojiDataInfo = emojiDataInfo;
        downloadEmojiList(emojiDataInfo);
    }

    /**
     * 获取表情文件。
     */
    public File getEmojiFile(String zipName) {
        // The same path is the unzip target in DownloadListener and the one isEmojiDirExists
        // checks.
        return new File(getStorageRoot() + File.separator + "emoji" + File.separator + zipName);
    }

    /**
     * 获取表情目录。
     */
    public File getEmojiDir() {
        return new File(getStorageRoot() + File.separator + "emoji");
    }

    /**
     * 查询表情信息列表。
     */
    public List<EmotionItemInfo> getEmojiInfoList() {
        List<EmotionItemInfo> itemInfoList = new ArrayList<>();
        if (emojiDataInfo != null && emojiDataInfo.zipItems != null && emojiDataInfo.zipItems.size() > 0) {
            for (ZipPackageInfo.ZipItem detail : emojiDataInfo.zipItems) {
                if (detail != null) {
                    itemInfoList.add(new EmotionItemInfo(detail.url, detail.defaultImageUrl, detail.version, detail.zipName, getEmojiFile(detail.zipName).getAbsolutePath()));
                } else {
                    itemInfoList.add(new EmotionItemInfo());
                }
            }
        }
        return itemInfoList;
    }

    private String getStorageRoot() {
        File file;
        // Uses internal files only when external storage is not mounted and is removable;
        // otherwise it uses the app's external files directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            file = SdkEnvironment.getInstance().getAppContext().getFilesDir();
        } else {
            file = SdkEnvironment.getInstance().getAppContext().getExternalFilesDir(null);
        }
        return file.getPath();
    }

    private void downloadEmojiList(ZipPackageInfo emojiDataInfo) {
        Logger.d(" EmojiDataManager downloadEmojiData.");
        // An empty package returns before downloading is set, so the flag keeps its previous
        // value.
        if (emojiDataInfo == null || emojiDataInfo.zipItems == null || emojiDataInfo.zipItems.size() <= 0) {
            return;
        }
        Logger.d(" EmojiDataManager emojiDataInfo . List.size() = " + emojiDataInfo.zipItems.size());
        // A new counter for each batch, shared by that batch's tasks; for example, with 3 items of
        // which 1 needs a download, the loop counts 2 and the unzip of the third brings it to 3.
        final AtomicInteger timeInteger = new AtomicInteger(0);
        downloading = true;
        for (int i=0; i<emojiDataInfo.zipItems.size(); i++) {
            final ZipPackageInfo.ZipItem detail = emojiDataInfo.zipItems.get(i);
            Logger.d(" EmojiDataManager detail = " + detail);
            // needDownloadEmoji also records the item's status; an item with a null or empty
            // zipName takes the else branch and is counted with no callback.
            if (detail != null && !TextUtils.isEmpty(detail.zipName) && needDownloadEmoji(detail, i)) {
                BackgroundExecutor.execute(new DownloadTask(this, detail, timeInteger, emojiDataInfo));
            } else {
                // Items that need no download are reported ready, and every item here is counted
                // at once, on the calling thread.
                if (callback != null && detail != null && !TextUtils.isEmpty(detail.zipName)) {
                    callback.onEmojiReady(toEmojiInfo(detail));
                }
                incrementAndCheckAll(timeInteger, emojiDataInfo.zipItems.size());
            }
        }
    }

    private void incrementAndCheckAll(AtomicInteger timeInteger, int length) {
        timeInteger.incrementAndGet();
        Logger.d(" incrementAndCheckAll   timeInteger.get() = " + timeInteger.get() + ", length = " + length);
        // Only reaching exactly the batch size clears the flag; with size 3, counts 1 and 2 leave
        // it set and 3 clears it.
        if (timeInteger.get() == length) {
            downloading = false;
        }
    }

    private boolean needDownloadEmoji(ZipPackageInfo.ZipItem dataDetail, int index) {
        if (dataDetail != null && !TextUtils.isEmpty(dataDetail.zipName)) {
            int localVersion = SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).getInt(dataDetail.zipName);
            Logger.d(" EmojiDataManager needDownloadEmoji localVersion = " + localVersion + ", dataDetail.version = " + dataDetail.version);
            // Download when there is no saved version (0 or less), the saved version is older, or
            // the directory is missing; saved 2 with package 3 downloads, while saved 3 with
            // package 3 and the directory present skips.
            if (localVersion <= 0 || localVersion < dataDetail.version || !isEmojiDirExists(dataDetail.zipName)) {
                // 表情不存在或者版本过低，需要重新下载
                putZipStatus(dataDetail.zipName, 1);
                return true;
            } else {
                // 表情不需要下载
                putZipStatus(dataDetail.zipName, 0);
                return false;
            }
        }
        return true;
    }

    private boolean isEmojiDirExists(String emojiDirName) {
        File file = new File(getEmojiDir() + File.separator + emojiDirName);
        // A plain file with that name counts as missing, so the package is downloaded again.
        return file.exists() && file.isDirectory();
    }

    private void putZipStatus(String zipName, int status) {
        synchronized (zipStatusMap) {
            zipStatusMap.put(zipName, status);
        }
    }

    private Integer getZipStatus(String zipName) {
        synchronized (zipStatusMap) {
            return zipStatusMap.get(zipName);
        }
    }

    /**
     * 表情回调
     */
    public interface EmojiDataCallback {

        void onEmojiReady(EmotionItemInfo info);

        void onEmojiError(EmotionItemInfo info, String msg);
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * makes INSTANCE a single object.
     */
    private static class SingletonHolder {
        private static final EmojiDataManager INSTANCE = new EmojiDataManager();
    }

    /**
     * Runs on BackgroundExecutor; the zip is named from the URL, while the unzip directory is
     * named from zipName, so the two names can differ.
     */
    static class DownloadTask implements Runnable {

        final EmojiDataManager manager;
        final ZipPackageInfo.ZipItem zipItem;
        final AtomicInteger counter;
        final ZipPackageInfo packageInfo;

        DownloadTask(EmojiDataManager manager, ZipPackageInfo.ZipItem zipItem, AtomicInteger counter, ZipPackageInfo packageInfo) {
            this.manager = manager;
            this.zipItem = zipItem;
            this.counter = counter;
            this.packageInfo = packageInfo;
        }

        @Override
        public void run() {
            try {
                String zipNamePath = manager.getEmojiDir() + File.separator + manager.getZipFileName(zipItem.url);
                Logger.d(" EmojiDataManager zipNamePath = " + zipNamePath);
                // Exceptions thrown while starting the download mark status 3 and count the item;
                // later outcomes come through DownloadListener.
                OfflineDownloader.getInstance().downloadFile(zipItem.url, zipNamePath, zipItem.zipFileMD5, new DownloadListener(this, zipNamePath));
            } catch (Exception e) {
                if (manager.callback != null) {
                    manager.callback.onEmojiError(manager.toEmojiInfo(zipItem), e.getMessage());
                }
                Logger.e(" EmojiDataManager Exception. e = " + e.getMessage());
                manager.putZipStatus(zipItem.zipName, 3);
                manager.incrementAndCheckAll(counter, packageInfo.zipItems.size());
            }
        }
    }

    static class DownloadListener implements OnDownloadListener {
        final DownloadTask task;
        final String zipNamePath;

        DownloadListener(DownloadTask task, String zipNamePath) {
            this.task = task;
            this.zipNamePath = zipNamePath;
        }

        @Override
        public void onDownLoadSuccess() {
            Logger.d(" EmojiDataManager onDownLoadSuccess. detail.url = " + task.zipItem.url);
            String unzipDir = task.manager.getEmojiDir() + File.separator + task.zipItem.zipName;
            Logger.d(" EmojiDataManager unzipDir = " + unzipDir);
            // Unpacks into emoji/<zipName>, the directory that toEmojiInfo and isEmojiDirExists
            // point at.
            UnZipManager.getInstance().unzip(zipNamePath, unzipDir, new UnzipListener(this));
        }

        @Override
        public void onDownLoadFail(String msg) {
            if (task.manager.callback != null) {
                task.manager.callback.onEmojiError(task.manager.toEmojiInfo(task.zipItem), msg);
            }
            // The version is not saved, so the next check downloads this item again.
            task.manager.putZipStatus(task.zipItem.zipName, 4);
            Logger.e(" EmojiDataManager onDownLoadFail. message = " + msg + ", detail.url = " + task.zipItem.url);
            task.manager.incrementAndCheckAll(task.counter, task.packageInfo.zipItems.size());
        }

        @Override
        public void onDownLoadProgress(double percent) {
            // no-op
        }
    }


    /**
     * 解压回调类
     */
    static class UnzipListener implements OnUnzipListener {

        final DownloadListener downloadListener;

        UnzipListener(DownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        @Override
        public void onUnzipSuccess() {
            if (downloadListener.task.manager.callback != null) {
                downloadListener.task.manager.callback.onEmojiReady(downloadListener.task.manager.toEmojiInfo(downloadListener.task.zipItem));
            }
            downloadListener.task.manager.putZipStatus(downloadListener.task.zipItem.zipName, 0);
            // The version is saved only after a successful unzip, so a failed unzip leaves the old
            // version and the next check retries the item.
            ThreadExecutor.runOnMainThread(new SaveVersionTask(this));
            downloadListener.task.manager.incrementAndCheckAll(downloadListener.task.counter, downloadListener.task.packageInfo.zipItems.size());
            // 解压成功之后就删除zip包
            FileUtil.deleteFile(new File(downloadListener.zipNamePath));
            Logger.d(" EmojiDataManager onUnzipSuccess. zipNamePath = " + downloadListener.zipNamePath);
        }

        @Override
        public void onUnzipFail(String msg) {
            if (downloadListener.task.manager.callback != null) {
                downloadListener.task.manager.callback.onEmojiError(downloadListener.task.manager.toEmojiInfo(downloadListener.task.zipItem), msg);
            }
            downloadListener.task.manager.putZipStatus(downloadListener.task.zipItem.zipName, 4);
            Logger.e(" EmojiDataManager onUnzipFail. message = " + msg + ", zipNamePath = " + downloadListener.zipNamePath);
            downloadListener.task.manager.incrementAndCheckAll(downloadListener.task.counter, downloadListener.task.packageInfo.zipItems.size());
        }
    }

    /**
     * 保存Emoji版本信息
     */
    static class SaveVersionTask implements Runnable {

        final UnzipListener unzipListener;

        SaveVersionTask(UnzipListener listener) {
            this.unzipListener = listener;
        }

        @Override
        public void run() {
            // Stored under zipName, the key needDownloadEmoji reads back as the local version.
            SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).putInt(unzipListener.downloadListener.task.zipItem.zipName, unzipListener.downloadListener.task.zipItem.version);
        }
    }
}
