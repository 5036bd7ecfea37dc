/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.wellevia.album.CropRatio;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The file work of the actions, and the headless fragment that gets the picker's answer. */
final class MediaFiles {
    static final int ERROR_CANCEL = -1;
    static final int ERROR_FILE = -2;
    static final int ERROR_LIMIT = -3;
    static final int ERROR_LICENCE = -4;

    interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    /** Starts {@code intent} for a result through a headless fragment of the activity. */
    static void startForResult(Activity activity, Intent intent, ResultListener listener) {
        ResultFragment fragment = new ResultFragment();
        fragment.intent = intent;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "wellevia_album_" + System.nanoTime()).commitAllowingStateLoss();
    }

    public static class ResultFragment extends Fragment {
        Intent intent;
        ResultListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, 0x6A1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener != null) {
                listener.onResult(resultCode, data);
            }
        }
    }

    static File newFile(Context context, String ext) {
        File dir = new File(context.getCacheDir(), "wellevia_album");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + "." + ext);
    }

    /** Copies the picked uri into the album's cache folder and reads what it is. */
    static MediaInfo fromUri(Context context, Uri uri) throws IOException {
        String mime = context.getContentResolver().getType(uri);
        if (mime == null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        boolean video = mime != null && mime.startsWith("video/");
        String ext = mime != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) : null;
        File file = newFile(context, ext != null ? ext : (video ? "mp4" : "jpg"));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return describe(file.getAbsolutePath(), video ? MediaType.VIDEO : MediaType.IMAGE);
    }

    static MediaInfo describe(String path, MediaType type) {
        MediaInfo info = new MediaInfo();
        info.path = path;
        info.mediaType = type.mediaType;
        if (type == MediaType.VIDEO) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                info.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                info.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            info.width = Math.max(options.outWidth, 0);
            info.height = Math.max(options.outHeight, 0);
        }
        return info;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String save(Context context, Bitmap bitmap, int quality) throws IOException {
        File file = newFile(context, "jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file.getAbsolutePath();
    }

    /** A centred crop of the image to the ratio (RATIO_0_0 keeps it whole), as a new file. */
    static MediaInfo crop(Context context, String path, CropRatio ratio) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratio != null && ratio.width > 0 && ratio.height > 0) {
            if (width * ratio.height > height * ratio.width) {
                width = height * ratio.width / ratio.height;
            } else {
                height = width * ratio.height / ratio.width;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        return describe(save(context, cropped, 95), MediaType.IMAGE);
    }

    /** Writes a JPEG copy under the size limit (bytes) into compressPath; 0 means no limit. */
    static void compress(Context context, MediaInfo info, long limit) throws IOException {
        if (!info.isImage() || limit <= 0 || new File(info.path).length() <= limit) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(info.path);
        if (bitmap == null) {
            return;
        }
        for (int quality = 90; quality >= 10; quality -= 20) {
            String compressed = save(context, bitmap, quality);
            info.compressPath = compressed;
            if (new File(compressed).length() <= limit) {
                return;
            }
        }
    }

    /** The video's first frame as a JPEG in coverPath. */
    static void cover(Context context, MediaInfo info) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(info.path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                throw new IOException("no frame in " + info.path);
            }
            info.coverPath = save(context, frame, 90);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private MediaFiles() {
    }
}
