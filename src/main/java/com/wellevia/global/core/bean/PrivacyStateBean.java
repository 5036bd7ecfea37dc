/*
 * Gson-mapped reply to a privacy report, made of an int agree state, the dialog texts for agreeing
 * and for withdrawing, an explanation string, and a list of PrivacyContent entries that each pair
 * display text with a link. Gson builds the list and its elements from the privacyContractV3
 * array. Fields whose keys are missing stay at 0 or null. Getters and setters expose the fields
 * without checks or copying.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 隐私上报返回数据结构
 */
public class PrivacyStateBean {

    /**
     * 已同意状态
     */
    @Expose
    @SerializedName("agree")
    private int agree;

    /**
     * 同意隐私协议的弹框文案
     */
    @Expose
    @SerializedName("privacyContent")
    private String privacyContent;

    /**
     * 取消同意隐私协议的弹窗文案
     */
    @Expose
    @SerializedName("privacyContentDisagree")
    private String privacyContentDisagree;

    /**
     * 隐私协议详情
     */
    @Expose
    @SerializedName("privacyContractV3")
    private List<PrivacyContent> privacyContractV3;

    /**
     * Explanation string read from privacyContractExplain; it stays null when the key is absent,
     * and toString prints it without quotes.
     */
    @Expose
    @SerializedName("privacyContractExplain")
    private String privacyContractExplain;

    /**
     * The list prints through each PrivacyContent's toString, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "PrivacyStateBean{"
                + "agree="
                + agree
                + ", privacyContent='"
                + privacyContent
                + '\''
                + ", privacyContentDisagree='"
                + privacyContentDisagree
                + '\''
                + ", privacyContractV3="
                + privacyContractV3
                + ", privacyContractExplain="
                + privacyContractExplain
                + '}';
    }

    /**
     * Returns the int as received; this class assigns no meaning to particular values.
     */
    public int getAgree() {
        return agree;
    }

    public String getPrivacyContent() {
        return privacyContent;
    }

    public String getPrivacyContentDisagree() {
        return privacyContentDisagree;
    }

    public String getPrivacyContractExplain() {
        return privacyContractExplain;
    }

    /**
     * Returns the list Gson built, or null if the array was missing; callers get the same list
     * object, so edits to it change this bean.
     */
    public List<PrivacyContent> getPrivacyContractV3() {
        return privacyContractV3;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public void setPrivacyContent(String privacyContent) {
        this.privacyContent = privacyContent;
    }

    public void setPrivacyContentDisagree(String privacyContentDisagree) {
        this.privacyContentDisagree = privacyContentDisagree;
    }

    public void setPrivacyContractExplain(String privacyContractExplain) {
        this.privacyContractExplain = privacyContractExplain;
    }

    /**
     * Keeps the caller's list reference as is, without copying.
     */
    public void setPrivacyContractV3(List<PrivacyContent> privacyContractV3) {
        this.privacyContractV3 = privacyContractV3;
    }

    /**
     * 隐私协议跳转链接
     */
    public static class PrivacyContent {
        /**
         * 协议内容
         */
        @Expose
        @SerializedName("content")
        private String content;

        /**
         * 跳转协议地址
         */
        @Expose
        @SerializedName("url")
        private String url;

        /**
         * Printing the outer list calls this method for each element.
         */
        @Override
        public String toString() {
            return "PrivacyContent{"
                    + "content='"
                    + content
                    + '\''
                    + ", url='"
                    + url
                    + '\''
                    + '}';
        }

        public String getContent() {
            return content;
        }

        /**
         * Returns the link exactly as received; the class does not check its format.
         */
        public String getUrl() {
            return url;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
