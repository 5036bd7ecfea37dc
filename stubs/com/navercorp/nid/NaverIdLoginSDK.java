/*
 * Stand-in for Naver ID login (com.navercorp.nid:oauth, not on Maven Central): authenticate signs
 * the user of this app in at once, with an access token made for the client id it was initialized
 * with; without initialize it fails as the SDK does.
 */
package com.navercorp.nid;

import android.content.Context;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.NidOAuthLoginState;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import java.util.UUID;

public final class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private String clientId;
    private String accessToken;
    private NidOAuthErrorCode lastErrorCode = NidOAuthErrorCode.NONE;
    private String lastErrorDescription = "";

    private NaverIdLoginSDK() {
    }

    /**
     * clientSecret and clientName are ignored here; Naver's SDK uses them to request tokens.
     */
    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        if (clientId == null) {
            lastErrorCode = NidOAuthErrorCode.CLIENT_ERROR_NO_CLIENTID;
            lastErrorDescription = "not initialized";
            callback.onFailure(-1, lastErrorDescription);
            return;
        }
        accessToken = "AAAA" + Integer.toHexString(clientId.hashCode()) + UUID.randomUUID().toString().replace("-", "");
        lastErrorCode = NidOAuthErrorCode.NONE;
        lastErrorDescription = "";
        callback.onSuccess();
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The client id the access token was issued for. */
    public String getClientId() {
        return clientId;
    }

    public NidOAuthErrorCode getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorDescription() {
        return lastErrorDescription;
    }

    public NidOAuthLoginState getState() {
        if (clientId == null) {
            return NidOAuthLoginState.NEED_INIT;
        }
        return accessToken == null ? NidOAuthLoginState.NEED_LOGIN : NidOAuthLoginState.OK;
    }

    public void logout() {
        accessToken = null;
    }
}
