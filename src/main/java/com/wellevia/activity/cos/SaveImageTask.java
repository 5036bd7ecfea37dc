/*
 * Writes downloaded bytes to a named file on a worker thread and reports the outcome on the main
 * thread. The bytes first go to a ".temp" sibling, then any file with the final name is deleted
 * and the temp file is renamed into place. This way the final name never holds partly written
 * data. A successful rename queues SaveSuccessTask, and a failed one SaveFailTask; each exception
 * type gets its own reporter.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 写入图片
 */
class SaveImageTask implements Runnable {
    final DownloadBytesCallback downloadCallback;
    final String filePath;
    final File targetFile;
    final byte[] bytes;

    SaveImageTask(DownloadBytesCallback call, String path, File file, byte[] data) {
        this.downloadCallback = call;
        this.filePath = path;
        this.targetFile = file;
        this.bytes = data;
    }

    @Override
    public void run() {
        try {
            // The name comes from filePath and the directory from targetFile. For example,
            // "/data/img/pic.jpg" gives "pic.jpg", with the temp file "pic.jpg.temp" beside the
            // target.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. fileName = " + fileName);
            File outputFile = new File(targetFile.getParentFile(), fileName + ".temp");
            // A temp file left from an earlier write is removed before writing starts.
            if (outputFile.exists()) {
                FileUtils2.delete(outputFile);
            }

            FileOutputStream fos = new FileOutputStream(outputFile);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            StreamUtils.close(fos);

            File newFile = new File(targetFile.getParentFile(), fileName);
            if (newFile.exists()) {
                FileUtils2.delete(newFile);
            }

            Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo.");

            // renameTo can fail without throwing, so both its result and the file's existence are
            // checked.
            boolean r = outputFile.renameTo(newFile);
            Runnable notifyTask;
            if (r && newFile.exists()) {
                notifyTask = new SaveSuccessTask(this);
            } else {
                Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo fail or file not exists.");
                notifyTask = new SaveFailTask(this);
            }
            ThreadExecutor.runOnMainThread(notifyTask);
        } catch (FileNotFoundException e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos FileNotFoundException e = " + e.getMessage());
            ThreadExecutor.runOnMainThread(new FileNotFoundReporter(this, e));
        } catch (IOException e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos IOException e = " + e.getMessage());
            ThreadExecutor.runOnMainThread(new IoErrorReporter(this, e));
        } catch (Exception e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos Exception e = " + e.getMessage());
            ThreadExecutor.runOnMainThread(new ExceptionReporter(this, e));
        }
    }
}
