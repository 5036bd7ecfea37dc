/*
 * Mutable holder for a file to upload: its Base64 content, length and path. The setters do no
 * validation, and UploadRequestParam keeps this same instance rather than a copy.
 */
package com.wellevia.cos.api.request;

public class FileCommonInfo {
    private String fileBase64;

    private long fileLength;

    /**
     * 上传的文件路径
     */
    private String filePath;

    public String getFileBase64() {
        return fileBase64;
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

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
