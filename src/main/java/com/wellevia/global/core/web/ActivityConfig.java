/*
 * Holds the settings for a web page view and lets them cross Android component boundaries as a
 * Parcelable. Callers fill a Builder, whose fields start at defaults (-1 for size, position and
 * images, DOM storage and offline on), and build() copies those values into the public fields.
 * writeToParcel, the Parcel constructor and readFromParcel share one field order, which is the
 * wire format, and each map is written as a count followed by key/value string pairs. The
 * listeners and the dfga interface are not written to the parcel, so a config rebuilt from a
 * parcel has them null.
 */
package com.wellevia.global.core.web;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.dfga.IDfgaInterface;

import java.util.HashMap;
import java.util.Map;

public class ActivityConfig implements Parcelable {

    /**
     * Android calls this to rebuild instances from a parcel: createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel parcel) {
            return new ActivityConfig(parcel);
        }

        @Override
        public ActivityConfig[] newArray(int i) {
            return new ActivityConfig[i];
        }
    };
    public boolean mDebug;
    public int mWidth;
    public int mHeight;
    public int mX;
    public int mY;
    public int mBgColor;
    /**
     * Like mErrorImage and the four size and position ints, this is -1 when the Builder setter was
     * never called.
     */
    public int mBgImage;
    public String mBgColorHex;
    public int mErrorImage;
    public boolean mIsSupportZoom;
    public boolean mIsLoadWithOverMode;
    /**
     * Null unless the Builder received an array, and then it is the caller's own array, not a
     * copy.
     */
    public String[] mWebSecurityDomains;
    /**
     * A config made by the Builder or read from a parcel always has a non-null map here and in
     * mHeaderInfo, and writeToParcel calls size() on both without checking.
     */
    public Map<String, String> mSignatureInfo;
    public Map<String, String> mHeaderInfo;
    public boolean mIsSupportDomStorage;
    /**
     * The Builder never sets this, so it stays null after build() until it is assigned directly or
     * read from a parcel.
     */
    public String mUrl;
    public boolean isSurvey;
    public boolean canTouchOutside;
    /**
     * This field and the listener fields below are not part of the parcel format. The two survey
     * listeners are not set by the Builder constructor either.
     */
    public IDfgaInterface mDfgaInterface;
    public String mChannelId;
    public String mMediaId;
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;
    // JS 交互监听器
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    public ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener;
    public ActivitySDK.OnWebCloseListener mOnSurveyCloseListener;
    public int barStyle;
    public boolean cutOutAdapt;
    public boolean offlineEnable;
    public String momentDomain;
    public String cosDomain;
    public boolean momentEnable;
    public int sdkType;
    /**
     * Like sdkType, the three upload sizes default to 0 and are passed through without any range
     * check.
     */
    public int uploadImageSize;
    public int uploadVideoSize;
    public int uploadFileSize;
    public boolean useByEngine;


    /**
     * Copies each builder value one to one except mDebug. The array and both maps are assigned by
     * reference, so a later addSignInfo or addHeadInfo on the same Builder also changes configs
     * already built from it.
     */
    private ActivityConfig(Builder builder) {
        this.mOnJsActionListener = builder.mOnJsActionListener;
        this.mDebug = false; // 忽略外部设置，强制为false
        this.mWidth = builder.width;
        this.mHeight = builder.height;
        this.mX = builder.x;
        this.mY = builder.y;
        this.mBgColor = builder.bgColor;
        this.mBgImage = builder.bgImage;
        this.mBgColorHex = builder.bgColorHex;
        this.mErrorImage = builder.errorImage;
        this.mOnWebCloseListener = builder.onWebCloseListener;
        this.mDfgaInterface = builder.dfgaInterface;
        this.mWebSecurityDomains = builder.webSecurityDomains;
        this.mSignatureInfo = builder.signatureInfo;
        this.mIsSupportZoom = builder.isSupportZoom;
        this.mIsLoadWithOverMode = builder.isLoadWithOverMode;
        this.mHeaderInfo = builder.headerInfo;
        this.mIsSupportDomStorage = builder.isSupportDomStorage;
        this.mChannelId = builder.channelId;
        this.mMediaId = builder.mediaId;
        this.isSurvey = builder.isSurvey;
        this.canTouchOutside = builder.canTouchOutside;
        this.barStyle = builder.barStyle;
        this.cutOutAdapt = builder.cutOutAdapt;
        this.offlineEnable = builder.offlineEnable;
        this.momentDomain = builder.momentDomain;
        this.cosDomain = builder.cosDomain;
        this.momentEnable = builder.momentEnable;
        this.sdkType = builder.sdkType;
        this.uploadImageSize = builder.uploadImageSize;
        this.uploadVideoSize = builder.uploadVideoSize;
        this.uploadFileSize = builder.uploadFileSize;
        this.useByEngine = builder.useByEngine;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a single mismatch shifts every
     * field that follows.
     */
    protected ActivityConfig(Parcel in) {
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
        mIsLoadWithOverMode = in.readByte() != 0;
        mWebSecurityDomains = in.createStringArray();
        // The count comes first, then the pairs. For example, {"k":"v"} arrives as 1, "k", "v",
        // and the HashMap is presized to that count.
        int count = in.readInt();
        mSignatureInfo = new HashMap<>(count);
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            String value = in.readString();
            mSignatureInfo.put(key, value);
        }
        int countHeader = in.readInt();
        mHeaderInfo = new HashMap<>(countHeader);
        for (int i = 0; i < countHeader; i++) {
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
    }

    /**
     * Returning 0 declares that the parcel contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the format that both readers must follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as one byte, 1 or 0. The readers treat any nonzero byte as true.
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
        dest.writeByte((byte) (mIsLoadWithOverMode ? 1 : 0));
        dest.writeStringArray(mWebSecurityDomains);
        // The size is written first so a reader knows how many key/value pairs follow. HashMap
        // iteration order is not fixed, which does no harm because the reader rebuilds a map.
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
    }

    /**
     * Does the same work as the Parcel constructor but refills this existing instance, and it
     * replaces both maps with new ones. It must stay in step with writeToParcel and that
     * constructor.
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
        mIsLoadWithOverMode = in.readByte() != 0;
        mWebSecurityDomains = in.createStringArray();
        int count = in.readInt();
        mSignatureInfo = new HashMap<>(count);
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            String value = in.readString();
            mSignatureInfo.put(key, value);
        }
        int countHeader = in.readInt();
        mHeaderInfo = new HashMap<>(countHeader);
        for (int i = 0; i < countHeader; i++) {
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

        // This is the last field in the format. A new field has to be added at the same position
        // in writeToParcel, the Parcel constructor and this method.
        useByEngine = in.readByte() != 0;
    }

    /**
     * Collects values with chained setters, and each setter returns this. Fields never set keep
     * the defaults declared below.
     */
    public static class Builder {
        private boolean mDebug = false;
        /**
         * The size, position and image ints default to -1, and the setters raise anything below -1
         * to -1.
         */
        private int width = -1;
        private int height = -1;
        private int x = -1;
        private int y = -1;
        private int bgColor = -1;
        private int bgImage = -1;
        private int errorImage = -1;
        private IDfgaInterface dfgaInterface = null;
        private ActivitySDK.OnWebCloseListener onWebCloseListener;
        private String[] webSecurityDomains = null;
        private Map<String, String> signatureInfo = new HashMap<>();
        private Map<String, String> headerInfo = new HashMap<>();
        private boolean isSupportZoom;
        private boolean isLoadWithOverMode;
        /**
         * DOM storage and offline mode start enabled. The other booleans start false, and the
         * strings and listeners start null.
         */
        private boolean isSupportDomStorage = true;
        private boolean isSurvey;
        private boolean canTouchOutside;
        private String channelId;
        private String mediaId;
        private int barStyle;
        private String bgColorHex;
        private boolean cutOutAdapt;
        /**
         * This and momentEnable are public, so they can be assigned without their setters.
         */
        public boolean offlineEnable = true;
        private String momentDomain;
        public boolean momentEnable;
        private String cosDomain;
        private ActivitySDK.OnJsActionListener mOnJsActionListener;
        private int sdkType = 0;
        private int uploadImageSize = 0;
        private int uploadVideoSize = 0;
        private int uploadFileSize = 0;
        private boolean useByEngine;

        public Builder() {

        }

        @Deprecated
        public Builder setDebug(boolean debug) {
            this.mDebug = debug;
            return this;
        }

        /**
         * Raises values below -1 to -1 and passes all others through. For example, setSize(-5,
         * 300) stores width -1 and height 300, while 0 stays 0.
         */
        public Builder setSize(int width, int height) {
            this.width = width < -1 ? -1 : width;
            this.height = height < -1 ? -1 : height;
            return this;
        }

        /**
         * Uses the same clamp as setSize: setPosition(-3, 10) stores x -1 and y 10.
         */
        public Builder setPosition(int x, int y) {
            this.x = x < -1 ? -1 : x;
            this.y = y < -1 ? -1 : y;
            return this;
        }

        @Deprecated
        public Builder setBackgroundColor(int color) {
            Logger2.debug("ActivityConfig bgColor=" + color);
            this.bgColor = color;
            return this;
        }

        /**
         * 设置背景色的十六进制值
         */
        public Builder setBackgroundColorHex(String colorHex) {
            // Logs the value and then stores it without checking the hex format. A null value is
            // stored as null.
            Logger2.debug("ActivityConfig bgColorHex=" + colorHex);
            this.bgColorHex = colorHex;
            return this;
        }

        @Deprecated
        public Builder setBackgroundImage(int image) {
            Logger2.debug("ActivityConfig bgImage=" + image);
            // Clamps to at least -1, in the same way as setSize.
            this.bgImage = image < -1 ? -1 : image;
            return this;
        }

        @Deprecated
        public Builder setErrorImage(int image) {
            Logger2.debug("ActivityConfig errorImage=" + image);
            this.errorImage = image < -1 ? -1 : image;
            return this;
        }

        @Deprecated
        public Builder setDfgaImpl(IDfgaInterface dfga) {
            this.dfgaInterface = dfga;
            return this;
        }

        /**
         * 设置允许webView加载的白名单
         */
        public Builder setWebSecurityDomains(String[] domains) {
            // Keeps the reference, not a copy. Passing null leaves the config with no domain list.
            this.webSecurityDomains = domains;
            return this;
        }

        /**
         * 添加签名加密字段
         */
        public Builder addSignInfo(String key, String sign) {
            // The first value for a key wins, and empty or null keys are dropped. For example,
            // addSignInfo("a","1").addSignInfo("a","2") keeps "1". A null value is accepted.
            if (TextUtils.isEmpty(key) || this.signatureInfo.containsKey(key)) {
                return this;
            }
            this.signatureInfo.put(key, sign);
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            isSupportZoom = supportZoom;
            return this;
        }

        public Builder setLoadWithOverMode(boolean loadWithOverMode) {
            isLoadWithOverMode = loadWithOverMode;
            return this;
        }

        /**
         * 添加表头信息
         */
        public Builder addHeadInfo(String key, String sign) {
            // Uses the same first-wins and empty-key rules as addSignInfo, applied to the header
            // map.
            if (TextUtils.isEmpty(key) || this.headerInfo.containsKey(key)) {
                return this;
            }
            this.headerInfo.put(key, sign);
            return this;
        }


        /**
         * 设置关闭 webview 后监听
         */
        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener listener) {
            this.onWebCloseListener = listener;
            return this;
        }

        public Builder setSupportDomStorage(boolean supportDomStorage) {
            isSupportDomStorage = supportDomStorage;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setIsSurvey(boolean isSurvey) {
            this.isSurvey = isSurvey;
            return this;
        }

        public Builder setCanTouchOutside(boolean canTouchOutside) {
            this.canTouchOutside = canTouchOutside;
            return this;
        }

        /**
         * Stored as given. Its meaning depends on whatever reads ActivityConfig.barStyle.
         */
        public Builder setBarStyle(int barStyle) {
            this.barStyle = barStyle;
            return this;
        }

        /**
         * 设置是否适配刘海屏 默认false 不进行适配
         */
        public Builder setCutOutAdapt(boolean cutOutAdapt) {
            this.cutOutAdapt = cutOutAdapt;
            return this;
        }

        public Builder setOfflineEnable(boolean offlineEnable) {
            this.offlineEnable = offlineEnable;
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

        public Builder setCosDomain(String cosDomain) {
            this.cosDomain = cosDomain;
            return this;
        }

        /**
         * 设置js交互监听
         */
        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener listener) {
            this.mOnJsActionListener = listener;
            return this;
        }

        public Builder setSdkType(int sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        public Builder setUploadImageSize(int size) {
            this.uploadImageSize = size;
            return this;
        }

        public Builder setUploadVideoSize(int size) {
            this.uploadVideoSize = size;
            return this;
        }

        public Builder setUploadFileSize(int size) {
            this.uploadFileSize = size;
            return this;
        }

        public Builder setUseByEngine(boolean useByEngine) {
            this.useByEngine = useByEngine;
            return this;
        }

        /**
         * Can be called more than once. Every config built this way shares this builder's maps and
         * domain array.
         */
        public ActivityConfig build() {
            return new ActivityConfig(this);
        }
    }
}
