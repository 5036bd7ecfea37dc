/* Stand-in for Naver ID login's error codes. */
package com.navercorp.nid.oauth;

public enum NidOAuthErrorCode {
    NONE("none"),
    CLIENT_USER_CANCEL("user_cancel"),
    CLIENT_ERROR_NO_CLIENTID("no_client_id");

    private final String code;

    NidOAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
