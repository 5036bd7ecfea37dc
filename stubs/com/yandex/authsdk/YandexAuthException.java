/* Stand-in for Yandex AuthSDK 2.x's error. */
package com.yandex.authsdk;

public class YandexAuthException extends Exception {
    public YandexAuthException(String error) {
        super(error);
    }
}
