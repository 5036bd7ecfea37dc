/*
 * Stand-in for the vendor network SDK (com.one.networksdk): the settings ApiServiceManager.init
 * takes.
 */
package com.one.networksdk;

public final class InitConfig {
    private final boolean debugMode;

    private InitConfig(Builder builder) {
        this.debugMode = builder.debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public static final class Builder {
        private boolean debugMode;

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
