/*
 * Copies downloaded image bytes into the file cache on a background thread started by
 * ImageDownloadCallback. It posts the outcome back to the main thread as one of the RenameSuccess,
 * RenameFail, FileNotFound, IoException or Exception tasks. The bytes are first written to a .temp
 * file beside the target and then renamed onto the final name, so the final name only appears
 * after the full write has succeeded.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;
import com.wellevia.activity.thread.ThreadExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class WriteFileTask implements Runnable {

    final ImageDownloadCallback imageCallback;

    /**
     * Holds the cache path computed by ImageDownloadCallback; its last path segment names the
     * written file, and it is passed on as the success path.
     */
    final String url;

    /**
     * Only its parent directory is used; the file name comes from url, so the result lands at the
     * same path.
     */
    final File targetFile;

    final byte[] bytes;

    WriteFileTask(ImageDownloadCallback imageCallback, String url, File targetFile, byte[] bytes) {
        this.imageCallback = imageCallback;
        this.url = url;
        this.targetFile = targetFile;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        try {
            // Everything after the last '/' becomes the file name, e.g. "/cache/img/abc.jpg" gives
            // "abc.jpg". With no '/', lastIndexOf returns -1 and the whole string is used.
            String fileName = this.url.substring(this.url.lastIndexOf("/") + 1);
            Logger.d("UploadAndDownloadManager downloadImageUrl filePath. fileName = " + fileName);
            File temp = new File(this.targetFile.getParentFile(), fileName + ".temp");
            // A leftover temp file from an earlier attempt is removed before writing.
            if (temp.exists()) {
                FileUtils2.delete(temp);
            }
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(this.bytes, 0, this.bytes.length);
            fos.flush();
            StreamUtils.close(fos);
            File resultFile = new File(this.targetFile.getParentFile(), fileName);
            // Any existing final file is deleted first, since File.renameTo can fail when the
            // destination exists.
            if (resultFile.exists()) {
                FileUtils2.delete(resultFile);
            }
            Logger.d("UploadAndDownloadManager downloadImageUrl renameTo.");
            // Success needs both a true result from renameTo and the file being present
            // afterwards.
            if (temp.renameTo(resultFile) && resultFile.exists()) {
                ThreadExecutor.runOnMainThread(new RenameSuccessTask(this));
            } else {
                Logger.d("UploadAndDownloadManager downloadImageUrl renameTo fail or file not exists.");
                ThreadExecutor.runOnMainThread(new RenameFailTask(this));
            }
        } catch (FileNotFoundException e) {
            Logger.d("UploadAndDownloadManager downloadImageUrl FileNotFoundException e = " + e.getMessage());
            ThreadExecutor.runOnMainThread(new FileNotFoundTask(this, e));
        } catch (IOException e2) {
            Logger.d("UploadAndDownloadManager downloadImageUrl IOException e = " + e2.getMessage());
            ThreadExecutor.runOnMainThread(new IoExceptionTask(this, e2));
        } catch (Exception e3) {
            Logger.d("UploadAndDownloadManager downloadImageUrl Exception e = " + e3.getMessage());
            ThreadExecutor.runOnMainThread(new ExceptionTask(this, e3));
        }
    }
}
