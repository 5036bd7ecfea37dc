/* Stand-in for the LINE SDK's API client; its presence marks the LINE SDK. */
package com.linecorp.linesdk.api;

public interface LineApiClient {
    /**
     * Returns nothing here, while LINE's logout returns a LineApiResponse.
     */
    void logout();
}
