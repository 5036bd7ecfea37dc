/*
 * Holds the settings for the SDK's web views and features, and carries them between Android
 * components as a Parcelable. Callers chain setters on ActivityConfig.Builder, then build() passes
 * the builder to the private constructor, which copies each value across. writeToParcel, the
 * Parcel constructor and readFromParcel move the plain values, the two string maps and mUrl in one
 * fixed order that all three must share. The five listener fields and mDfgaInterface are never
 * written to a parcel. mUrl and three of the listeners have no builder setter and are set on the
 * public fields directly.
 */
package com.wellevia.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.wellevia.activity.dfga.IDfgaInterface;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ActivityConfig implements Parcelable {
    public boolean mDebug;
    public int mWidth;
    public int mHeight;
    public int mX;
    public int mY;
    public int mBgColor;
    public int mBgImage;
    public String mBgColorHex;
    public int mErrorImage;
    /**
     * Not parceled, so a config created by the Parcel constructor holds null here.
     */
    public IDfgaInterface mDfgaInterface;
    public Map<String, String> mSignatureInfo;
    public Map<String, String> mHeaderInfo;
    public String[] mWebSecurityDomains;
    public boolean mIsSupportZoom;
    public boolean mIsSupportDomStorage;
    /**
     * Has no builder setter; the constructor leaves it null until assigned, yet it is written to
     * and read from the parcel.
     */
    public String mUrl;
    /**
     * Only this listener and mOnJsActionListener receive builder values; the survey-finish,
     * web-complete and survey-close listeners stay null until assigned. None of the five is
     * parceled.
     */
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;
    public ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener;
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    public ActivitySDK.OnWebCompleteListener mOnWebCompleteListener;
    public ActivitySDK.OnWebCloseListener mOnSurveyCloseListener;
    public String mChannelId;
    public String mMediaId;
    public boolean isSurvey;
    public boolean canTouchOutside;
    public int barStyle;
    public boolean cutOutAdapt;
    public String cosDomain;
    public String momentDomain;
    public boolean momentEnable;
    public int sdkType;
    public int uploadImageSize;
    public int uploadVideoSize;
    public int uploadFileSize;
    public boolean useByEngine;
    public int channelType;
    public boolean serviceEnable;
    public boolean cutAlbumVideoEnable;
    public boolean offlineEnable;

    /**
     * Copies the builder field by field. mDebug is set to false here whatever setDebug stored in
     * the builder.
     */
    private ActivityConfig(Builder builder) {
        mOnJsActionListener = builder.mOnJsActionListener;
        mDebug = false;
        mWidth = builder.width;
        mHeight = builder.height;
        mX = builder.x;
        mY = builder.y;
        mBgColor = builder.bgColor;
        mBgImage = builder.bgImage;
        mBgColorHex = builder.bgColorHex;
        mErrorImage = builder.errorImage;
        mOnWebCloseListener = builder.onWebCloseListener;
        mDfgaInterface = builder.dfgaInterface;
        // The array is taken by reference, so changing its elements later also changes this
        // config.
        mWebSecurityDomains = builder.webSecurityDomains;
        // Both maps are the builder's own map objects, not copies, so a later addSignInfo or
        // addHeadInfo on the same builder also changes this config.
        mSignatureInfo = builder.signatureInfo;
        mIsSupportZoom = builder.isSupportZoom;
        mHeaderInfo = builder.headerInfo;
        mIsSupportDomStorage = builder.isSupportDomStorage;
        mChannelId = builder.channelId;
        mMediaId = builder.mediaId;
        isSurvey = builder.isSurvey;
        canTouchOutside = builder.canTouchOutside;
        barStyle = builder.barStyle;
        cutOutAdapt = builder.cutOutAdapt;
        offlineEnable = builder.offlineEnable;
        momentDomain = builder.momentDomain;
        cosDomain = builder.cosDomain;
        momentEnable = builder.momentEnable;
        sdkType = builder.sdkType;
        uploadImageSize = builder.uploadImageSize;
        uploadVideoSize = builder.uploadVideoSize;
        uploadFileSize = builder.uploadFileSize;
        useByEngine = builder.useByEngine;
        channelType = builder.channelType;
        serviceEnable = builder.serviceEnable;
        cutAlbumVideoEnable = builder.cutAlbumVideoEnable;
    }

    /**
     * Starts with -1 for size, position, background colour and the two image ids, with DOM storage
     * and offline enabled, and with zero or false for most other fields. Each setter returns this
     * for chaining.
     */
    public static class Builder {
        private int height = -1;
        private int bgColor = -1;
        private int bgImage = -1;
        private IDfgaInterface dfgaInterface = null;
        /**
         * Final and created once per builder, so every config built from this builder refers to
         * this same map.
         */
        private final Map<String, String> signatureInfo = new HashMap<>();
        private final Map<String, String> headerInfo = new HashMap<>();
        private String[] webSecurityDomains = null;
        private boolean isSupportDomStorage = true;
        public boolean offlineEnable = true;
        private boolean mDebug = false;
        private int width = -1;
        private int x = -1;
        private int y = -1;
        private String bgColorHex;
        private int errorImage = -1;
        private ActivitySDK.OnWebCloseListener onWebCloseListener;
        private ActivitySDK.OnJsActionListener mOnJsActionListener;
        private boolean isSupportZoom;
        private String channelId;
        private String mediaId;
        private boolean isSurvey;
        private boolean canTouchOutside;
        private int barStyle;
        private boolean cutOutAdapt;
        private String momentDomain;
        private String cosDomain;
        public boolean momentEnable;
        private int sdkType = 0;
        private int uploadImageSize = 0;
        private int uploadVideoSize = 0;
        private int uploadFileSize = 0;
        private boolean useByEngine;
        private int channelType = 0;
        private boolean serviceEnable = false;
        private boolean cutAlbumVideoEnable = false;

        /**
         * Ignores a null or empty key and any key already present, so the first value for a key
         * wins. For example, addHeadInfo("a", "1") then addHeadInfo("a", "2") leaves a=1. A null
         * value is stored as given.
         */
        public Builder addHeadInfo(String key, String value) {
            if (!TextUtils.isEmpty(key) && !headerInfo.containsKey(key)) {
                headerInfo.put(key, value);
            }
            return this;
        }

        /**
         * Same rules as addHeadInfo, applied to the signature map.
         */
        public Builder addSignInfo(String key, String value) {
            if (!TextUtils.isEmpty(key) && !signatureInfo.containsKey(key)) {
                signatureInfo.put(key, value);
            }
            return this;
        }

        /**
         * Each call returns a new ActivityConfig. Scalar values are copied, but configs built from
         * one builder share its two maps and its domain array.
         */
        public ActivityConfig build() {
            return new ActivityConfig(this);
        }

        @Deprecated
        public Builder setBackgroundColor(int bgColor) {
            Logger.d("setBackgroundColor bgColor=" + bgColor);
            // Kept as given: opaque ARGB colours are negative ints; -1, the default, leaves it unset.
            this.bgColor = bgColor;
            return this;
        }

        /**
         * 设置HTML 文档 背景色
         */
        public Builder setBackgroundColorHex(String bgColorHex) {
            Logger.d("setBackgroundColorHex bgColorHex=" + bgColorHex);
            this.bgColorHex = bgColorHex;
            return this;
        }

        @Deprecated
        public Builder setBackgroundImage(int bgImage) {
            Logger.d("setBackgroundImage bgImage=" + bgImage);
            // Raises anything below -1 to -1, so -7 becomes -1, while 0 and positive values pass
            // through unchanged.
            this.bgImage = Math.max(bgImage, -1);
            return this;
        }

        public Builder setBarStyle(int style) {
            this.barStyle = style;
            return this;
        }

        /**
         * 设置是否允许点击外部区域
         */
        public Builder setCanTouchOutside(boolean value) {
            canTouchOutside = value;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setChannelType(int type) {
            channelType = type;
            return this;
        }

        public Builder setCosDomain(String cosDomain) {
            this.cosDomain = cosDomain;
            return this;
        }

        public Builder setCutAlbumVideoEnable(boolean cutAlbumVideoEnable) {
            this.cutAlbumVideoEnable = cutAlbumVideoEnable;
            return this;
        }

        /**
         * 设置是否适配刘海屏
         */
        public Builder setCutOutAdapt(boolean value) {
            cutOutAdapt = value;
            return this;
        }

        @Deprecated
        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        @Deprecated
        public Builder setDfgaImpl(IDfgaInterface dfgaImpl) {
            dfgaInterface = dfgaImpl;
            return this;
        }

        @Deprecated
        public Builder setErrorImage(int errorImage) {
            Logger.d("setErrorImage errorImage=" + errorImage);
            // Same clamp as setBackgroundImage: any value below -1 is stored as -1.
            this.errorImage = Math.max(errorImage, -1);
            return this;
        }

        public Builder setIsSurvey(boolean value) {
            isSurvey = value;
            return this;
        }

        /**
         * 设置 mediaId
         *
         * @param mediaId mediaId
         * @return Builder
         */
        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setMomentDomain(String momentDomain) {
            this.momentDomain = momentDomain;
            return this;
        }

        public Builder setMomentEnable(boolean momentEnable) {
            this.momentEnable = momentEnable;
            return this;
        }

        public Builder setOfflineEnable(boolean offlineEnable) {
            this.offlineEnable = offlineEnable;
            return this;
        }

        /**
         * 设置 JS 动作监听器
         *
         * @param onJsActionListener onJsActionListener
         * @return Builder
         */
        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener onJsActionListener) {
            mOnJsActionListener = onJsActionListener;
            return this;
        }

        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener listener) {
            onWebCloseListener = listener;
            return this;
        }

        /**
         * 设置 WebView 的位置
         */
        public Builder setPosition(int x, int y) {
            // Each coordinate is clamped on its own: setPosition(-3, 40) stores x=-1 and y=40.
            this.x = Math.max(x, -1);
            this.y = Math.max(y, -1);
            return this;
        }

        public Builder setSdkType(int sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        public Builder setServiceEnable(boolean serviceEnable) {
            this.serviceEnable = serviceEnable;
            return this;
        }

        /**
         * 设置 WebView 的大小
         */
        public Builder setSize(int width, int height) {
            // Same clamp as setPosition: setSize(0, -100) stores width 0 and height -1, which is
            // the default.
            this.width = Math.max(width, -1);
            this.height = Math.max(height, -1);
            return this;
        }

        /**
         * 是否支持 dom storage
         */
        public Builder setSupportDomStorage(boolean isSupportDomStorage) {
            this.isSupportDomStorage = isSupportDomStorage;
            return this;
        }

        /**
         * 是否支持 zoom
         */
        public Builder setSupportZoom(boolean isSupportZoom) {
            this.isSupportZoom = isSupportZoom;
            return this;
        }

        public Builder setUploadFileSize(int size) {
            uploadFileSize = size;
            return this;
        }

        public Builder setUploadImageSize(int size) {
            uploadImageSize = size;
            return this;
        }

        public Builder setUploadVideoSize(int size) {
            uploadVideoSize = size;
            return this;
        }

        public Builder setUseByEngine(boolean value) {
            useByEngine = value;
            return this;
        }

        /**
         * 设置 WebView 加载安全域名
         */
        public Builder setWebSecurityDomains(String[] webSecurityDomains) {
            this.webSecurityDomains = webSecurityDomains;
            return this;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added, removed or
     * moved in writeToParcel, here or in readFromParcel must change in all three, or every later
     * read lands on the wrong bytes.
     */
    protected ActivityConfig(Parcel in) {
        // Booleans are written as one byte, 1 or 0, and any nonzero byte reads back as true.
        mDebug = in.readByte() != 0;
        mWidth = in.readInt();
        mHeight = in.readInt();
        mX = in.readInt();
        mY = in.readInt();
        mBgColor = in.readInt();
        mBgImage = in.readInt();
        mBgColorHex = in.readString();
        mErrorImage = in.readInt();
        mIsSupportZoom = in.readByte() != 0;
        // A null array written by writeStringArray comes back as null.
        mWebSecurityDomains = in.createStringArray();
        // Each map is stored as a count followed by that many key and value string pairs. A
        // negative count from a misaligned parcel makes the HashMap constructor throw
        // IllegalArgumentException.
        int size = in.readInt();
        mSignatureInfo = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            mSignatureInfo.put(key, value);
        }

        int size2 = in.readInt();
        mHeaderInfo = new HashMap<>(size2);
        for (int i = 0; i < size2; i++) {
            String key = in.readString();
            String value = in.readString();
            mHeaderInfo.put(key, value);
        }

        mIsSupportDomStorage = in.readByte() != 0;
        mUrl = in.readString();
        mChannelId = in.readString();
        mMediaId = in.readString();
        isSurvey = in.readByte() != 0;
        canTouchOutside = in.readByte() != 0;
        barStyle = in.readInt();
        cutOutAdapt = in.readByte() != 0;
        offlineEnable = in.readByte() != 0;
        momentDomain = in.readString();
        cosDomain = in.readString();
        momentEnable = in.readByte() != 0;
        sdkType = in.readInt();
        uploadImageSize = in.readInt();
        uploadVideoSize = in.readInt();
        uploadFileSize = in.readInt();
        useByEngine = in.readByte() != 0;
        channelType = in.readInt();
        serviceEnable = in.readByte() != 0;
        cutAlbumVideoEnable = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild configs from a parcel and to create typed arrays of them.
     */
    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel in) {
            return new ActivityConfig(in);
        }

        @Override
        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Overwrites this instance in place, in the same read order as the Parcel constructor. Both
     * maps are replaced with fresh ones, while the listener and mDfgaInterface fields keep
     * whatever they held before.
     */
    public void readFromParcel(Parcel in) {
        mDebug = in.readByte() != 0;
        mWidth = in.readInt();
        mHeight = in.readInt();
        mX = in.readInt();
        mY = in.readInt();
        mBgColor = in.readInt();
        mBgImage = in.readInt();
        mBgColorHex = in.readString();
        mErrorImage = in.readInt();
        mIsSupportZoom = in.readByte() != 0;
        mWebSecurityDomains = in.createStringArray();
        int size = in.readInt();
        mSignatureInfo = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            mSignatureInfo.put(key, value);
        }

        int size2 = in.readInt();
        mHeaderInfo = new HashMap<>(size2);
        for (int i = 0; i < size2; i++) {
            String key = in.readString();
            String value = in.readString();
            mHeaderInfo.put(key, value);
        }

        mIsSupportDomStorage = in.readByte() != 0;
        mUrl = in.readString();
        mChannelId = in.readString();
        mMediaId = in.readString();
        isSurvey = in.readByte() != 0;
        canTouchOutside = in.readByte() != 0;
        barStyle = in.readInt();
        cutOutAdapt = in.readByte() != 0;
        offlineEnable = in.readByte() != 0;
        momentDomain = in.readString();
        cosDomain = in.readString();
        momentEnable = in.readByte() != 0;
        sdkType = in.readInt();
        uploadImageSize = in.readInt();
        uploadVideoSize = in.readInt();
        uploadFileSize = in.readInt();
        useByEngine = in.readByte() != 0;
        channelType = in.readInt();
        serviceEnable = in.readByte() != 0;
        cutAlbumVideoEnable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mDebug ? 1 : 0));
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mX);
        dest.writeInt(mY);
        dest.writeInt(mBgColor);
        dest.writeInt(mBgImage);
        dest.writeString(mBgColorHex);
        dest.writeInt(mErrorImage);
        dest.writeByte((byte) (mIsSupportZoom ? 1 : 0));

        dest.writeStringArray(mWebSecurityDomains);
        // The count goes first so readers know how many pairs follow. Pairs go out in HashMap
        // iteration order, which does not matter because the readers put them back into a map.
        dest.writeInt(mSignatureInfo.size());
        for (Map.Entry<String, String> entry : mSignatureInfo.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeInt(mHeaderInfo.size());
        for (Map.Entry<String, String> entry : mHeaderInfo.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeByte((byte) (mIsSupportDomStorage ? 1 : 0));
        dest.writeString(mUrl);
        dest.writeString(mChannelId);
        dest.writeString(mMediaId);
        dest.writeByte((byte) (isSurvey ? 1 : 0));
        dest.writeByte((byte) (canTouchOutside ? 1 : 0));
        dest.writeInt(barStyle);
        dest.writeByte((byte) (cutOutAdapt ? 1 : 0));
        dest.writeByte((byte) (offlineEnable ? 1 : 0));
        dest.writeString(momentDomain);
        dest.writeString(cosDomain);
        dest.writeByte((byte) (momentEnable ? 1 : 0));
        dest.writeInt(sdkType);
        dest.writeInt(uploadImageSize);
        dest.writeInt(uploadVideoSize);
        dest.writeInt(uploadFileSize);
        dest.writeByte((byte) (useByEngine ? 1 : 0));
        dest.writeInt(channelType);
        dest.writeByte((byte) (serviceEnable ? 1 : 0));
        dest.writeByte((byte) (cutAlbumVideoEnable ? 1 : 0));
    }
}
