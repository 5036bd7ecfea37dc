/*
 * Gson mapping of the WeChat user-info profile. WeChatLoginPlatform reads only the unionid, the
 * nickname and the headimgurl, and it treats a missing or empty unionid as a failed lookup.
 */
package com.wellevia.global.login.wechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeChatUserInfo {
    @SerializedName("openid")
    @Expose
    private String openId;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    /**
     * Defaults to 0 when absent.
     */
    @SerializedName("sex")
    @Expose
    private int sex;
    @SerializedName("province")
    @Expose
    private String province;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("headimgurl")
    @Expose
    private String headImgUrl;
    /**
     * Becomes the account id in ThirdLoginResult; an empty or missing value sends the flow to the
     * error branch.
     */
    @SerializedName("unionid")
    @Expose
    private String unionId;
    /**
     * Null when the JSON has no privilege array.
     */
    @SerializedName("privilege")
    @Expose
    private List<String> privilege;

    @Override
    public String toString() {
        return "WXUserInfo{" +
                "openid='" + openId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", headimgurl='" + headImgUrl + '\'' +
                ", unionid='" + unionId + '\'' +
                ", privilege=" + privilege +
                '}';
    }


    public String getHeadImgUrl() {
        return this.headImgUrl;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getUnionId() {
        return this.unionId;
    }
}
