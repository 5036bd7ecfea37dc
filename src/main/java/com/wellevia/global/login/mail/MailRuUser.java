/*
 * Gson model for one entry of the users.getInfo JSON array, mapping the keys pic, nick and uid
 * onto picture, nickname and uid.
 */
package com.wellevia.global.login.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MailRuUser {
    /**
     * Prints the JSON key names rather than the field names.
     */
    @Override
    public String toString() {
        return "MailRuUser{" +
                "pic='" + picture + '\'' +
                ", nick='" + nickname + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public String getUid() {
        return uid;
    }

    @Expose
    @SerializedName("pic")
    private String picture;

    @Expose
    @SerializedName("nick")
    private String nickname;

    @Expose
    @SerializedName("uid")
    private String uid;
}
