/*
 * Stand-in for Google Play Games services v1 PlayersClient: the current player is the games
 * profile of the signed-in account (its player id made from the account id).
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        // Here the player id is derived locally from the account id, whereas the real client
        // fetches the current player from Play Games services.
        final String playerId = "g" + Integer.toUnsignedString(String.valueOf(account.getId()).hashCode());
        return Tasks.forResult(() -> playerId);
    }
}
