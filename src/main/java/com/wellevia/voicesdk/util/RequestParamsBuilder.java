/*
 * Builds a new HashMap of four form fields for the voice auth request. A null input becomes "", so
 * each key is always present, and "t" carries the current time in milliseconds.
 */
package com.wellevia.voicesdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields of the voice auth request.
 */
public final class RequestParamsBuilder {
    private RequestParamsBuilder() {
    }

    public static Map<String, String> build(String userSig, String userId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("userSig", userSig == null ? "" : userSig);
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        params.put("t", String.valueOf(System.currentTimeMillis()));
        return params;
    }
}
