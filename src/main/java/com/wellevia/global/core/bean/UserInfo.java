/*
 * Holds a user's profile and session: uid, token, name, avatar, account type and third-party type,
 * inherit code, password flag, phone details, age, a newly-created flag and the list of linked
 * third-party accounts. It carries no JSON annotations and is filled through its setters. clone
 * copies the object field by field and then rebuilds the thirdUsers list with cloned entries. A
 * copy's linked-account list and entries can then be edited without touching the original. Strings
 * cannot change, so sharing them between copies affects neither.
 */
package com.wellevia.global.core.bean;

import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Cloneable {

    private String uid;

    private String token;

    private String avatar;

    private String name;

    private String type;

    private String thirdType;

    private String inheritCode;

    private int passwordExist;

    /**
     * May be null; clone keeps null in that case rather than creating an empty list.
     */
    private List<ThirdUser> thirdUsers;

    private String countryCode;

    private String phoneNumber;

    private int age;

    private boolean isNewCreate;

    /**
     * super.clone copies each field as a reference. Without the loop, the copy and the original
     * would share one thirdUsers list, and adding to it through either would show in both. For
     * example, an original with two ThirdUsers yields a copy whose list is a new ArrayList holding
     * two new ThirdUser objects with the same values. Both classes implement Cloneable, so the
     * exception is not raised here, but callers still have to catch it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        UserInfo userInfo = (UserInfo) super.clone();
        if (userInfo.thirdUsers != null) {
            List<UserInfo.ThirdUser> newThirdUserList = new ArrayList<>();
            for (UserInfo.ThirdUser thirdUser : userInfo.thirdUsers) {
                newThirdUserList.add((UserInfo.ThirdUser) thirdUser.clone());
            }
            userInfo.thirdUsers = newThirdUserList;
        }
        return userInfo;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
            "uid='" + uid + '\'' +
            ", token='" + token + '\'' +
            ", avatar='" + avatar + '\'' +
            ", name='" + name + '\'' +
            ", type='" + type + '\'' +
            ", thirdType='" + thirdType + '\'' +
            ", inheritCode='" + inheritCode + '\'' +
            ", passwordExist=" + passwordExist +
            ", countryCode='" + countryCode + '\'' +
            ", phoneNumber='" + phoneNumber + '\'' +
            ", thirdUsers=" + thirdUsers +
            ", age =" + age +
            ", isNewCreate =" + isNewCreate +
            '}';
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public String getName() {
        return name;
    }

    public int getPasswordExist() {
        return passwordExist;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getThirdType() {
        return thirdType;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this object.
     */
    public List<ThirdUser> getThirdUsers() {
        return thirdUsers;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public boolean isNewCreate() {
        return isNewCreate;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewCreate(boolean isNewCreate) {
        this.isNewCreate = isNewCreate;
    }

    public void setPasswordExist(int passwordExist) {
        this.passwordExist = passwordExist;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * this object.
     */
    public void setThirdUsers(List<ThirdUser> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * One linked third-party account; cloneable so UserInfo.clone can copy each entry.
     */
    public static class ThirdUser implements Cloneable{

        private String avatar;

        private String thirdId;

        private String thirdType;

        private String uid;

        private String username;

        private String thirdEmail;

        /**
         * Object.clone copies the six String fields, and since Strings cannot change, the copy
         * shares no mutable state with the original.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public String toString() {
            return "ThirdUser{" +
                "avatar='" + avatar + '\'' +
                ", thirdId='" + thirdId + '\'' +
                ", thirdType='" + thirdType + '\'' +
                ", uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", thirdEmail='" + thirdEmail + '\'' +
                '}';
        }

        public String getAvatar() {
            return avatar;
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

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
