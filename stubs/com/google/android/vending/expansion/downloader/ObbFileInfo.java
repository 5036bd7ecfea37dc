/*
 * Stand-in for the expansion-file (OBB) downloader library's file description (a vendor variant,
 * not on Maven Central): the name, size and download address of one expansion file.
 */
package com.google.android.vending.expansion.downloader;

public class ObbFileInfo {
    private String fileName;
    private long fileSize;
    private String fileUrl;

    public ObbFileInfo() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
