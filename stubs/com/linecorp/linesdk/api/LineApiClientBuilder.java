/* Stand-in for the LINE SDK's API client builder: logout forgets the channel's sign-in. */
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        // Logout only logs here, while LINE's revokes the access token.
        return () -> android.util.Log.i("LineApiClient", "logout " + channelId);
    }
}
