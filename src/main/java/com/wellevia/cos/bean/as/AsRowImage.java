/*
 * Mutable holder for one image: its local path, raw bytes, a file name and a URL. toString prints
 * only the byte count, or "null", and never the bytes themselves.
 */
package com.wellevia.cos.bean.as;

public class AsRowImage {

    public String filePath;
    public byte[] bytes;
    public String uniFileName;
    public String fileUrl;

    @Override
    public String toString() {
        return "AsRowImage{" +
                "filePath='" + filePath + '\'' +
                ", bytes.length=" + (bytes == null ? "null" : bytes.length) +
                ", uniFileName='" + uniFileName + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                '}';
    }
}
