/*
 * Appends log entries, each prefixed with a local timestamp, to a single text file in the app's
 * external cache directory, or in the internal cache directory when that is unavailable. The
 * shared instance keeps the file and a failure flag. The first exception or OutOfMemoryError is
 * logged and stops every later write for the life of the process.
 */
package com.wellevia.activity.console.ui;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.logconsole.model.LogEntry;
import com.wellevia.activity.logconsole.logger.Logger2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFileUtil {

	private File logFile;
	/**
	 * Set on the first failure and never cleared, so every later printLog returns at once.
	 */
	private boolean writeFailed;

	private LogFileUtil() {
	}

	public static LogFileUtil getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		private static final LogFileUtil instance = new LogFileUtil();
	}

	public void printLog(Context cxt, LogEntry log) {
		if (writeFailed){
			Log.d("LogFileUtil","printLogFile error return.");
			return;
		}
		String msg = null;
		try {
			if (logFile == null) {
				logFile = new File(getLogDirectory(cxt), "WpLogConsole_wellevia.txt");
				//创建文件
				if (!logFile.exists()) logFile.createNewFile();
			}

			if (logFile != null && logFile.exists()) {
				//如果log文件大于4M，则清空log
				BufferedWriter bw = new BufferedWriter(new FileWriter(logFile, logFile.exists() && logFile.length() < 4 * 1024 * 1024));
				bw.write(formatTimestamp(System.currentTimeMillis()) + " : " + log.toString());
				bw.newLine();
				// The writer is opened and closed for each entry, so no handle is held between
				// calls.
				bw.close();
			}
			return;
		}catch (Exception ex){
			msg = ex.getMessage();
		}catch (OutOfMemoryError err){
			msg = err.getMessage();
		}

		Logger2.logError(msg);
		writeFailed = true;
	}


	private static String formatTimestamp(long t) {
		// Built on each call because SimpleDateFormat instances are not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
		return dateFormat.format(new Date(t));
	}

	private static String getLogDirectory(Context cxt) {
		// External cache is tried when storage is mounted or not removable. getExternalCacheDir
		// can still return null, and the internal cache is used then.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
				!Environment.isExternalStorageRemovable()) {
			File dir = cxt.getExternalCacheDir();
			if (dir != null && !TextUtils.isEmpty(dir.getPath())) {
				return dir.getPath();
			}
		}
		return cxt.getCacheDir().getPath();
	}
}
