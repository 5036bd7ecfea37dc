/*
 * Stand-in for the TikTok app (com.zhiliaoapp.musically): its share screen, which the TikTok
 * OpenSDK's ShareApi.share opens (ACTION_SEND to the app, the request in its extras). The TikTok user
 * signed in on the phone posts the request's media at once: the app reads each picture (through the
 * game's FileProvider, which granted it read access) and answers the activity the request names as
 * TikTok does, with a new intent carrying the share's result (error code 0, or -3 and the error when
 * a picture can't be read), started in that activity's task, single top, so the running activity
 * gets it in onNewIntent. The phone has TikTok once SignInChannelsTest.installed puts it there.
 */
package stub.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tiktok.open.sdk.share.ShareApi;

import java.io.InputStream;

public class TikTokShareActivity extends Activity {
    public static final String PACKAGE = "com.zhiliaoapp.musically";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent answer = new Intent().setClassName(request.getStringExtra("caller_package"), request.getStringExtra("caller_activity"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(ShareApi.EXTRA_ERROR_CODE, 0);
        try {
            for (String path : request.getStringArrayListExtra("media_paths")) {
                try (InputStream in = getContentResolver().openInputStream(Uri.parse(path))) {
                    if (in.readAllBytes().length == 0) {
                        throw new java.io.IOException("empty picture " + path);
                    }
                }
            }
        } catch (java.io.IOException | RuntimeException e) {
            answer.putExtra(ShareApi.EXTRA_ERROR_CODE, -3).putExtra(ShareApi.EXTRA_ERROR_MSG, String.valueOf(e));
        }
        startActivity(answer);
        finish();
    }
}
