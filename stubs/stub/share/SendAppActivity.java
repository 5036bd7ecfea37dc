/*
 * Stand-in for the send apps (VK, Instagram, X, LINE, Discord, Telegram): the screen of each that
 * takes what another app sends it (ACTION_SEND, text or a picture), on the phone once
 * SignInChannelsTest.installed puts the app's package there. It reads what it was sent, the text
 * (EXTRA_TEXT) or the picture (EXTRA_STREAM) through the content URI the sender granted it (the
 * SDK's FileProvider), and shows it under the app's name, the picture with its name and size;
 * "Send" sends it, the app's result OK; back leaves it, cancelled. A picture it can't read it
 * doesn't show or send: it closes, cancelled.
 */
package stub.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class SendAppActivity extends Activity {
    /** The send apps' packages, with the names the phone shows them under. */
    public static final Map<String, String> APPS = Map.of("com.vkontakte.android", "VK",
            "com.instagram.android", "Instagram", "com.twitter.android", "X", "jp.naver.line.android", "LINE",
            "com.discord", "Discord", "org.telegram.messenger", "Telegram");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent sent = getIntent();
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.WHITE);
        TextView app = new TextView(this);
        app.setText(APPS.get(getComponentName().getPackageName()));
        screen.addView(app);
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        TextView text = new TextView(this);
        if (picture == null) {
            text.setText(sent.getStringExtra(Intent.EXTRA_TEXT));
        } else {
            byte[] bytes;
            try (InputStream in = getContentResolver().openInputStream(picture)) {
                bytes = in.readAllBytes();
            } catch (IOException unreadable) {
                finish();
                return;
            }
            ImageView image = new ImageView(this);
            image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            screen.addView(image);
            text.setText(picture.getLastPathSegment() + ", " + bytes.length + " bytes");
        }
        screen.addView(text);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        screen.addView(send);
        setContentView(screen);
    }
}
