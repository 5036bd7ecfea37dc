/*
 * Immutable pair of uid and token, set once in the constructor; toString prints both values as
 * they are.
 */
package com.wellevia.activity.bean;

public class OneUserInfo {

    private String uid;

    private String token;

    public OneUserInfo(String uid2, String token2) {
        this.uid = uid2;
        this.token = token2;
    }

    public String getToken() {
        return this.token;
    }

    public String getUid() {
        return this.uid;
    }

    public String toString() {
        return "OneUserInfo{uid='" + this.uid + '\'' + ", token='" + this.token + '\'' + '}';
    }
}
