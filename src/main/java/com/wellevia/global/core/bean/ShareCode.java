/*
 * Holds a share code together with its image URL, expiry time and device-count limits. Gson fills
 * it from JSON through the SerializedName keys, and it moves between Android components as a
 * Parcelable. The Parcel constructor, readFromParcel and writeToParcel must each handle the five
 * fields in the same order: shareCode, imageUrl, expireTime, deviceCountMax, deviceCountUsed.
 * Adding or reordering a field therefore means changing all three together. CREATOR is what the
 * platform calls to rebuild instances from a Parcel.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareCode implements Parcelable {

    @Expose
    @SerializedName("shareCode")
    private String shareCode;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("expireTime")
    private long expireTime;

    @Expose
    @SerializedName("deviceCountMax")
    private long deviceCountMax;

    @Expose
    @SerializedName("deviceCountUsed")
    private long deviceCountUsed;

    public ShareCode() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch would shift values,
     * for example putting the imageUrl string into shareCode.
     */
    protected ShareCode(Parcel in) {
        shareCode = in.readString();
        imageUrl = in.readString();
        expireTime = in.readLong();
        deviceCountMax = in.readLong();
        deviceCountUsed = in.readLong();
    }

    /**
     * Parcelable requires this static field; code that unmarshals a Parcel looks it up to call
     * createFromParcel for one object or newArray for an array.
     */
    public static final Creator<ShareCode> CREATOR = new Creator<ShareCode>() {
        @Override
        public ShareCode createFromParcel(Parcel in) {
            return new ShareCode(in);
        }

        @Override
        public ShareCode[] newArray(int size) {
            return new ShareCode[size];
        }
    };

    /**
     * Refills an existing instance from a Parcel in the same field order as the constructor,
     * overwriting every current value.
     */
    public void readFromParcel(Parcel source) {
        shareCode = source.readString();
        imageUrl = source.readString();
        expireTime = source.readLong();
        deviceCountMax = source.readLong();
        deviceCountUsed = source.readLong();
    }

    @Override
    public String toString() {
        return "GenerateShareCode{" +
            "shareCode='" + shareCode + '\'' +
            ", imageUrl='" + imageUrl + '\'' +
            ", expireTime='" + expireTime + '\'' +
            ", deviceCountMax='" + deviceCountMax + '\'' +
            ", deviceCountUsed='" + deviceCountUsed + '\'' +
            '}';
    }

    /**
     * Zero means the written parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; shareCode and imageUrl may be null, since Parcel.writeString accepts null
     * and readString gives it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareCode);
        dest.writeString(imageUrl);
        dest.writeLong(expireTime);
        dest.writeLong(deviceCountMax);
        dest.writeLong(deviceCountUsed);
    }

    public long getDeviceCountMax() {
        return deviceCountMax;
    }

    public void setDeviceCountMax(long deviceCountMax) {
        this.deviceCountMax = deviceCountMax;
    }

    public long getDeviceCountUsed() {
        return deviceCountUsed;
    }

    public void setDeviceCountUsed(long deviceCountUsed) {
        this.deviceCountUsed = deviceCountUsed;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }
}
