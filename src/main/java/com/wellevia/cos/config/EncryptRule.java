package com.wellevia.cos.config;

/**
 * The encryption rule of a business, from /api/rule/encryptRule.
 */
public class EncryptRule {
    private String encryptKey;

    /**
     * Null when the rule had no key.
     */
    public String getEncryptKey() {
        return encryptKey;
    }
}
