/*
 * Mutable holder for an upload outcome: an int code, a msg, a url, businessType, customFileName
 * and an extendJson string, each read and written through plain accessors.
 */
package com.wellevia.activity.bean.open;

public class CosUploadImageResult {
    /**
     * Stays 0 when never set.
     */
    private int code;
    /**
     * The string fields start as "", so a result nobody filled in reads back as empty strings
     * rather than null. A setter given null still stores null.
     */
    private String url = "";
    private String businessType = "";
    private String extendJson = "";
    private String customFileName = "";
    private String msg = "";

    public String getBusinessType() {
        return businessType;
    }

    public int getCode() {
        return code;
    }

    public String getCustomFileName() {
        return customFileName;
    }

    public String getExtendJson() {
        return extendJson;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCustomFileName(String customFileName) {
        this.customFileName = customFileName;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "CosUploadImageResult{" +
                "url='" + url + '\'' +
                ", businessType='" + businessType + '\'' +
                ", extendJson='" + extendJson + '\'' +
                ", customFileName='" + customFileName + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
