/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.cos.xml.listener;

import com.wellevia.cos.xml.c.d;

/** A transfer's listener that keeps the path of the encrypted copy it sent, to delete it after. */
public abstract class UploadStateListener extends d {
    private volatile boolean active;
    private volatile String encryptFilePath;

    /** Whether the transfer tells this listener anything. */
    public void init(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public String getEncryptFilePath() {
        return encryptFilePath;
    }

    public void setEncryptFilePath(String encryptFilePath) {
        this.encryptFilePath = encryptFilePath;
    }
}
