/*
 * Mutable settings for part-based transfers: part size, maximum file size and maximum cache size
 * in bytes, an object path prefix and suffix, and two directory paths. The ...Mb setters take
 * megabytes and multiply by 1024 * 1024, so setPartSizeMb(10) stores 10485760, the same as the
 * default. tempDir and baseDir stay null until they are set.
 */
package com.wellevia.cos.config;

public class TransferConfig {
    private long partSize = 10 * 1024 * 1024; //默认分块上传的块大小为10M
    private long maxFileSize = 300 * 1024 * 1024; //默认最大分块上传的文件大小为300M
    private long maxCacheSize = 300 * 1024 * 1024; //默认进行分块上传时保存的最大缓存数据为300M
    private String prefix = "";//默认对象上传路径前缀为“”
    private String suffix = "";//默认对象上传路径后缀为””

    private String tempDir;
    private String baseDir;

    public String getPrefix() {
        return this.prefix;
    }

    public void setPartSizeMb(int mb) {
        this.partSize = (1024 * 1024) * mb;
    }

    /**
     * Takes a long, so the multiplication runs in long arithmetic; setMaxFileSizeMb(300) gives
     * 314572800.
     */
    public void setMaxFileSizeMb(long mb) {
        this.maxFileSize = (1024 * 1024) * mb;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void setMaxCacheSizeMb(int mb) {
        this.maxCacheSize = (1024 * 1024) * mb;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getTempDir() {
        return tempDir;
    }

    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * 获取分块上传的分块大小
     */
    public long getPartSize() {
        return this.partSize;
    }

    /**
     * 获取分块上传的允许的最大文件大小
     */
    public long getMaxFileSize() {
        return this.maxFileSize;
    }

    /**
     * 获取分块上传时的最大缓存大小
     */
    public long getMaxCacheSize() {
        return this.maxCacheSize;
    }
}
