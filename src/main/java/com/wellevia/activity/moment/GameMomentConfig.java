/*
 * Holds the app id, app key and domain that initGameMoments checks and then stores; instances are
 * made through the nested Builder.
 */
package com.wellevia.activity.moment;

public class GameMomentConfig {
    private String appId;
    private String appKey;
    private String domain;
    private String imageBizId;

    /**
     * 构造方法
     *
     * @param builder 参数
     */
    public GameMomentConfig(Builder builder) {
        // Reads the builder's values once, at construction, so changing the builder afterwards
        // does not alter this config.
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.domain = builder.domain;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "GameMomentConfig{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }

    /**
     * builder类
     */
    public static class Builder {
        /**
         * Unset values stay null. initGameMoments rejects a config whose appId or appKey is null
         * or empty, but it accepts an empty domain.
         */
        private String appId;
        private String appKey;
        private String domain;

        public Builder() {
        }

        /**
         * 设置appId
         *
         * @param appId appId
         * @return this
         */
        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 设置appKey
         *
         * @param appKey appKey
         * @return this
         */
        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 设置域名
         *
         * @param domainTag 要设置的域名tag
         * @return this
         */
        public Builder withDomain(String domainTag) {
            this.domain = domainTag;
            return this;
        }

        /**
         * Builds without any checks; the appId and appKey validation happens later in
         * initGameMoments.
         */
        public GameMomentConfig build() {
            return new GameMomentConfig(this);
        }
    }
}
