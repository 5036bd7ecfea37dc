/*
 * Stand-in for the sign-in screens of the vendor account SDKs that Maven Central doesn't serve
 * (Huawei, Honor, LINE, Yandex, VK): the screen the SDK's sign-in intent opens. It signs in at once
 * and hands back, as its result, an account made from the request it got (vendor, client id,
 * scopes): a stable id for that client, a profile, a fresh authorization code, and a fresh token
 * the vendor's servers (the server stand-in) know as this account's.
 */
package stub.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import stub.server.LoginEndpoints;

public class StubSignInActivity extends Activity {
    public static final String VENDOR = "stub.vendor";
    public static final String CLIENT = "stub.client";
    public static final String SCOPES = "stub.scopes";
    public static final String ID = "stub.id";
    public static final String NAME = "stub.name";
    public static final String EMAIL = "stub.email";
    public static final String AVATAR = "stub.avatar";
    public static final String CODE = "stub.code";
    public static final String TOKEN = "stub.token";

    /** The sign-in intent an SDK stand-in hands to the game for this request. */
    public static Intent request(android.content.Context context, String vendor, String client, String scopes) {
        return new Intent(context, StubSignInActivity.class)
                .putExtra(VENDOR, vendor).putExtra(CLIENT, client).putExtra(SCOPES, scopes);
    }

    /** The account handed back for a request. */
    public static Intent account(Intent request) {
        String vendor = request.getStringExtra(VENDOR);
        String client = String.valueOf(request.getStringExtra(CLIENT));
        String id = vendor + "-" + Integer.toHexString((vendor + ":" + client).hashCode());
        return new Intent()
                .putExtra(VENDOR, vendor)
                .putExtra(ID, id)
                .putExtra(NAME, vendor + " player " + client)
                .putExtra(EMAIL, id + "@" + vendor + ".test")
                .putExtra(AVATAR, "https://" + vendor + ".test/avatar/" + id)
                .putExtra(CODE, "code-" + UUID.randomUUID())
                .putExtra(TOKEN, LoginEndpoints.signIn(id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, account(getIntent()));
        finish();
    }
}
