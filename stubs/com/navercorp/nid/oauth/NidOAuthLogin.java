/*
 * Stand-in for Naver ID login's API client: the profile API answers the profile of the user the
 * current access token was issued to, or 401 when there is no token.
 */
package com.navercorp.nid.oauth;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfile;
import com.navercorp.nid.profile.data.NidProfileResponse;

public class NidOAuthLogin {
    public void callProfileApi(NidProfileCallback<NidProfileResponse> callback) {
        NaverIdLoginSDK sdk = NaverIdLoginSDK.INSTANCE;
        if (sdk.getAccessToken() == null) {
            callback.onFailure(401, "Authentication failed (인증 실패)");
            return;
        }
        // Made from the client id, not fetched from Naver's profile API.
        String id = Integer.toHexString((sdk.getClientId() + ":user").hashCode());
        callback.onSuccess(new NidProfileResponse("00", "success",
                new NidProfile(id, "naver" + id, id + "@naver.test", "https://naver.test/profile/" + id)));
    }
}
