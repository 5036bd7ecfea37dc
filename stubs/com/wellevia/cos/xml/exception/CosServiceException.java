/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.cos.xml.exception;

/** The storage refused a request: its HTTP status, and the status as error code. */
public class CosServiceException extends Exception {
    private final int statusCode;
    private final String errorMessage;

    public CosServiceException(int statusCode, String errorMessage) {
        super(statusCode + ": " + errorMessage);
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
