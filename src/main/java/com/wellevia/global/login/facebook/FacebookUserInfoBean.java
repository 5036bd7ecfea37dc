package com.wellevia.global.login.facebook;

/**
 * The Graph API "me" answer for the fields "id, name, email"; email is null when the user has not
 * granted it.
 */
public class FacebookUserInfoBean {
    /**
     * There are no setters: the fields are filled only from the JSON answer, so their names must
     * stay its keys.
     */
    private String id;
    private String name;
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
