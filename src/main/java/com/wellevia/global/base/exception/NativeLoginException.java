/*
 * Checked exception that carries only a message string and no cause.
 */
package com.wellevia.global.base.exception;

public class NativeLoginException extends Exception {

    public NativeLoginException(String message) {
        super(message);
    }
}
