/*
 * Holds a user's profile: server, role name, class and level, credits, tags, avatar, signature,
 * city, constellation, birthday and sex. It carries no Gson annotations, so default field-name
 * mapping applies if Gson reads it. Every field is a primitive or a String, so the copy made by
 * clone is shallow yet shares no mutable state with the original. Apart from clone and toString,
 * each member just reads or writes one field.
 */
package com.wellevia.activity.bean.open;

public class MomentUserInfo implements Cloneable {

    private int id;
    private String serverName;
    private String roleName;
    private String roleClass;
    private int roleLevel;
    private String extraInfo;
    private int credits;
    private String tags;
    private String avatar;
    private String signature;
    private String city;
    private String constellation;
    private String birthday;
    /**
     * Stored as a plain int; this class gives no meaning to its values and does no range check.
     */
    private int sex;


    /**
     * Works only because the class implements Cloneable; without it Object.clone throws. The
     * result is typed Object, so callers must cast it back to MomentUserInfo.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getCredits() {
        return credits;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getId() {
        return id;
    }

    public String getRoleClass() {
        return roleClass;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getTags() {
        return tags;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRoleClass(String roleClass) {
        this.roleClass = roleClass;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        // Labels itself "UserInfo" rather than the class name, so log searches should use that
        // prefix.
        return "UserInfo{" +
                "id=" + id +
                ", serverName='" + serverName + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleClass='" + roleClass + '\'' +
                ", roleLevel=" + roleLevel +
                ", extraInfo='" + extraInfo + '\'' +
                ", credits=" + credits +
                ", tags='" + tags + '\'' +
                ", avatar='" + avatar + '\'' +
                ", signature='" + signature + '\'' +
                ", city='" + city + '\'' +
                ", constellation='" + constellation + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex=" + sex +
                '}';
    }
}
