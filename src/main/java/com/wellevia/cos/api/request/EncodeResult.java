/*
 * Mutable holder for an encoded file: its Base64 text, raw bytes, length and path. Each value is
 * set and read on its own, and nothing checks that they agree.
 */
package com.wellevia.cos.api.request;

public class EncodeResult {
    private String fileBase64;

    private byte[] fileBytes;

    private long fileLength;

    /**
     * 上传的文件路径
     */
    private String filePath;

    public String getFileBase64() {
        return fileBase64;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    /**
     * Stores the array reference itself, so later changes to the caller's array show up here.
     */
    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
