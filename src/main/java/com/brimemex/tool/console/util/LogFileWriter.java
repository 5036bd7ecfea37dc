/*
 * Appends each log record as one timestamped line to a text file in the app's cache directory,
 * through one shared instance. The file is found and created on the first write and reused
 * afterwards, and each write opens, writes and closes its own writer. Any exception or
 * out-of-memory error sets writeFailed, after which every later write returns at once for as long
 * as the instance lives.
 */
package com.brimemex.tool.console.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.LogRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 具体的写日志类
 */
public class LogFileWriter {

    private File logFile;
    private boolean writeFailed;

    private LogFileWriter() {
    }

    public static LogFileWriter getInstance() {
        return LogFileWriter.InstanceHolder.instance;
    }

    public void write(Context context, LogRecord logRecord) {
        if (writeFailed) {
            Log.d("LogFileUtil", "printLogFile error return.");
            return;
        }
        try {
            if (logFile == null) {
                logFile = new File(getLogDirectory(context), "WpLogConsole.txt");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
            }
            if (logFile != null && logFile.exists()) {
                // Example: once the file reaches 4,194,304 bytes, append is false, so FileWriter
                // truncates the file and it restarts with just this line.
                boolean append = logFile.exists() && logFile.length() < 4 * 1024 * 1024;//超过4M，删除文件，重新写
                BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, append));
                // Lines take the form "yyyy-MM-dd HH:mm:ss : Log='…', Level='…', Type='…'".
                String prefix = formatTime(System.currentTimeMillis()) + " : ";
                writer.write(prefix + logRecord.toString());
                writer.newLine();
                writer.close();
            }
        } catch (Exception e) {
            PLog.e(e.getMessage());
            writeFailed = true;
        } catch (OutOfMemoryError error) {
            PLog.e(error.getMessage());
            writeFailed = true;
        }
    }

    private static String getLogDirectory(Context context) {
        String dir;
        // The external cache is used when storage is mounted or built in and getExternalCacheDir
        // gives a non-empty path; otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            dir = context.getExternalCacheDir() != null && !TextUtils.isEmpty(context.getExternalCacheDir().getPath()) ?
                    context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
        } else {
            dir = context.getCacheDir().getPath();
        }
        return dir;
    }

    private static String formatTime(long time) {
        // A new formatter is made on each call; SimpleDateFormat is not thread-safe, so one shared
        // instance would need locking.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    private static class InstanceHolder {
        private static final LogFileWriter instance = new LogFileWriter();
    }
}
