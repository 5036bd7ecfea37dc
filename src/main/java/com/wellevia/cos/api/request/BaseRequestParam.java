/*
 * Holds the request fields shared by upload and download operations. The fields are protected and
 * have no setters here, so each subclass fills them in its private constructor from its own
 * Builder, and callers only read them afterwards through the getters.
 */
package com.wellevia.cos.api.request;

import com.wellevia.cos.config.RuleConfig;

public class BaseRequestParam {

    /**
     * 云存储路径(构建client所有的信息，如果appId，region,bucket等)
     */
    protected String cosPath;

    /**
     * 业务文件夹名称
     */
    protected String businessFolder;

    /**
     * 类型:如头像，海报……
     */
    protected String apiType;

    /**
     * 唯一文件名称
     */
    protected String uniFileName;

    /**
     * 文件位置
     */
    protected String absolutePath;

    /**
     * 规则配置： 所有的文件操作需要从此获取对应的配置信息
     */
    protected RuleConfig ruleConfig;

    /**
     * 临时签名信息
     */
    protected String signResult;

    /**
     * 预上传的文件
     */
    protected FileCommonInfo fileCommonInfo;

    /**
     * Credentials passed on to rule-config and temporary-secret requests; only UploadRequestParam
     * assigns them, so in a DownloadRequestParam they stay null.
     */
    protected String appId;

    protected String appKey;

    /**
     * 云存储路径
     *
     * @return
     */
    public String getCosPath() {
        return this.cosPath;
    }

    /**
     * 获取业务文件夹名称
     *
     * @return
     */
    public String getBusinessFolder() {
        return this.businessFolder;
    }


    /**
     * 文件内容类型
     *
     * @return
     */
    public String getApiType() {
        return this.apiType;
    }


    /**
     * 唯一文件名称
     *
     * @return
     */
    public String getUniFileName() {
        return this.uniFileName;
    }

    /**
     * 此次操作规则配置
     *
     * @return
     */
    public RuleConfig getRuleConfig() {
        return this.ruleConfig;
    }

    /**
     * 临时签名信息
     *
     * @return
     */
    public String getSignResult() {
        return this.signResult;
    }

    /**
     * 文件位置
     *
     * @return
     */
    public String getAbsolutePath() {
        return absolutePath;
    }

    /**
     * 上传或者下载文件相关信息
     *
     * @return
     */
    public FileCommonInfo getFileCommonInfo() {
        // Returns the same object the builder received, so changes made to it after build are
        // visible here.
        return fileCommonInfo;
    }

    /**
     * 获取app id
     *
     * @return
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取 app key
     *
     * @return
     */
    public String getAppKey() {
        return appKey;
    }
}
