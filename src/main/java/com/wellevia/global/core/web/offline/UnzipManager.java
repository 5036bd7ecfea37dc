/*
 * Extracts a zip archive into a directory with java.util.zip.ZipFile and reports the outcome
 * through an OnUnzipListener. unzip checks that the archive exists, then extractAll deletes the
 * destination directory, walks every entry and hands each one to extractEntry. extractEntry either
 * creates a directory or copies the file contents in 8 KB chunks. An entry whose name contains
 * "../", after backslashes are turned into slashes, is skipped with a warning. A missing archive
 * or any thrown exception is reported as a failure; otherwise success is reported once.
 */
package com.wellevia.global.core.web.offline;

import com.wellevia.global.base.utils.FileUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.offline.callback.OnUnzipListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 使用android原生的ZipFile进行解压
 */
public class UnzipManager {

    /**
     * Initialization-on-demand holder: the instance is created the first time getInstance touches
     * this class, and class loading makes that thread-safe.
     */
    private static class SingletonHolder {
        final static UnzipManager instance = new UnzipManager();
    }

    public static UnzipManager getInstance() {
        return SingletonHolder.instance;
    }

    private UnzipManager() {
    }

    /**
     * 解压zip文件到指定目录，解压前会先清理目标目录
     * @param targetPath 待解压的zip文件路径
     * @param toPath 解压目标目录
     * @param unzipListener 解压状态监听
     */
    public void unzip(String targetPath, String toPath, OnUnzipListener unzipListener) {
        // Success is reported whenever no exception escapes, even if unsafe entries were
        // skipped.
        try {
            File targetFile = new File(targetPath);
            Logger2.info("unzip beginning.");
            // A missing archive fails before the destination directory is touched.
            if (!targetFile.exists()) {
                Logger2.info("unzip Not exists.");
                if (unzipListener != null) {
                    unzipListener.onUnzipFail("Not exists.");
                }
                return;
            }
            //解压路径
            File destDir = new File(toPath);
            // Any IOException from here, including the one raised for an entry that could not be
            // created, lands in the catch below and becomes onUnzipFail.
            extractAll(targetFile, destDir);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != unzipListener) {
                unzipListener.onUnzipFail(e.getMessage());
            }
            return;
        }
        if (null != unzipListener) {
            unzipListener.onUnzipSuccess();
        }
    }

    /**
     * 使用android原生的解压方法，跳过包含"../"的条目
     */
    private List<File> extractAll(File inputFile, File destinationDir) throws IOException {
        // Null arguments return before anything is deleted.
        if (null == inputFile || null == destinationDir) {
            return null;
        }
        // Clears earlier contents so files from an older package cannot remain. This runs before
        // the archive is opened, so an unreadable zip still leaves the directory deleted.
        FileUtil.delete(destinationDir);
        List<File> deCompressedFiles = new ArrayList<File>();
        ZipFile zipFile = new ZipFile(inputFile);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        try {
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Turning backslashes into slashes lets a name such as ..\x be caught by the check
                // below.
                String entryName = entry.getName().replace("\\", "/");
                if (entryName.contains("../")) {
                    Logger2.warn("UnZipManager entryName: " + entryName + " is dangerous!");
                    continue;
                }
                // The first entry that cannot be created fails the whole unzip.
                if (!extractEntry(destinationDir, deCompressedFiles, zipFile, entry, entryName)) {
                    throw new IOException("Failed to extract " + entryName);
                }
            }
        } finally {
            // Closes the archive even when an entry fails.
            zipFile.close();
        }
        return deCompressedFiles;
    }

    /**
     * @param destinationDir 解压路径
     * @param deCompressedFiles 解压后文件列表
     * @param zipFile 解压文件
     * @param entry 当前要解压的文件
     * @param entryName 当前要解压的文件名
     * @return 当前条目是否处理成功
     * @throws IOException 读写失败时抛出
     */
    private boolean extractEntry(File destinationDir, List<File> deCompressedFiles,
                                 ZipFile zipFile, ZipEntry entry, String entryName) throws IOException {
        // Names with subfolders resolve relative to the destination directory.
        File targetFile = new File(destinationDir, entryName);
        // The file is recorded before extraction, so the list also holds entries that later fail.
        deCompressedFiles.add(targetFile);
        if (entry.isDirectory()) {
            // If ensureDir returns false, extractAll turns that into an IOException.
            return FileUtil.ensureDir(targetFile);
        } else if (FileUtil.createFileIfAbsent(targetFile)) {
            InputStream in = null;
            OutputStream os = null;
            try {
                in = new BufferedInputStream(zipFile.getInputStream(entry));
                os = new BufferedOutputStream(new FileOutputStream(targetFile));
                // Copies in 8192-byte chunks; the last read may be shorter, hence writing only
                // readCount bytes.
                byte[] buffer = new byte[8192];
                int readCount;
                while ((readCount = in.read(buffer)) != -1) {
                    os.write(buffer, 0, readCount);
                }
                return true;
            } finally {
                if (in != null) {
                    in.close();
                }
                // Closing the output flushes the remaining buffered bytes to the file.
                if (os != null) {
                    os.close();
                }
            }
        }
        // Reached only when createFileIfAbsent returns false for a file entry.
        return false;
    }

}
