/* Stand-in for Naver ID login's profile API response. */
package com.navercorp.nid.profile.data;

public class NidProfileResponse {
    private final String resultCode;
    private final String message;
    private final NidProfile profile;

    public NidProfileResponse(String resultCode, String message, NidProfile profile) {
        this.resultCode = resultCode;
        this.message = message;
        this.profile = profile;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public NidProfile getProfile() {
        return profile;
    }

    @Override
    public String toString() {
        return "NidProfileResponse{resultCode='" + resultCode + "', message='" + message + "'}";
    }
}
