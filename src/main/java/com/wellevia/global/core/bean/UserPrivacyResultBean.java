package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of /c/api/user/privacy/read: the age the user agreed to the terms with.
 */
public class UserPrivacyResultBean {

    /**
     * A primitive int: a missing "age" key reads as 0, not as unknown.
     */
    @Expose
    @SerializedName("age")
    private int age;

    public int getAge() {
        return age;
    }
}
