/*
 * Writes downloaded data to disk through a temp file and a final move. In writeStreamAndRename,
 * prepareFile first creates the temp file's directories and an empty file. writeStreamToFile then
 * copies the stream into it, and renameFile moves it to the target, falling back to a byte copy
 * when File.renameTo fails. createTempFilePath builds a unique temp location beside a given file.
 * Renames are serialized on the class object across all instances.
 */
package com.wellevia.cos.helper;

import android.content.Context;
import android.os.Environment;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.util.DirNameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadFileManager {
    /**
     * Uses the external cache directory when external storage is mounted or is not removable, and
     * the internal cache directory otherwise; both come from the application context.
     */
    public static String getCachePath(Context context) {
        String cachePath;
        // 判断sd卡是否挂载
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getApplicationContext().getExternalCacheDir().getPath();
        } else {
            // 否则使用应用的缓存目录
            cachePath = context.getApplicationContext().getCacheDir().getPath();
        }
        return cachePath;
    }


    private void writeStream(InputStream inputStream, String filePath)
            throws IOException {

        writeStreamToFile(inputStream, filePath);
    }

    private void copyFileChecked(String oldFilePath, String newFilePath)
            throws IOException {
        copyFile(oldFilePath, newFilePath);
    }


    /**
     * 将文件oldFilePath copy到newFilePath，新文件已存在时被覆盖
     */
    private void copyFile(String oldFilePath, String newFilePath)
            throws IOException {
        // Any failure, including a missing source, is printed and replaced by an IOException that
        // names both paths and does not carry the original as its cause.
        try {
            final FileOutputStream outStream;
            outStream = new FileOutputStream(new File(
                    newFilePath)); // 要写入的文件中

            try (InputStream inputStream = new FileInputStream(oldFilePath)) {
                byte[] buffer = new byte[2048];
                int number = 0;
                while ((number = inputStream.read(buffer)) != -1) {

                    outStream.write(buffer, 0, number); // 保存文件
                }
                outStream.flush();
            } finally {
                outStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

            throw new IOException("writeFileToAnotherFile exception"
                    + oldFilePath + "-->" + newFilePath);
        }
    }


    public String createTempFilePath(String absolutePath, Context context)
            throws IOException {
        String path;
        // Two layers keep the path unique: a directory named by DirNameUtils.createDirName() and a
        // millisecond prefix on the file name.
        String uniq = DirNameUtils.createDirName();

        File currentFile = new File(absolutePath);
        String parentPath = currentFile.getParentFile().getPath();
        String newName = System.currentTimeMillis() + "e"
                + currentFile.getName();
        // For absolutePath "/sdcard/a.jpg" and a clock of 123, this gives
        // "/sdcard/cos_down/<dir>/123ea.jpg", where <dir> is the createDirName result.
        path = parentPath + "/cos_down/" + uniq + "/" + newName;
        Logger.d("DownloadReNameFileManager", "tempPath:" + path);
        prepareFile(path, true);
        return path;
    }

    /**
     * Reads in 2048-byte chunks until read returns -1 and truncates any existing file. The input
     * stream is left open for the caller to close.
     */
    public void writeStreamToFile(InputStream inputStream, String filePath)
            throws IOException {
        try (FileOutputStream fileOutputStream = new FileOutputStream(
                new File(filePath))) { // 要写入的文件中
            byte[] buffer = new byte[2048];
            int number = 0;

            while ((number = inputStream.read(buffer)) != -1) {

                fileOutputStream.write(buffer, 0, number); // 保存文件
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            // Any exception is logged and rethrown as an IOException that carries only the target
            // path.
            Logger.d("DownloadReNameFileManager", "writeFileToAnotherFile exception：" + e.getMessage());
            e.printStackTrace();
            throw new IOException("writeFileToAnotherFile exception"
                    + filePath);
        }
    }

    public void writeStreamAndRename(InputStream inputStream,
                                     String tempAbsolutePath, String newAbsolutePath)
            throws IOException {
        // Recreating the temp file first drops any content left from an earlier attempt.
        prepareFile(tempAbsolutePath, true);
        writeStream(inputStream, tempAbsolutePath);
        renameFile(tempAbsolutePath, newAbsolutePath);
    }

    public void renameFile(String oldFilePath, String newFilePath)
            throws IOException {
        synchronized (DownloadFileManager.class) {
            // Deletes any existing target and creates its directories without creating the file,
            // so renameTo moves onto a free path.
            prepareFile(newFilePath, false);
            File newFile = new File(newFilePath);
            File oldFile = new File(oldFilePath);
            if (!oldFile.renameTo(newFile)) {
                Logger.d("DownloadReNameFileManager", "rename fail");
                // On rename failure the target is recreated empty and the bytes are copied in
                // instead, so the target ends up with the source's content.
                prepareFile(newFilePath, true);

                copyFileChecked(oldFilePath, newFilePath);
            } else {
                Logger.d("DownloadReNameFileManager", "rename suc" + oldFilePath
                        + "-->" + newFilePath);
            }

            // In the copy branch this deletes the temp file; after a successful rename the source
            // is normally gone already.
            if (oldFile.exists()) {
                oldFile.delete();
                Logger.d("DownloadReNameFileManager", "del suc" + oldFilePath);
            }
        }
    }

    /**
     * 创建父目录，删除已有文件，按需创建新的空文件
     */
    public void prepareFile(String path, boolean overwrite)
            throws IOException {

        Logger.d("DownloadReNameFileManager", "createNewFile.filePath=" + path);
        File file = new File(path);

        try {
            // A path with no parent makes getParentFile return null; the resulting
            // NullPointerException is caught and rethrown as an IOException.
            File parent = file.getParentFile();
            if (!parent.exists()) {
                boolean succ = file.getParentFile().mkdirs();
                Logger.d("DownloadReNameFileManager",
                        "mkDir." + parent.getAbsolutePath() + "---" + succ);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("createNewFile exception" + path
                    + "parent is null");
        }

        if (file.exists()) {

            boolean succ = file.delete();
            Logger.d("DownloadReNameFileManager", "删除原文件:" + path + ",是否成功"
                    + succ);
        }

        // An IOException from createNewFile is printed and not rethrown.
        if (overwrite) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
