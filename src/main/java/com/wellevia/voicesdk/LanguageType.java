package com.wellevia.voicesdk;

/**
 *语言代码
 */
public enum LanguageType {

    /** 中文简体 */
    CHINESE_SIMPLE("cmn-Hans-CN"),

    /** 中文繁体 */
    CHINESE_TRADITIONAL("cmn-Hant-TW"),

    /** Korean 韩文 */
    KOREAN("ko-KR"),

    /** Japanese 日文 */
    JAPANESE("ja-JP"),

    /** English (United Kingdom) */
    EN_GB("en-GB"),

    /** English (Australia) */
    EN_AU("en-AU"),

    /** English (Canada)  */
    EN_CA("en-CA"),

    /** English (United States)  */
    EN_US("en-US");

    /**
     * Locale tag handed to speech recognition and translation, such as "en-US".
     */
    private String name;

    LanguageType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
