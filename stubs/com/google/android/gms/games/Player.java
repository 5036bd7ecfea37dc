/* Stand-in for Google Play Games services v1 Player. */
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();
}
