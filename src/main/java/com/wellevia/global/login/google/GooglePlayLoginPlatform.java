/*
 * Signs in to Google Play Games with the GMS sign-in client and reports the current player as a
 * ThirdLoginResult. checkConfig decrypts the web client id, initThird builds a single sign-in
 * client that asks for an ID token for that id, and thirdLogin starts its intent. onActivityResult
 * resolves the signed-in account and fetches the current player from the Games players client. It
 * then combines the player id with the account's token, profile and Google id. A cancelled sign-in
 * is reported as a cancel, and other failures as failures.
 */
package com.wellevia.global.login.google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

public class GooglePlayLoginPlatform extends BaseLoginPlatform {

    /**
     * Created once by initThird and used by thirdLogin and logout.
     */
    private GoogleSignInClient signInClient;
    /**
     * Decrypted in checkConfig. requestIdToken needs it, and the ID token is issued for this
     * client.
     */
    String webClientId;

    @Override
    protected boolean checkConfig() {
        try {
            String webClientIdKey = LoginManager.getInstance().getThirdAccountConfig()
                    .getGoogleConfig().getWebClientId();
            webClientId = CryptoUtil.decryptWithGameKey(webClientIdKey);
            Logger2.info("---GPLoginPlatform---googlePlay google_web_client_id: " + webClientId);
            // An empty id fails the check, so initThird and the sign-in intent never run.
            return !TextUtils.isEmpty(webClientId);
        } catch (Exception e) {
            Logger2.error("---GPLoginPlatform---googlePlay config error:" + e.toString());
            return false;
        }
    }

    @Override
    public void logout() {
        // The listener is bound to the activity, so it is dropped if that activity stops. The log
        // line runs whatever the sign-out outcome.
        signInClient.signOut().addOnCompleteListener((Activity) mContext, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Logger2.info("---GPLoginPlatform---Google Logout Success.");
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the request code used by thirdLogin belong to this flow.
        if (requestCode != 10002) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException for a failed or cancelled sign-in, which the catch
            // below handles.
            final GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                // A second asynchronous step: the player comes from the Games API using the
                // signed-in account.
                PlayersClient client = Games.getPlayersClient(mContext, account);
                Task<Player> playerTask = client.getCurrentPlayer();
                playerTask.addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(Task<Player> task) {
                        try {
                            Player player = task.getResult(ApiException.class);
                            if (player != null) {
                                String playerId = player.getPlayerId();
                                String token = account.getIdToken();
                                String name = account.getDisplayName();
                                String email = account.getEmail();
                                Uri uri = account.getPhotoUrl();
                                // A missing photo becomes an empty string rather than null.
                                String photoUrl = (uri == null) ? "" : uri.toString();
                                String googleId = account.getId();

                                Logger2.info("---GPLoginPlatform---Google Play User Info: "
                                        + "\ngpPlayerId: " + playerId
                                        + "\ngpName: " + name
                                        + "\ngpEmail: " + email
                                        + "\ngpAvatar: " + photoUrl
                                        + "\ngoogleId: " + googleId
                                );
                                // The player id goes in the first field and the account's Google
                                // id in the sixth, so the caller gets both ids.
                                ThirdLoginResult loginResult = ThirdLoginResult.create(playerId, token, name, email, photoUrl, googleId);
                                mThirdLoginCallback.onLoginSuccess(loginResult);
                            } else {
                                Logger2.error("---GPLoginPlatform---player = null");
                                mThirdLoginCallback.onLoginFail(new RuntimeException("Player is null"));
                            }
                        } catch (ApiException e) {
                            Logger2.info("---GPLoginPlatform---", e);
                            mThirdLoginCallback.onLoginFail(e);
                        }
                    }
                });
            } else {
                Logger2.error("---GPLoginPlatform---account = null");
                mThirdLoginCallback.onLoginFail(new RuntimeException("GoogleSignInAccount is null"));
            }
        } catch (ApiException e) {
            Logger2.error("---GPLoginPlatform---GP login fail/cancel, status code : " + e.getStatusCode() + " message : " + e.getMessage());
            Logger2.info("---GPLoginPlatform---", e);
            // Only the cancelled status counts as a cancel; every other status code is a failure.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                mThirdLoginCallback.onLoginCancel();
            } else {
                mThirdLoginCallback.onLoginFail(e);
            }
        } catch (Exception e) {
            // Catches any other exception from reading the result and reports it as a failure.
            Logger2.error("---GPLoginPlatform---GP login fail/cancel, status code :  message : " + e.getMessage());
            Logger2.info("---GPLoginPlatform---", e);
            mThirdLoginCallback.onLoginFail(e);
        }
    }

    @Override
    protected void thirdLogin() {
        // mContext must be an Activity. 10002 is the request code that onActivityResult checks.
        Intent intent = signInClient.getSignInIntent();
        ((Activity) mContext).startActivityForResult(intent, 10002);
    }

    @Override
    protected void initThird() {
        if (signInClient == null) {
            // Starts from the games sign-in defaults and adds profile, id, an ID token for
            // webClientId, and email, which supply the fields read in onActivityResult.
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestProfile().requestId();
            GoogleSignInOptions googleSignInOptions = builder.requestIdToken(webClientId).requestEmail().build();
            signInClient = GoogleSignIn.getClient(mContext, googleSignInOptions);
        }
    }
}
