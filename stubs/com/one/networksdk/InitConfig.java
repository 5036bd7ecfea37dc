/*
 * Stand-in for the maker's network SDK (com.one.networksdk, not served): its init settings.
 */
package com.one.networksdk;

public final class InitConfig {
    private boolean debugMode;

    public boolean isDebugMode() {
        return debugMode;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
