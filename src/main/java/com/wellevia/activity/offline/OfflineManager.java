/*
 * Decides whether a web page can be served from a local unpacked copy, and keeps that copy up to
 * date. getUrlByOffline turns an opted-in page URL into a file URL when a complete copy exists,
 * and schedules an update check either way. checkFileUpdateNet fetches the descriptor that sits
 * beside the page, downloadIfChanged compares its md5 with the saved one, downloadFileUpdate
 * fetches the zip, and unZipFile unpacks it and saves the record. Background work runs on one
 * single-thread executor, and the volatile flags coordinate the request path with the callbacks.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.thread.SingleThreadExecutor;
import com.wellevia.global.base.utils.FileUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class OfflineManager {

	/**
	 * Cleared after the first size check, so the quota is enforced at most once per instance.
	 */
	private boolean mCheckCacheSize = true;	
	/**
	 * Set by startUnZip, and cleared by unZipFile whether it skips, succeeds or fails.
	 */
	private volatile boolean mInUnZip;
	private volatile boolean mDownloading;
	/**
	 * When false, a finished download is left as a zip and unZipFile returns early.
	 * preDownloadOffline clears this flag; preDownloadHtmlResource and startUnZip set it.
	 */
	private volatile boolean mPreloadEnabled;//预加载开关
	/**
	 * URLs already checked; each one is checked against the network at most once per instance,
	 * whatever the outcome.
	 */
	private HashMap<String, Boolean> mRequestedUrls = new HashMap<String, Boolean>();	
	private HashMap<String, String> mFileUpdateJsons = new HashMap<String, String>();
	private String mCurrentHtmlUrl;
	
	private OfflineManager() {
	}

	private static class OfflineManagerHolder {
		private static final OfflineManager instance = new OfflineManager();
	}

	public static OfflineManager getInstance() {
		return OfflineManagerHolder.instance;
	}
	
	/**
	 * Returns everything from the first '?' onward, for example "?loadtype=1&x=2", or null when
	 * there is no '?'.
	 */
	private String extractQueryParams(String url) {
		String substring = null;
		if (!TextUtils.isEmpty(url)) {
			boolean contains = url.contains("?");
			if (contains) {
				int indexOf = url.indexOf('?');
				substring = url.substring(indexOf);
			}
		}
		return substring;
	}	

	private void checkOfflineCacheSize(Context context) {
		String path = OfflinePaths.getOfflineCacheDir(context);
		Logger.d("OfflineManager  checkOfflineCacheSize path=" + path);
		File file = new File(path);
		long size = FileUtil.getSize(file);
		Logger.d("OfflineManager  checkOfflineCacheSize size=" + size + " sizeMB = " + (size >> 20));
		// 700 MiB is 734003200 bytes, which fits in an int, so the multiplication does not
		// overflow.
		long quota = 700 * 1024 * 1024;
		long offset = size - quota;
		// At or over the quota, all stored records and the whole offline folder are dropped
		// together, so no record is left pointing at deleted files.
		if (offset >= 0) {
			OfflineCacheStore.getInstance(context).clearAll();
			FileUtil.deleteFile(file);
			Logger.d("OfflineManager  checkOfflineCacheSize clear offline dir.");
		}
	}

	private void downloadIfChanged(Context context, String htmlUrl, FileUpdateBean fileUpdateBean) {
		if (fileUpdateBean == null || TextUtils.isEmpty(fileUpdateBean.getFilemd5())) {
			Logger.e("OfflineManager  fileUpdateBean is invalid.");
			return;
		}

		String offlineFilePath = OfflinePaths.getOfflineUrlDir(context, htmlUrl);
		Logger.d("OfflineManager  Local file filePath = " + offlineFilePath);
		String filemd5 = OfflineDownloadInfo.getFileMd5(context, htmlUrl);
		Logger.d("OfflineManager  Local file saved md5 = " + filemd5);

		File file = new File(offlineFilePath);

		Logger.d("OfflineManager  Net file md5 = " + fileUpdateBean.getFilemd5());
		// The remote md5 is compared with spaces removed and case ignored. The download is skipped
		// only when it matches and the page's folder still exists.
		if (fileUpdateBean.getFilemd5().replaceAll(" ", "").equalsIgnoreCase(filemd5)
				&& file.exists()) {
			Logger.d("OfflineManager  fileUpdateBean is same to local.");
			return;
		}

		downloadFileUpdate(htmlUrl, fileUpdateBean, context);
	}

	private void executeTask(Runnable run) {
		SingleThreadExecutor.executeOnSingleThread(run);
	}

	private boolean isHtmlUrlLoadOnline(String htmlUrl) {
		// Only a loadtype of exactly "1" enables offline loading; any other value keeps the page
		// online.
		String loadType = NetUtils.getQueryParam(htmlUrl, "loadtype");
		Logger.d("OfflineManager  isHtmlUrlLoadOnline loadType=" + loadType);

		return !"1".equals(loadType);
	}

	private void preDownloadOffline(final Context context, final String htmlUrl) {
		if (context == null || TextUtils.isEmpty(htmlUrl)) {
			Logger.e("OfflineManager  preDownloadOffline invalid: htmlUrl ="
							+ htmlUrl);
			return;
		}
		// Turned off so that an update found on this path is downloaded but left as a zip until
		// startUnZip turns the flag back on.
		mPreloadEnabled = false;
		executeTask(new Runnable() {
			@Override
			public void run() {
				OfflineManager.this.checkFileUpdateNet(context, htmlUrl);
			}
		});
	}

	public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
		if (context == null || htmlUrlList == null || htmlUrlList.size() <= 0) {
			Logger.e("OfflineManager  preDownloadHtmlResource invalid: htmlUrlList ="
							+ htmlUrlList);
			return;
		}

		mPreloadEnabled = true;
		executeTask(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread. Each URL loses its query from the last '?' on, so it
				// maps to the same key getUrlByOffline uses, and because mPreloadEnabled is true,
				// updates are unpacked right after download.
				for (String htmlUrl : htmlUrlList) {
					if (TextUtils.isEmpty(htmlUrl)) {
						continue;
					}
					if (htmlUrl.contains("?")) {
						htmlUrl = htmlUrl.substring(0, htmlUrl.lastIndexOf("?"));
					}
					checkFileUpdateNet(context, htmlUrl);
				}
			}
		});
	}

	/**
	 * The zip is written to the page's zip path. On failure the partial file is deleted; on
	 * success, unpacking starts from the callback, subject to mPreloadEnabled.
	 */
	public void downloadFileUpdate(final String htmlUrl, FileUpdateBean fileUpdateBean, final Context context) {
		mDownloading = true;
		final String filePath = OfflinePaths.getOfflineZipPath(context, htmlUrl);
		OfflineDownloader.getInstance().downloadFile(fileUpdateBean.getFileurl(), filePath, fileUpdateBean.getFilemd5(), new OnDownloadListener() {

			@Override
			public void onDownLoadSuccess() {
				mDownloading = false;
				Logger.d("OfflineManager  downloadFileUpdate onDownLoadSuccess offlineFilePath=" + filePath);
				unZipFile(context, htmlUrl);
			}

			@Override
			public void onDownLoadProgress(double progress) {
				// 下载进度无需处理
			}

			@Override
			public void onDownLoadFail(String message) {
				mDownloading = false;
				Logger.e("OfflineManager  downloadFileUpdate onDownLoadFail message=" + message);
				FileUtil.deleteFile(new File(filePath));
			}
		});
	}

	/**
	 * Also schedules an update check as a side effect. The copy counts as available only when the
	 * record is complete, and its saved folder equals the folder this URL maps to now and exists
	 * on disk.
	 */
	public boolean isOfflineAvailable(Context context, String htmlUrl) {

		boolean isComplete = OfflineDownloadInfo.isDownloadComplete(context, htmlUrl);
		String offlineFilePath = OfflineDownloadInfo.getOfflineDirPath(context, htmlUrl);
		preDownloadOffline(context, htmlUrl);
		if (offlineFilePath != null && !TextUtils.isEmpty(offlineFilePath)
				&& offlineFilePath.equals(OfflinePaths.getOfflineUrlDir(context, htmlUrl))
				&& new File(offlineFilePath).exists()) {
			return isComplete;
		}
		return false;
	}

	public void startUnZip(final Context context) {
		if (TextUtils.isEmpty(mCurrentHtmlUrl)) {
			Logger.d("OfflineManager unZipFile mCurrentHtmUrl null.");
			return;
		}
		// A running download unpacks from its own success callback once mPreloadEnabled is set, so
		// no second unpack is scheduled here.
		if(mDownloading){
			mPreloadEnabled = true;
			Logger.d("OfflineManager unZipFile mCurrentHtmUrl is downloading.");
			return;
		}
		mInUnZip = true;
		mPreloadEnabled = true;
		executeTask(new Runnable() {
			@Override
			public void run() {
				unZipFile(context, mCurrentHtmlUrl);
			}
		});
	}

	/**
	 * Blocks on the network; preDownloadOffline and preDownloadHtmlResource call it on the
	 * executor. Nothing is downloaded unless the descriptor carries a version, a file URL and an
	 * md5, and the URL stays marked as checked even when it does not.
	 */
	public void checkFileUpdateNet(Context context, String htmlUrl) {		
		
		Boolean isInMap = mRequestedUrls.get(htmlUrl);
		if(isInMap != null && isInMap){
			Logger.d("OfflineManager  checkFileUpdateNet isInMap=" + isInMap + ", htmlUrl=" + htmlUrl);
			return;
		}
		mRequestedUrls.put(htmlUrl, true);			

		String fileUpdateJsonUrl = OfflinePaths.getFileUpdateJsonUrl(htmlUrl);
		Logger.d("OfflineManager  htmlUrl=" + htmlUrl);
		Logger.d("OfflineManager  requestUrl=" + fileUpdateJsonUrl);

		String result = FileUpdateFetcher.fetchFileUpdateJson(fileUpdateJsonUrl);

		Logger.d("OfflineManager  result=" + result);
		if (TextUtils.isEmpty(result)) {
			Logger.d("OfflineManager  FileUpdate json empty.");
			return;
		}

		FileUpdateBean fileUpdateBean = FileUpdateBean.fromJson(result);
		if (fileUpdateBean == null
				|| TextUtils.isEmpty(fileUpdateBean.getFileversion())
				|| TextUtils.isEmpty(fileUpdateBean.getFileurl())
				|| TextUtils.isEmpty(fileUpdateBean.getFilemd5())) {
			Logger.d("OfflineManager  FileUpdate json invalid.");
			return;
		}
		// Kept per URL and later saved by unZipFile for that URL.
		mFileUpdateJsons.put(htmlUrl, fileUpdateBean.toJson());
		downloadIfChanged(context, htmlUrl, fileUpdateBean);
	}

	public String getUrlByOffline(Context context, String htmlUrl) {

		DebugModeManager.getInstance().enableIfAllowed(context);

		if (context == null || TextUtils.isEmpty(htmlUrl)) {
			Logger.e("OfflineManager  getUrlByOffline invalid: htmlUrl ="
					+ htmlUrl + " context=" + context);
			return htmlUrl;
		}

		// Returned unchanged when not opted in, before any cache or update work is done.
		if (isHtmlUrlLoadOnline(htmlUrl)) {
			Logger.d("OfflineManager  isHtmlUrlLoadOnline true.");
			return htmlUrl;
		}

		if (mCheckCacheSize) {
			checkOfflineCacheSize(context);
			mCheckCacheSize = false;
		}

		String originalUrl = htmlUrl;
		// For example, "a/b/index.html?loadtype=1" becomes "a/b/index.html", which is the key for
		// every path and record.
		htmlUrl = htmlUrl.substring(0, htmlUrl.lastIndexOf("?"));
		mCurrentHtmlUrl = htmlUrl;
		Logger.d("OfflineManager getUrlByOffline htmlUrl=" + htmlUrl);

		// While unzipping, the online URL with its query is returned so a half-written folder
		// is not served.
		if (mInUnZip) {
			Logger.d("OfflineManager  getUrlByOffline mInUnZip =" + mInUnZip + ", htmlUrl=" + htmlUrl);
			return originalUrl;
		}

		boolean isOfflineAvailable = isOfflineAvailable(context, htmlUrl);
		if (!isOfflineAvailable) {
			return originalUrl;
		}
		// 从URL中取带的参数
		String params = extractQueryParams(originalUrl);
		// 从URL中取带的文件名
		String htmlFileName = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);

		// 获取本地文件路径
		String filePath = OfflinePaths.getOfflineUrlDir(context, htmlUrl);

		String localPath = "file://" + filePath + htmlFileName;
		Logger.d("OfflineManager  getUrlByOffline localUrl =" + localPath);
		Logger.d("OfflineManager  getUrlByOffline paramUrl =" + params);
		Logger.d("OfflineManager  getUrlByOffline lastUrl =" + htmlFileName);
		if (!TextUtils.isEmpty(params)) {
			localPath += params;
		}
		return localPath;
	}

	/**
	 * Unpacks the page's zip into its folder, and saves the record only on success, using the
	 * descriptor kept by checkFileUpdateNet; that saved record is what marks the copy complete.
	 * The zip is deleted either way, and mInUnZip is cleared on every exit.
	 */
	public void unZipFile(final Context context, final String htmUrl) {
		// When the flag is off, the zip stays on disk for a later startUnZip.
		if(!mPreloadEnabled){
			Logger.d("OfflineManager unZipFile return.");
			mInUnZip = false;
			return;
		}
		final String filePath = OfflinePaths.getOfflineZipPath(context, htmUrl);
		final String dirPath = OfflinePaths.getOfflineUrlDir(context, htmUrl);
		UnZipManager.getInstance().unzip(filePath, dirPath, new OnUnzipListener() {

			@Override
			public void onUnzipSuccess() {
				Logger.d("OfflineManager  downloadFileUpdate onUnzipSuccess");
				OfflineDownloadInfo.saveDownloadInfo(context,
						htmUrl, mFileUpdateJsons.get(htmUrl), dirPath);
				FileUtil.deleteFile(new File(filePath));
				mInUnZip = false;
			}

			@Override
			public void onUnzipFail(String message) {
				Logger.e("OfflineManager  downloadFileUpdate onUnzipFail message = " + message);
				FileUtil.deleteFile(new File(filePath));
				mInUnZip = false;
			}
		});
	}
}
