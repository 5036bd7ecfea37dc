/*
 * Gson mapping of the JSON profile returned by the Yandex info endpoint. Unlike the WeChat models,
 * its fields carry no @Expose. Only the id, display name, default email, default avatar id and
 * avatar-empty flag have getters; the other fields appear only in toString. YandexLoginPlatform
 * builds the avatar URL from the avatar id unless the empty flag is set.
 */
package com.wellevia.global.login.yandex;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YandexUserInfo {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("default_avatar_id")
    private String defaultAvatarId;

    @SerializedName("default_email")
    private String defaultEmail;

    @SerializedName("real_name")
    private String realName;

    /**
     * A primitive that defaults to false when the key is missing, so a missing flag still leads to
     * building an avatar URL.
     */
    @SerializedName("is_avatar_empty")
    private boolean isAvatarEmpty;

    @SerializedName("client_id")
    private String clientId;

    @SerializedName("login")
    private String login;

    /**
     * Declared as Object, so Gson accepts whatever JSON value arrives, including null, without a
     * type mismatch.
     */
    @SerializedName("sex")
    private Object sex;

    /**
     * The JSON key id lands in userId, which getId returns as the account id.
     */
    @SerializedName("id")
    private String userId;

    @SerializedName("emails")
    private List<String> emails;

    /**
     * Filled only when the request asks for openid identities, which buildUserInfoRequest does.
     */
    @SerializedName("openid_identities")
    private List<String> openidIdentities;

    @Override
    public String toString() {
        return "YandexUserInfo{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", defaultAvatarId='" + defaultAvatarId + '\'' +
                ", defaultEmail='" + defaultEmail + '\'' +
                ", realName='" + realName + '\'' +
                ", isAvatarEmpty=" + isAvatarEmpty +
                ", clientId='" + clientId + '\'' +
                ", login='" + login + '\'' +
                ", sex=" + sex +
                ", id='" + userId + '\'' +
                ", emails=" + emails +
                ", openidIdentities=" + openidIdentities +
                '}';
    }

    public String getDefaultAvatarId() {
        return this.defaultAvatarId;
    }

    public String getDefaultEmail() {
        return this.defaultEmail;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getId() {
        return this.userId;
    }

    /**
     * Decides whether the platform builds an avatar URL or passes an empty string.
     */
    public boolean isAvatarEmpty() {
        return this.isAvatarEmpty;
    }
}
