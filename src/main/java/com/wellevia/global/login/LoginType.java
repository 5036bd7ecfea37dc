package com.wellevia.global.login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * login kind
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LoginType {

    /**
     * Each value is the key handed to LoginManager.login or bind, so renaming a constant is free
     * but changing a string alters which platform key callers send.
     */
    String GooglePlay = "gp";
    String Facebook = "fb";
    String Google = "google";
    String LINE = "line";
    String NAVER = "naver";
    String HONOR = "honor";
    String HW = "huawei";
    String INFIPLAY = "infiplay";
    String MAILRU = "mailru";
    String VK = "vk";
    String YANDEX = "yandex";
    String CR = "cr";
    String TWITTER = "twitter";
    String APPLE = "apple";
    String APJ = "apj";
    String WECHAT = "wechat";
    String STEAM = "steam";

}
