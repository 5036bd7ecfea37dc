/*
 * Collects what a third-party sign-in returns: a generic id, auth token, username, avatar, type
 * and email, plus provider-specific values such as a Google id, Apple id token, Twitter secret,
 * Line id token and a code. Unlike the other beans in this package, it carries no Gson
 * annotations. It is meant to be filled through its setters, and every field stays null until its
 * setter runs. The getters only return what was stored and do no checks, so callers must handle
 * null for any value the chosen provider does not supply.
 */
package com.wellevia.global.core.bean;

public class ThirdInfo {

    /**
     * Third id.
     */
    private String thirdId;

    /**
     * Third auth token.
     */
    private String thirdAuthToken;

    /**
     * Third username.
     */
    private String thirdUsername;

    /**
     * Third avatar.
     */
    private String thirdAvatar;

    /**
     * Third type.
     */
    private String thirdType;

    /**
     * Third email.
     */
    private String thirdEmail;

    /**
     * Google ID
     */
    private String googleId;

    /**
     * Apple ID Token
     */
    private String appleIdToken;

    /**
     * Twitter secret
     */
    private String twitterSecret;

    /**
     * Line ID Token
     */
    private String lineIdToken;

    /**
     * Holds a code string alongside the provider fields above; nothing here ties it to any one of
     * them.
     */
    private String thirdCode;

    /**
     * Builds the text by plain concatenation, so a field that was never set prints as the word
     * null, for example thirdId='null'.
     */
    @Override
    public String toString() {
        return "ThirdInfo{" +
                "thirdId='" + thirdId + '\'' +
                ", thirdAuthToken='" + thirdAuthToken + '\'' +
                ", thirdUsername='" + thirdUsername + '\'' +
                ", thirdAvatar='" + thirdAvatar + '\'' +
                ", thirdType='" + thirdType + '\'' +
                ", thirdEmail='" + thirdEmail + '\'' +
                ", googleId='" + googleId + '\'' +
                ", appleIdToken='" + appleIdToken + '\'' +
                ", twitterSecret='" + twitterSecret + '\'' +
                ", lineIdToken='" + lineIdToken + '\'' +
                ", thirdCode='" + thirdCode + '\'' +
                '}';
    }

    public String getAppleIdToken() {
        return appleIdToken;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getLineIdToken() {
        return lineIdToken;
    }

    public String getThirdAuthToken() {
        return thirdAuthToken;
    }

    public String getThirdAvatar() {
        return thirdAvatar;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public String getThirdEmail() {
        return thirdEmail;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getThirdType() {
        return thirdType;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setAppleIdToken(String appleIdToken) {
        this.appleIdToken = appleIdToken;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setLineIdToken(String lineIdToken) {
        this.lineIdToken = lineIdToken;
    }

    public void setThirdAuthToken(String thirdAuthToken) {
        this.thirdAuthToken = thirdAuthToken;
    }

    public void setThirdAvatar(String thirdAvatar) {
        this.thirdAvatar = thirdAvatar;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public void setThirdEmail(String thirdEmail) {
        this.thirdEmail = thirdEmail;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }
}
