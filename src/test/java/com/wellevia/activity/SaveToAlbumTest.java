/*
 * Checks that an image handed to the SDK as PNG bytes is saved to the album once the storage and
 * media read permissions are granted. The SDK is started against StubServer and an 8 by 8 bitmap
 * is encoded. The listener's result is then polled until it is set.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SaveToAlbumTest {

    @Test
    public void imageBytesAreSavedToTheAlbumOnceStorageIsGranted() throws Exception {
        ActivityTestSupport.start(new ActivityConfig.Builder());
        // Both the older storage permissions and the newer per-media ones are granted, so
        // whichever the running API level asks for is held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

        AtomicReference<String> result = new AtomicReference<>();
        ActivitySDK.getInstance().saveImageToPhotoAlbum(activity, png.toByteArray(), "shot.png", new ActivitySDK.ISaveAlbumPhotoListener() {
            @Override
            public void onFail(int code, String msg) {
                // The failure code and message are kept, so a failed assertion shows them.
                result.set(code + " " + msg);
            }

            @Override
            public void onSuccess() {
                result.set("saved");
            }
        });
        ActivityTestSupport.await(() -> result.get() != null);
        assertEquals("saved", result.get());
    }
}
