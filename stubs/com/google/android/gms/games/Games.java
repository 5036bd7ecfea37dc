/*
 * Stand-in for Google Play Games services v1 (com.google.android.gms:play-services-games, not on
 * Maven Central): the players client of a signed-in Google account.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    private Games() {
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }
}
