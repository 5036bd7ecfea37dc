/*
 * Collects a business type and a list of uuids for a batch download through a Builder, then copies
 * them into public fields.
 */
package com.wellevia.activity.bean.open;

import java.util.ArrayList;
import java.util.List;

public class CosBatchDownloadBean {
    public String businessType;

    public List<String> uuids;

    public static class Builder {
        private String businessType;

        private List<String> uuids = new ArrayList<>();

        public CosBatchDownloadBean build() {
            return new CosBatchDownloadBean(this);
        }

        public Builder setBusinessType(String businessType2) {
            this.businessType = businessType2;
            return this;
        }

        /**
         * Appends rather than replaces, so two calls with [a] and [b] give [a, b]; a null or empty
         * list is ignored.
         */
        public Builder setUuids(List<String> uuids2) {
            if (uuids2 != null && uuids2.size() > 0) {
                this.uuids.addAll(uuids2);
            }
            return this;
        }
    }

    /**
     * The bean holds the builder's own list instance, so later setUuids calls on the same builder
     * also change beans that were already built.
     */
    protected CosBatchDownloadBean(Builder builder) {
        this.uuids = builder.uuids;
        this.businessType = builder.businessType;
    }

    public String toString() {
        return "CosBatchDownloadBean{uuids=" + this.uuids + ", businessType='" + this.businessType + '\'' + '}';
    }
}
