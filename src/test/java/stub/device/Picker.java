/*
 * Stand-in for the phone's picker, the system's photo picker and documents screen (Robolectric has
 * neither) that an app's GET_CONTENT, PICK or PICK_IMAGES request opens, itself or through the chooser:
 * pick(files) is the player picking those files there, of the types the request shows and as many as
 * it allows (several only with EXTRA_ALLOW_MULTIPLE, up to the photo picker's max count), leave() the
 * player leaving it. Each answers the pending request as the picker does: one file as the result's
 * data, several as its ClipData.
 */
package stub.device;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

public final class Picker {
    /**
     * Only these requests are answered as a picker's. Any other pending request is left as it is.
     */
    private static final List<String> PICKS = Arrays.asList(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK, MediaStore.ACTION_PICK_IMAGES);

    private Picker() {
    }

    /** Picks the files and leaves the picker; false when no picker shows or it can't pick them. */
    public static boolean pick(String... files) {
        Intent request = request();
        // Picking nothing, or more files than the request allows, answers nothing rather than
        // cutting the list short.
        if (request == null || files.length == 0 || files.length > max(request)) {
            return false;
        }
        ClipData picked = null;
        for (String file : files) {
            // The type is guessed from the name's extension. An unknown one gives null, which
            // shows() never matches.
            String type = URLConnection.guessContentTypeFromName(file);
            // A missing file or one of an unshown type ends the pick before any answer, so a
            // request is never answered with part of the files.
            if (!new File(file).isFile() || !shows(request, type)) {
                return false;
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(new File(file)));
            if (picked == null) {
                // The ClipData's description takes the first file's type only.
                picked = new ClipData(null, new String[]{type}, item);
            } else {
                picked.addItem(item);
            }
        }
        Intent result = new Intent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // One file goes back as data, several as ClipData, as the picker answers them.
        if (files.length == 1) {
            result.setData(picked.getItemAt(0).getUri());
        } else {
            result.setClipData(picked);
        }
        SystemScreen.answer(Activity.RESULT_OK, result);
        return true;
    }

    /** Leaves the picker with nothing picked; false when no picker shows. */
    public static boolean leave() {
        if (request() == null) {
            return false;
        }
        SystemScreen.answer(Activity.RESULT_CANCELED, null);
        return true;
    }

    /** The pending request when it is a picker's (through the chooser, the one the chooser offers), else null. */
    private static Intent request() {
        ShadowActivity.IntentForResult pending = SystemScreen.request();
        Intent request = pending == null ? null : pending.intent;
        // Through the chooser, the request the chooser offers is the one examined.
        if (request != null && Intent.ACTION_CHOOSER.equals(request.getAction())) {
            request = request.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        }
        return request != null && PICKS.contains(request.getAction()) ? request : null;
    }

    /** How many files the request lets the player pick. */
    private static int max(Intent request) {
        if (MediaStore.ACTION_PICK_IMAGES.equals(request.getAction())) {
            // Without EXTRA_PICK_IMAGES_MAX the photo picker allows one file.
            return request.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 1);
        }
        // Integer.MAX_VALUE stands for no limit.
        return request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) ? Integer.MAX_VALUE : 1;
    }

    /** Whether the picker shows files of the type: the request's type or, for any, its EXTRA_MIME_TYPES. */
    private static boolean shows(Intent request, String type) {
        String[] types = request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
        for (String shown : types != null ? types : new String[]{request.getType() != null ? request.getType() : "*/*"}) {
            if (type != null && ClipDescription.compareMimeTypes(type, shown)) {
                return true;
            }
        }
        return false;
    }
}
