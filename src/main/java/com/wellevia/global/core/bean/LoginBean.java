/*
 * Carries the account data returned by a login call: Gson fills each field from the JSON key named
 * in its @SerializedName, and the class implements Parcelable so the whole object, including its
 * nested ThirdUser list and UserPrivacyMap, can be passed between Android components. A Parcel
 * holds no field names, so writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order. CREATOR calls that constructor when unpacking. The public getters and
 * setters read and replace the fields directly, with no checks and no copying.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 登录返回bean
 */
public class LoginBean implements Parcelable {
    /**
     * Strings such as this one go through writeString and readString, which carry null across the
     * parcel, so a key absent from the JSON is still null after unpacking.
     */
    @Expose
    @SerializedName("token")
    private String token;

    /** 登录方式 */
    @Expose
    @SerializedName("loginType")
    private int loginType;

    @Expose
    @SerializedName("username")
    private String username;

    /** wp中心唯一标识 */
    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    /** 游客账号绑定方式 */
    @Expose
    @SerializedName("bindType")
    private int bindType;

    /**
     * Kept as long on both sides: writeLong and readLong must stay paired, since mixing writeInt
     * with readLong would shift every later field.
     */
    @Expose
    @SerializedName("createTime")
    private long createTime;

    /** 是否为新游客账号 */
    @Expose
    @SerializedName("isNewCreate")
    private int isNewCreate;

    /** 普通账号是否存在 */
    @Expose
    @SerializedName("exist")
    private int exist;

    /** 关联的第三方账号 */
    @Expose
    @SerializedName("thirdUsers")
    private List<ThirdUser> thirdUsers;

    /** 是否使用开放的绑定逻辑 */
    @Expose
    @SerializedName("useOpenBindLogic")
    private int useOpenBindLogic;

    /**
     * Like the other int fields, this one is 0 when the JSON omits its key, because Gson leaves
     * fields it does not see at their default.
     */
    @Expose
    @SerializedName("clientDeleted")
    private int clientDeleted;

    /** 账号删除后恢复页文案 */
    @Expose
    @SerializedName("recoverExpireMessage")
    private String recoverExpireMessage;

    @Expose
    @SerializedName("inheritCode")
    private String inheritCode;

    /** 是否已经绑定密码 */
    @Expose
    @SerializedName("passwordExist")
    private int passwordExist;

    /** 游客登录时绑定了手机号返回 */
    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    /** 游客登录时绑定了手机号返回 */
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    /** 游客登录，是否需要设置密码 */
    @Expose
    @SerializedName("needSetPassword")
    private int needSetPassword;

    @Expose
    @SerializedName("userPrivacyContent")
    private String userPrivacyContent;

    /**
     * Nested object parcelled with writeParcelable, so UserPrivacyMap must implement Parcelable; a
     * null value is written as a null marker and read back as null.
     */
    @Expose
    @SerializedName("userPrivacyMap")
    private UserPrivacyMap userPrivacyMap;

    /**
     * 用户年龄
     */
    @Expose
    @SerializedName("age")
    private int age;

    /**
     * Prints all 21 fields in declaration order; thirdUsers and userPrivacyMap print through their
     * own toString, and a null list or object prints as null.
     */
    @Override
    public String toString() {
        return "LoginBean{"
                + "token='"
                + token
                + '\''
                + ", loginType="
                + loginType
                + ", username='"
                + username
                + '\''
                + ", uid='"
                + uid
                + '\''
                + ", avatar='"
                + avatar
                + '\''
                + ", bindType="
                + bindType
                + ", createTime="
                + createTime
                + ", isNewCreate="
                + isNewCreate
                + ", exist="
                + exist
                + ", thirdUsers="
                + thirdUsers
                + ", useOpenBindLogic="
                + useOpenBindLogic
                + ", clientDeleted="
                + clientDeleted
                + ", recoverExpireMessage='"
                + recoverExpireMessage
                + '\''
                + ", inheritCode='"
                + inheritCode
                + '\''
                + ", passwordExist="
                + passwordExist
                + ", countryCode='"
                + countryCode
                + '\''
                + ", phoneNumber='"
                + phoneNumber
                + '\''
                + ", needSetPassword="
                + needSetPassword
                + ", userPrivacyContent="
                + userPrivacyContent
                + ", userPrivacyMap="
                + userPrivacyMap
                + ", age="
                + age
                + '}';
    }

    /**
     * No-arg constructor used for plain creation and by Gson, which then sets only the fields
     * present in the JSON, leaving the rest at 0, 0L or null.
     */
    public LoginBean() {
    }

    /**
     * Writes the 21 fields in declaration order, and the Parcel constructor reads them back in
     * that same order, so inserting, removing or retyping a field means changing both methods at
     * the same position. Example: if a new int went after age here but before age there, age would
     * receive the new value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeInt(this.loginType);
        dest.writeString(this.username);
        dest.writeString(this.uid);
        dest.writeString(this.avatar);
        dest.writeInt(this.bindType);
        dest.writeLong(this.createTime);
        dest.writeInt(this.isNewCreate);
        dest.writeInt(this.exist);
        // writeTypedList writes the list size and then each ThirdUser through its own
        // writeToParcel; a null list is written as size -1 and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(this.thirdUsers);
        dest.writeInt(this.useOpenBindLogic);
        dest.writeInt(this.clientDeleted);
        dest.writeString(this.recoverExpireMessage);
        dest.writeString(this.inheritCode);
        dest.writeInt(this.passwordExist);
        dest.writeString(this.countryCode);
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.needSetPassword);
        dest.writeString(this.userPrivacyContent);
        // Passes the same flags down; writeParcelable records the object's class name before its
        // contents so readParcelable can find the matching creator.
        dest.writeParcelable(this.userPrivacyMap, flags);
        dest.writeInt(this.age);
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel and is called by
     * CREATOR.createFromParcel. Each read consumes the next value, so the order here must mirror
     * the writes exactly.
     */
    protected LoginBean(Parcel in) {
        this.token = in.readString();
        this.loginType = in.readInt();
        this.username = in.readString();
        this.uid = in.readString();
        this.avatar = in.readString();
        this.bindType = in.readInt();
        this.createTime = in.readLong();
        this.isNewCreate = in.readInt();
        this.exist = in.readInt();
        // Uses ThirdUser.CREATOR to build each element, giving a new ArrayList, or null when the
        // writer stored a null list.
        this.thirdUsers = in.createTypedArrayList(LoginBean.ThirdUser.CREATOR);
        this.useOpenBindLogic = in.readInt();
        this.clientDeleted = in.readInt();
        this.recoverExpireMessage = in.readString();
        this.inheritCode = in.readString();
        this.passwordExist = in.readInt();
        this.countryCode = in.readString();
        this.phoneNumber = in.readString();
        this.needSetPassword = in.readInt();
        this.userPrivacyContent = in.readString();
        // The class loader of UserPrivacyMap resolves the class name written by writeParcelable; a
        // null marker gives null.
        this.userPrivacyMap = in.readParcelable(UserPrivacyMap.class.getClassLoader());
        this.age = in.readInt();
    }

    /**
     * Required by the Parcelable contract: Android looks up this public static field named CREATOR
     * to unpack LoginBean objects, for example when they arrive inside an Intent or Bundle.
     */
    public static final Creator<LoginBean> CREATOR =
            new Creator<LoginBean>() {
                @Override
                public LoginBean createFromParcel(Parcel source) {
                    return new LoginBean(source);
                }

                @Override
                public LoginBean[] newArray(int size) {
                    // Returns an array of size slots, all null, for Parcel code that reads arrays
                    // of LoginBean.
                    return new LoginBean[size];
                }
            };

    /**
     * 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBindType() {
        return bindType;
    }

    public int getClientDeleted() {
        return clientDeleted;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getExist() {
        return exist;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public int getIsNewCreate() {
        return isNewCreate;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getNeedSetPassword() {
        return needSetPassword;
    }

    public int getPasswordExist() {
        return passwordExist;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRecoverExpireMessage() {
        return recoverExpireMessage;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * bean; it is null unless the JSON or setThirdUsers supplied a list.
     */
    public List<ThirdUser> getThirdUsers() {
        return thirdUsers;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public int getUseOpenBindLogic() {
        return useOpenBindLogic;
    }

    public String getUserPrivacyContent() {
        return userPrivacyContent;
    }

    /**
     * Returns the nested object as stored; it is null unless the JSON or setUserPrivacyMap
     * provided one.
     */
    public UserPrivacyMap getUserPrivacyMap() {
        return userPrivacyMap;
    }

    public String getUsername() {
        return username;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setClientDeleted(int clientDeleted) {
        this.clientDeleted = clientDeleted;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    public void setIsNewCreate(int isNewCreate) {
        this.isNewCreate = isNewCreate;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNeedSetPassword(int needSetPassword) {
        this.needSetPassword = needSetPassword;
    }

    public void setPasswordExist(int passwordExist) {
        this.passwordExist = passwordExist;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRecoverExpireMessage(String recoverExpireMessage) {
        this.recoverExpireMessage = recoverExpireMessage;
    }

    /**
     * Stores the caller's list reference without copying; that same list is later parcelled as is.
     */
    public void setThirdUsers(List<ThirdUser> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUseOpenBindLogic(int useOpenBindLogic) {
        this.useOpenBindLogic = useOpenBindLogic;
    }

    public void setUserPrivacyContent(String userPrivacyContent) {
        this.userPrivacyContent = userPrivacyContent;
    }

    public void setUserPrivacyMap(UserPrivacyMap userPrivacyMap) {
        this.userPrivacyMap = userPrivacyMap;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * One linked third-party account inside thirdUsers. It has its own Parcelable support so that
     * writeTypedList and createTypedArrayList can handle each element, and its six fields travel
     * in the order set by writeToParcel.
     */
    public static class ThirdUser implements Parcelable {
        @Expose
        @SerializedName("avatar")
        private String avatar;

        @Expose
        @SerializedName("thirdId")
        private String thirdId;

        /** 第三方类型 */
        @Expose
        @SerializedName("thirdType")
        private int thirdType;

        /** 账号id */
        @Expose
        @SerializedName("uid")
        private String uid;

        @Expose
        @SerializedName("username")
        private String username;

        @Expose
        @SerializedName("thirdEmail")
        private String thirdEmail;

        @Override
        public String toString() {
            return "ThirdUser{"
                    + "avatar='"
                    + avatar
                    + '\''
                    + ", thirdId='"
                    + thirdId
                    + '\''
                    + ", thirdType="
                    + thirdType
                    + ", uid='"
                    + uid
                    + '\''
                    + ", username='"
                    + username
                    + '\''
                    + ", thirdEmail='"
                    + thirdEmail
                    + '\''
                    + '}';
        }

        /**
         * Writes the six fields in declaration order, matching the reads in the Parcel constructor
         * below; keep both in step whenever a field changes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.avatar);
            dest.writeString(this.thirdId);
            // This is the only int in the parcel; swapping it with a neighbouring writeString
            // would misalign every following read.
            dest.writeInt(this.thirdType);
            dest.writeString(this.uid);
            dest.writeString(this.username);
            dest.writeString(this.thirdEmail);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads the fields back in the same order they were written, and is reached through
         * CREATOR.createFromParcel.
         */
        protected ThirdUser(Parcel in) {
            this.avatar = in.readString();
            this.thirdId = in.readString();
            this.thirdType = in.readInt();
            this.uid = in.readString();
            this.username = in.readString();
            this.thirdEmail = in.readString();
        }

        /**
         * Used by LoginBean's Parcel constructor, through createTypedArrayList, to rebuild each
         * list element.
         */
        public static final Parcelable.Creator<ThirdUser> CREATOR =
                new Parcelable.Creator<ThirdUser>() {
                    @Override
                    public ThirdUser createFromParcel(Parcel source) {
                        return new ThirdUser(source);
                    }

                    @Override
                    public ThirdUser[] newArray(int size) {
                        return new ThirdUser[size];
                    }
                };

        public String getAvatar() {
            return avatar;
        }

        public String getThirdEmail() {
            return thirdEmail;
        }

        public String getThirdId() {
            return thirdId;
        }

        public int getThirdType() {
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

        public void setThirdType(int thirdType) {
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
