/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.wellevia.global.base.exception;

/**
 * 类描述: 应用没有安装
 */
public class AppUninstallException extends Exception {

    public AppUninstallException(String message) {
        super(message);
    }
}
