/*
 * Builds the user record handed to callers as JSON. Its JSON field names are fixed by
 * @SerializedName. The static convert copies an SDK UserInfo into this shape. It also turns the
 * SDK's string login and channel types into the integer codes that ConvertUtil.clientToServer
 * produces. The nested ThirdUser mirrors each linked third-party account. A plain new Gson(), like
 * JsonUtil's, ignores @Expose and serializes every non-transient field. The serialized names
 * therefore matter, not the @Expose markers. convert is the only factory shown, and it never
 * leaves thirdUsers null.
 */
package com.wellevia.global.bridge.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.bridge.LogHelper;
import com.wellevia.global.bridge.until.ConvertUtil;
import com.wellevia.global.core.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CUserInfo {
    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("inheritCode")
    private String inheritCode;

    /**
     * Holds the integer code chosen in convert; 0 also results when a type string parses to 0.
     */
    @Expose
    @SerializedName("loginType")
    private int loginType;        // 登录类型，guest(0)

    @Expose
    @SerializedName("thirdUsers")
    private List<ThirdUser> thirdUsers;         // 第三方登录渠道列表

    @Expose
    @SerializedName("age")
    private int age;

    @Expose
    @SerializedName("isNewCreate")
    private boolean isNewCreate;

    /**
     * One linked third-party account, with thirdType already converted to the integer numbering
     * where a mapping exists.
     */
    public static class ThirdUser {
        @Expose
        @SerializedName("uid")
        public String uid;

        @Expose
        @SerializedName("username")
        public String username;

        @Expose
        @SerializedName("thirdId")
        public String thirdId;

        @Expose
        @SerializedName("thirdType")
        public int thirdType;

        @Expose
        @SerializedName("avatar")
        public String avatar;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public void setThirdType(int thirdType) {
            this.thirdType = thirdType;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

    }

    @Override
    public String toString() {
        return "CUserInfo{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", inheritCode=" + inheritCode +
                ", loginType=" + loginType +
                ", thirdUsers=" + thirdUsers +
                ", age=" + age +
                ", isNewCreate=" + isNewCreate +
                '}';
    }


    /**
     * Returns null for null input, which callers pass on, for example to object2Json, which yields
     * "".
     */
    public static CUserInfo convert(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        LogHelper.d(userInfo.toString());
        CUserInfo cUserInfo = new CUserInfo();
        cUserInfo.uid = userInfo.getUid();
        cUserInfo.token = userInfo.getToken();
        cUserInfo.name = userInfo.getName();
        cUserInfo.avatar = userInfo.getAvatar();
        cUserInfo.inheritCode = userInfo.getInheritCode();
        cUserInfo.age = userInfo.getAge();
        cUserInfo.isNewCreate = userInfo.isNewCreate();

        // Picks the login code in three cases: type "ge" gives 0; a null thirdType means type
        // itself is parsed, so "5" gives 5 and a non-numeric type throws NumberFormatException;
        // otherwise thirdType is mapped by clientToServer.
        int intLoginType = 0;
        if ("ge".equals(userInfo.getType())) {
            intLoginType = 0;
        } else {
            if (userInfo.getThirdType() == null) {
                intLoginType = Integer.parseInt(userInfo.getType());
            } else {
                intLoginType = ConvertUtil.clientToServer(userInfo.getThirdType());
            }
        }
        cUserInfo.loginType = intLoginType;
        // Always assigned a list, empty when the source has no third users, so the JSON carries []
        // rather than null.
        List<ThirdUser> thirdUsers = new ArrayList<>();
        if (userInfo.getThirdUsers() != null) {
            for (UserInfo.ThirdUser item : userInfo.getThirdUsers()) {
                ThirdUser thirdUser = new ThirdUser();
                thirdUser.setUid(item.getUid());
                thirdUser.setUsername(item.getUsername());
                thirdUser.setThirdId(item.getThirdId());
                thirdUser.setAvatar(item.getAvatar());
                // Each item's thirdType must be a numeric string whenever it has no mapping,
                // because the fallback below parses it and throws otherwise.
                int type = ConvertUtil.clientToServer(item.getThirdType());
                // -1 means no mapping exists, so the raw value is used
                if (type != -1) {
                    thirdUser.setThirdType(type);
                } else {
                    // With no mapping, a raw thirdType of "7" is stored as 7.
                    thirdUser.setThirdType(Integer.parseInt(item.getThirdType()));
                }
                thirdUsers.add(thirdUser);
            }

        }
        cUserInfo.thirdUsers = thirdUsers;
        return cUserInfo;
    }
}
