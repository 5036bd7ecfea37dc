/*
 * Holds options for an album picker, such as open type, count, cut and compress flags, size and
 * duration limits, and camera settings, and builds them through a Builder. The constructor fixes
 * two values: the count gets a minimum of 1, and the image size limit gets a default of 10240 when
 * compression is requested without a positive limit. toString lists the limits and flags but not
 * the two camera fields.
 */
package com.wellevia.activity.bean.open;

public class AlbumBean {
    public int maxCount;

    public int openType;

    public boolean needCut;

    public boolean needCompress;

    public int imageLimitSize;

    public int videoLimitDuration;

    public int videoLimitSize;

    public boolean showCamera;

    public boolean useSystemCamera;

    /**
     * Defaults are a count of 1, no cut, no compress, zero limits, no camera shown, and the system
     * camera enabled.
     */
    public static class Builder {
        private int openType = 0;

        private int maxCount = 1;

        private boolean needCut = false;

        private boolean needCompress = false;

        private int imageLimitSize = 0;

        private int videoLimitDuration = 0;

        private int videoLimitSize = 0;

        private boolean showCamera = false;

        private boolean useSystemCamera = true;

        public AlbumBean build() {
            return new AlbumBean(this);
        }

        public Builder isNeedCompress(boolean needCompress2) {
            this.needCompress = needCompress2;
            return this;
        }

        public Builder isNeedCut(boolean needCut2) {
            this.needCut = needCut2;
            return this;
        }

        public Builder setImageLimitSize(int imageLimitSize2) {
            this.imageLimitSize = imageLimitSize2;
            return this;
        }

        public Builder setMaxCount(int maxCount2) {
            this.maxCount = maxCount2;
            return this;
        }

        public Builder setOpenType(int openType2) {
            this.openType = openType2;
            return this;
        }

        public Builder setVideoLimitDuration(int videoLimitDuration2) {
            this.videoLimitDuration = videoLimitDuration2;
            return this;
        }

        public Builder setVideoLimitSize(int videoLimitSize2) {
            this.videoLimitSize = videoLimitSize2;
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder useSystemCamera(boolean useSystemCamera) {
            this.useSystemCamera = useSystemCamera;
            return this;
        }
    }

    /**
     * Protected, so subclasses in other packages can also build from a Builder.
     */
    protected AlbumBean(Builder builder) {
        this.openType = builder.openType;
        // A count of zero or less becomes 1, so setMaxCount(0) or setMaxCount(-3) both give
        // maxCount 1.
        this.maxCount = builder.maxCount <= 0 ? 1 : builder.maxCount;
        this.needCut = builder.needCut;
        this.needCompress = builder.needCompress;
        // The default applies only when compression is on and the limit is not positive: compress
        // with 0 gives 10240, compress with 500 keeps 500, and no compress with 0 keeps 0.
        this.imageLimitSize = (!this.needCompress || builder.imageLimitSize > 0) ? builder.imageLimitSize : 10240;
        this.videoLimitDuration = builder.videoLimitDuration;
        this.videoLimitSize = builder.videoLimitSize;
        this.showCamera = builder.showCamera;
        this.useSystemCamera = builder.useSystemCamera;
    }

    public String toString() {
        return "AlbumBean{openType=" + this.openType + ", maxCount=" + this.maxCount + ", needCut=" + this.needCut + ", needCompress=" + this.needCompress + ", imageLimitSize=" + this.imageLimitSize + ", videoLimitDuration=" + this.videoLimitDuration + ", videoLimitSize=" + this.videoLimitSize + '}';
    }
}
