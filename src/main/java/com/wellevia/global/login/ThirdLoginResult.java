/*
 * Carries what a login yields, the type LoginCallback.onLoginSuccess receives. Two factories cover
 * the cases: create fills the id, token, name, email, avatar, Google id and Apple id token,
 * turning each null into an empty string, while createWithCode sets only thirdCode and leaves
 * every other field null. The LINE id token is filled only through its setter, and all setters
 * store values unchanged, null included.
 */
package com.wellevia.global.login;

/**
 * 第三方登陆的结果
 */
public class ThirdLoginResult {
    private String thirdId;

    private String thirdToken;

    private String thirdName;

    private String thirdEmail;

    private String thirdAvatar;

    private String googleId;

    /**
     * Correspond to Apple's id_token
     */
    private String appleIdToken;

    /**
     * The Twitter user's OAuth token secret; create does not fill it.
     */
    private String twitterSecret;

    /**
     * Correspond to LINE's id_token
     */
    private String lineIdToken;

    private String thirdCode;

    /**
     * Delegates to the seven-argument create with an empty Apple id token, so getAppleIdToken
     * returns "" rather than null.
     */
    public static ThirdLoginResult create(String thirdId, String thirdToken, String thirdName,
                                          String thirdEmail, String thirdAvatar, String googleId) {
        return create(thirdId, thirdToken, thirdName, thirdEmail, thirdAvatar, googleId, "");
    }

    /**
     * 仅包含thirdCode
     *
     * @param thirdCode code
     * @return 第三方返回
     */
    public static ThirdLoginResult createWithCode(String thirdCode) {
        // Unlike create, no null-to-empty mapping runs here: every getter except getThirdCode
        // returns null on this result.
        ThirdLoginResult thirdLoginResult = new ThirdLoginResult();
        thirdLoginResult.setThirdCode(thirdCode);
        return thirdLoginResult;
    }

    /**
     * Each of the seven inputs passes through getNotNullString, so callers can compare with ""
     * without a null check; lineIdToken and thirdCode stay null.
     */
    public static ThirdLoginResult create(String thirdId, String thirdToken, String thirdName,
                                          String thirdEmail, String thirdAvatar, String googleId, String appleIdToken) {
        ThirdLoginResult thirdLoginResult = new ThirdLoginResult();
        thirdLoginResult.setThirdId(getNotNullString(thirdId));
        thirdLoginResult.setThirdToken(getNotNullString(thirdToken));
        thirdLoginResult.setThirdName(getNotNullString(thirdName));
        thirdLoginResult.setThirdEmail(getNotNullString(thirdEmail));
        thirdLoginResult.setThirdAvatar(getNotNullString(thirdAvatar));
        thirdLoginResult.setGoogleId(getNotNullString(googleId));
        thirdLoginResult.setAppleIdToken(getNotNullString(appleIdToken));
        return thirdLoginResult;
    }

    /**
     * Used for every field despite its parameter name; maps null to "" and returns any other
     * string, empty included, unchanged.
     */
    private static String getNotNullString(String appleIdToken) {
        return appleIdToken == null ? "" : appleIdToken;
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

    /**
     * Setters store the value as given, so passing null here undoes the empty-string default that
     * create set.
     */
    public void setAppleIdToken(String appleIdToken) {
        this.appleIdToken = appleIdToken;
    }

    public String getThirdAvatar() {
        return thirdAvatar;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getThirdEmail() {
        return thirdEmail;
    }

    public void setLineIdToken(String lineIdToken) {
        this.lineIdToken = lineIdToken;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdAvatar(String thirdAvatar) {
        this.thirdAvatar = thirdAvatar;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdEmail(String thirdEmail) {
        this.thirdEmail = thirdEmail;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    /**
     * Prints every field, with unset ones shown as the text null.
     */
    @Override
    public String toString() {
        return "ThirdLoginResult{" +
                "thirdId='" + thirdId + '\'' +
                ", thirdToken='" + thirdToken + '\'' +
                ", thirdName='" + thirdName + '\'' +
                ", thirdEmail='" + thirdEmail + '\'' +
                ", thirdAvatar='" + thirdAvatar + '\'' +
                ", googleId='" + googleId + '\'' +
                ", appleIdToken='" + appleIdToken + '\'' +
                ", twitterSecret='" + twitterSecret + '\'' +
                ", lineIdToken='" + lineIdToken + '\'' +
                ", thirdCode='" + thirdCode + '\'' +
                '}';
    }
}
