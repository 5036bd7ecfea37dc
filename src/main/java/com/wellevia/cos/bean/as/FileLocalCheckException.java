package com.wellevia.cos.bean.as;

/**
 * A local check of the files to send failed before any request, with its code.
 */
public class FileLocalCheckException extends Exception {
    private final int code;

    public FileLocalCheckException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * The code of the failed check, apart from the message.
     */
    public int getCode() {
        return code;
    }
}
