/*
 * Gson model for a Naver profile response: the top-level resultCode and message, plus the profile
 * object held in response. Its nested UserInfo keeps the profile fields as strings, and both
 * toString methods print every field, nesting UserInfo's text inside the outer one.
 */
package com.wellevia.global.login.naver;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponseBean {
    @SerializedName("resultCode")
    private String resultCode;
    @SerializedName("message")
    private String message;
    /**
     * The JSON key is profile, so the field, getter and setter named response read and write that
     * object.
     */
    @SerializedName("profile")
    private UserInfo response;

    public String getMessage() {
        return message;
    }

    public UserInfo getResponse() {
        return response;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponse(UserInfo userinfo) {
        this.response = userinfo;
    }

    public void setResultCode(String code) {
        this.resultCode = code;
    }

    @Override
    public String toString() {
        return "UserInfoResponseBean{" +
                "resultCode='" + resultCode + '\'' +
                ", message='" + message + '\'' +
                ", response=" + response +
                '}';
    }

    /**
     * Every value, including age and birthday, is kept as a raw string; the JSON key id maps onto
     * userId.
     */
    public static class UserInfo {
        @SerializedName("id")
        private String userId;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("profileImage")
        private String profileImage;
        @SerializedName("age")
        private String age;
        @SerializedName("gender")
        private String gender;
        @SerializedName("email")
        private String email;
        @SerializedName("name")
        private String name;
        @SerializedName("birthday")
        private String birthday;

        /**
         * Labels the id with the JSON key id rather than the field name userId.
         */
        @Override
        public String toString() {
            return "UserInfo{" +
                    "id='" + userId + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", profileImage='" + profileImage + '\'' +
                    ", age='" + age + '\'' +
                    ", gender='" + gender + '\'' +
                    ", email='" + email + '\'' +
                    ", name='" + name + '\'' +
                    ", birthday='" + birthday + '\'' +
                    '}';
        }
    }
}
