/*
 * Stand-in for Google Play services' sign-in screen: the screen of the Play services app that
 * play-services-auth's SignInHubActivity starts (action com.google.android.gms.auth.GOOGLE_SIGN_IN,
 * package com.google.android.gms) on a phone with Play services. It signs in at once the phone's
 * Google account for the request's options (server client id, scopes) and hands it back as Play
 * services does, a SignInAccount in the extra "signInAccount": a stable id for that client, the
 * profile and e-mail when their scopes are asked, and, when an id token is asked, a fresh token
 * the login servers (the server stand-in) know as this account's.
 */
package stub.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.HashSet;
import java.util.Set;

import stub.server.LoginEndpoints;

public class PlayServicesSignInActivity extends Activity {
    public static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** Play services' answer to a sign-in request: the account signed in for its options. */
    public static Intent account(Intent request) {
        GoogleSignInOptions options = ((SignInConfiguration) request.getParcelableExtra("config")).zba();
        String client = String.valueOf(options.getServerClientId());
        // A Google account's id is the same for every client it signs in to. Here the id comes
        // from the server client id, so each client gets a different one.
        String id = "google-" + Integer.toHexString(("google:" + client).hashCode());
        Set<Scope> scopes = new HashSet<>(options.getScopes());
        boolean profile = scopes.contains(new Scope(Scopes.PROFILE));
        String email = scopes.contains(new Scope(Scopes.EMAIL)) ? id + "@gmail.test" : null;
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id,
                options.isIdTokenRequested() ? LoginEndpoints.signIn(id) : null, email,
                profile ? "Google player " + client : null, profile ? "Google" : null, profile ? "player " + client : null,
                profile ? Uri.parse("https://google.test/avatar/" + id) : null,
                System.currentTimeMillis() / 1000 + 3600, id, scopes);
        return new Intent().putExtra("signInAccount", signInAccount(account, email == null ? id : email));
    }

    /** The account as it comes over from Play services' process: parcelled, with the fields older SDKs need. */
    private static SignInAccount signInAccount(GoogleSignInAccount account, String email) {
        Parcel parcel = Parcel.obtain();
        try {
            int header = SafeParcelWriter.beginObjectHeader(parcel);
            SafeParcelWriter.writeString(parcel, 4, email, false);
            SafeParcelWriter.writeParcelable(parcel, 7, account, 0, false);
            SafeParcelWriter.writeString(parcel, 8, account.getId(), false);
            SafeParcelWriter.finishObjectHeader(parcel, header);
            parcel.setDataPosition(0);
            return SignInAccount.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, account(getIntent()));
        finish();
    }
}
