/*
 * Holds an upload request's business type, custom file name and file path, filled by Gson from
 * JSON keys of the same names. With no setters, the values come only from deserialization.
 */
package com.wellevia.unity.activity.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnityCosUploadBean {

    /**
     * 业务类型
     */
    @SerializedName("businessType")
    @Expose
    private String businessType;
    /**
     * 自定义文件名称
     */
    @SerializedName("customFileName")
    @Expose
    private String customFileName;
    /**
     * 文件路径
     */
    @SerializedName("filePath")
    @Expose
    private String filePath;

    public String getBusinessType() {
        return businessType;
    }

    public String getCustomFileName() {
        return customFileName;
    }

    public String getFilePath() {
        return filePath;
    }

}
