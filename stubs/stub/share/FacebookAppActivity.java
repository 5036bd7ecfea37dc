/*
 * Stand-in for the Facebook app (com.facebook.katana): the platform screen the Facebook SDK's native
 * dialogs open in it (action com.facebook.platform.PLATFORM_ACTIVITY), and its PlatformProvider,
 * which answers the platform protocol versions the app speaks (Versions). The Facebook user signed
 * in on the phone posts a share dialog's photos at once: the app reads each photo the request names
 * (through the game's FacebookContentProvider) and answers the request through the platform
 * protocol with the post's id (the user's id, then the post's number); a photo it can't read ends
 * the share in an error. Other requests it leaves unanswered. The phone has the app once
 * SignInChannelsTest.installed puts it there.
 */
package stub.share;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.internal.NativeProtocol;

import java.io.InputStream;
import java.util.ArrayList;

public class FacebookAppActivity extends Activity {
    public static final String PACKAGE = "com.facebook.katana";
    /** The Facebook user signed in on the phone. */
    static final String USER = "fb-player";
    /** The posts the user made, numbering the next one. */
    private static int posts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = NativeProtocol.getMethodArgumentsFromIntent(getIntent());
        ArrayList<String> photos = args == null ? null : args.getStringArrayList("PHOTOS");
        if (NativeProtocol.ACTION_FEED_DIALOG.equals(getIntent().getStringExtra(NativeProtocol.EXTRA_PROTOCOL_ACTION)) && photos != null) {
            Bundle posted = new Bundle();
            FacebookException error = null;
            try {
                for (String photo : photos) {
                    try (InputStream in = getContentResolver().openInputStream(Uri.parse(photo))) {
                        if (in.readAllBytes().length == 0) {
                            throw new java.io.IOException("empty photo " + photo);
                        }
                    }
                }
                posted.putString("completionGesture", "post");
                posted.putString("postId", USER + "_" + ++posts);
            } catch (java.io.IOException | RuntimeException e) {
                error = new FacebookException(e);
            }
            setResult(RESULT_OK, NativeProtocol.createProtocolResultIntent(getIntent(), error == null ? posted : null, error));
        }
        finish();
    }

    /** The app's PlatformProvider: the platform protocol versions it speaks. */
    public static class Versions extends ContentProvider {
        private static final int[] VERSIONS = {20121101, 20130502, 20130618, 20131024, 20131107, 20140204, 20140313,
                20140324, 20140701, 20141001, 20141028, 20141107, 20141218, 20150401, 20150702, 20160327, 20161017,
                20170213, 20170411, 20170417, 20171115, 20210906};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor versions = new MatrixCursor(new String[]{"version"});
            for (int version : VERSIONS) {
                versions.addRow(new Object[]{version});
            }
            return versions;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
