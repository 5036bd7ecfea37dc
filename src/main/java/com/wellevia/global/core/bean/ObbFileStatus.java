/*
 * Extends ObbFileInfo with a boolean isMatching flag that is fixed at construction and can only be
 * read afterwards.
 */
package com.wellevia.global.core.bean;

import com.google.android.vending.expansion.downloader.ObbFileInfo;

/**
 * 自定义obb文件状态
 */
public class ObbFileStatus extends ObbFileInfo {

    private boolean isMatching;

    /**
     * Copies name, size and URL from the argument through the inherited setters; a null
     * obbFileInfo throws NullPointerException at the first getter call.
     */
    public ObbFileStatus(ObbFileInfo obbFileInfo, boolean isMatching) {
        this.isMatching = isMatching;
        setFileName(obbFileInfo.getFileName());
        setFileSize(obbFileInfo.getFileSize());
        setFileUrl(obbFileInfo.getFileUrl());
    }

    @Override
    public String toString() {
        return "ObbFileStatus{"
                + "fileName=" + getFileName() + '\''
                + ", fileSize=" + getFileSize() + '\''
                + ", fileUrl=" + getFileUrl() + '\''
                + ", isMatching=" + isMatching + '\''
                + '}';
    }

    public boolean isMatching() {
        return isMatching;
    }
}
