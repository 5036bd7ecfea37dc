/* Stand-in for Yandex AuthSDK 2.x's OAuth token. */
package com.yandex.authsdk;

public class YandexAuthToken {
    private final String value;
    private final long expiresIn;

    public YandexAuthToken(String value, long expiresIn) {
        this.value = value;
        this.expiresIn = expiresIn;
    }

    public String getValue() {
        return value;
    }

    public long expiresIn() {
        return expiresIn;
    }
}
