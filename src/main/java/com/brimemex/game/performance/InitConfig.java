/*
 * Holds the vendor platform chosen for initialisation. It is built through the nested Builder,
 * whose build copies the builder's platform into a new config.
 */
package com.brimemex.game.performance;

import com.brimemex.game.performance.common.TurboPlatform;

/**
 * 初始化配置
 */
public class InitConfig {
    /**
     * 设置厂商平台
     */
    private TurboPlatform turboPlatform;

    private InitConfig(Builder builder) {
        turboPlatform = builder.turboPlatform;
    }

    public TurboPlatform getTurboPlatform() {
        return turboPlatform;
    }

    public static class Builder {
        private TurboPlatform turboPlatform;

        public Builder() {
        }

        /**
         * 设置厂商平台
         * @param platform 厂商平台
         */
        public Builder setTurboPlatform(TurboPlatform platform) {
            // If this is left null, the built config makes TurboManager.init return without doing
            // anything.
            turboPlatform = platform;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
