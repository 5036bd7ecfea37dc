/*
 * Holds cached bytes with the time they were stored and an optional lifetime, and reports whether
 * that lifetime has passed.
 */
package com.wellevia.activity.cache;

/**
 * 一个获取到的 cache 数据记录对象
 */
public class ValidBytes {

    /** 缓存 cache 数据 */
    private byte[] data;
    /** 该 cache 的更新时间 */
    private final long updateDate;
    /** 该 cache 数据的有效缓存周期 */
    private long cacheTime = 0;

    public ValidBytes(byte[] data, long updateDate) {
        this.data = data;
        this.updateDate = updateDate;
    }

    public void clear() {
        this.data = null;
    }

    public long getCacheTime() {
        return this.cacheTime;
    }

    public byte[] getData() {
        return this.data;
    }

    public long getUpdateDate() {
        return this.updateDate;
    }

    /**
     * A cacheTime of 0 means no limit. Otherwise the entry stays valid while updateDate +
     * cacheTime is ahead of now, e.g. 1000 + 500 stays valid until the clock reaches 1500.
     */
    public boolean isValidPeriod() {
        if (this.cacheTime == 0) {
            return true;
        }
        if (this.updateDate + this.cacheTime > System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    public void setCacheTime(long time) {
        this.cacheTime = time;
    }
}
