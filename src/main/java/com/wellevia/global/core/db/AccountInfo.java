/*
 * Room entity whose fields map by name to columns of account_info, read and written through the
 * getters and setters Room needs for private fields. A row is identified by the generated id, not
 * by uid; no unique index is declared, so one uid can appear in more than one row.
 */
package com.wellevia.global.core.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One saved account: a row of the table account_info (see AccountDaoImpl for its SQL).
 */
@Entity(tableName = "account_info")
public class AccountInfo {

    /**
     * Leave it 0 on a new row: with autoGenerate, Room treats 0 as unset and SQLite assigns the
     * next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String uid;
    /** stored encrypted (DeviceUtil.encrypt) */
    private String token;
    private String avatar;
    private String name;
    private int type;
    private long createTime;
    private long lastLoginTime;
    private int loginCount;
    /**
     * Null in rows kept from version 1, since the migration adds the column with no default.
     */
    private String appId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
