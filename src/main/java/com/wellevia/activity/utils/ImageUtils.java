/*
 * Static Android helpers that decode images, crop and recompress them, and store the results as
 * files or gallery entries. Decoding reads either through the content resolver (getBitmapFromUri)
 * or straight from a path. Under scoped storage some paths are routed through MediaStore or the
 * app's own Pictures directory instead. clipAndCompress center-crops a bitmap and re-encodes it as
 * JPEG, lowering quality until it fits a byte budget; its bytes feed bytesToImageFile or Base64.
 * createTempImage supplies the timestamped .jpg files that several writers fill. Gallery saves
 * branch on API level: below Q they copy into public DCIM and request a media scan, and from Q on
 * they insert a pending MediaStore row under Pictures, copy into it, then clear the pending flag.
 */
package com.wellevia.activity.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.View;

import com.wellevia.global.base.utils.FileUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Has no fields and no shared state, so every method depends only on its arguments and on device
 * storage.
 */
public class ImageUtils {

    /**
     * Called only by the six-argument saveBitmapToAlbum, on the API Q-and-later path, after the
     * copy succeeded and IS_PENDING was set back to 0; it receives the MediaStore row's uri.
     */
    public interface ImageSaveCallback {
        void onImageSaved(Uri uri);
    }

    /**
     * Expects options filled by a bounds-only decode. Returns 1 when the image fits both limits;
     * otherwise returns the smaller of the two rounded ratios, so the tighter axis stays near the
     * request. Example: 4000x3000 with 1000x1000 gives heightRatio 3 and widthRatio 4, so 3. A
     * very lopsided image can round one ratio to 0: 1000x10 against 500x500 gives min(2, 0) = 0.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = Math.min(widthRatio, heightRatio);
        }

        return inSampleSize;
    }

    /**
     * Decodes at full resolution with no sampling, so large images cost their full pixel memory.
     * Any Exception, including a failed open, is logged and turns into a null return;
     * OutOfMemoryError is an Error and is not caught here.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap image = null;

        try {
            // UriPathUtils.getPath is used only to build this log line; the decode below does not
            // depend on it.
            Logger.d("getBitmapFromUri uri = " + uri + ", path = "
                    + UriPathUtils.getPath(context, uri));
            final ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            // Closed only after decodeFileDescriptor has returned, because the decode reads from
            // this descriptor.
            parcelFileDescriptor.close();
        } catch (Exception e) {
            Logger.e("getBitmapFromUri Exception e = " + e.getMessage());
        }

        return image;
    }

    /**
     * The bounds pass and sample size apply to the direct decodeFile branches. Under scoped
     * storage, images that are not camera photos decode at full size.
     */
    private static Bitmap decodeSampledBitmap(Context context, String pathName, int reqWidth, int reqHeight, boolean isCameraPhoto) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without returning
        // pixels, so the return value is ignored here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        // Reset on the same options object so that the later decodeFile calls return real pixels
        // while keeping the computed sample size.
        options.inJustDecodeBounds = false;

        // Under scoped storage, camera photos in the app's own directory are decoded directly;
        // other paths are looked up through MediaStore.
        if (isScopedStorageEnabled()) {
            if (isCameraPhoto) {
                return BitmapFactory.decodeFile(pathName, options);
            } else {
                // getImageContentUri looks the path up by its DATA column and may insert a new
                // MediaStore row when the file exists but is not indexed yet.
                return getBitmapFromUri(context, getImageContentUri(context, pathName));
            }
        } else {
            return BitmapFactory.decodeFile(pathName, options);
        }
    }

    /**
     * Crops only when both dimensions exceed their limits; if just one does, the bitmap comes back
     * unchanged and unscaled. The box is centered with integer division, so an odd leftover pixel
     * goes to the right or bottom. Example: 1080x1920 clipped to 720x720 starts at x=180, y=600.
     * The returned bitmap may be the input itself, which clipAndCompress later recycles.
     */
    private static Bitmap clipCenter(Bitmap bitmap, int maxWidth, int maxHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // The first pair of arguments is the bitmap's size and the second pair is the requested
        // limits.
        Logger.d("original scale is %dx%d, bitmap scale is %dx%d.", bitmapWidth, bitmapHeight, maxWidth, maxHeight);

        if (bitmapWidth > maxWidth && bitmapHeight > maxHeight) {
            int startX = (bitmapWidth - maxWidth) / 2;
            int startY = (bitmapHeight - maxHeight) / 2;
            bitmap = Bitmap.createBitmap(bitmap, startX, startY, maxWidth, maxHeight);
        } else {
            Logger.w("don't need clip, original scale is %dx%d, bitmap scale is %dx%d.", bitmapWidth, bitmapHeight, maxWidth, maxHeight);
        }

        return bitmap;
    }


    /**
     * Measuring with UNSPECIFIED lets the view size itself to its content with no parent limit. It
     * is then laid out at the origin so drawing starts at 0,0, and drawn into a new ARGB_8888
     * bitmap of the measured size. A view that measures to zero width or height makes
     * Bitmap.createBitmap throw.
     */
    public static Bitmap convertViewToBitmap(View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);

        Logger.d("convertViewToBitmap view.getLeft() = " + view.getLeft() + ", view.getTop() = " + view.getTop());
        // Left and top are saved before the temporary layout at 0,0 overwrites them.
        final int left = view.getLeft();
        final int top = view.getTop();
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        // Layout is called again with the saved left and top, and requestLayout asks the parent
        // for a fresh pass.
        view.layout(left, top, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.requestLayout();
        return bitmap;
    }

    /**
     * Reads only the header through a bounds-only decode, then checks EXIF orientation. The pair
     * matches the displayed orientation: a 4000x3000 file tagged ROTATE_90 returns (3000, 4000).
     * Only the ROTATE_90 and ROTATE_270 tags swap the values. An EXIF read failure keeps
     * ORIENTATION_NORMAL, so the raw header size is returned.
     */
    public static Pair<Integer, Integer> getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;

        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Logger.e("getImageWidthHeight IOException e = " + e.getMessage());
        }

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            imgWidth = options.outHeight;
            imgHeight = options.outWidth;
        }

        return new Pair<>(imgWidth, imgHeight);
    }

    /**
     * 创建一个临时文件，用于保存图片
     */
    public static File createTempImage(Context context) {
        File imageFile = null;

        // The timestamp has one-second precision, but File.createTempFile inserts a unique part
        // between prefix and suffix, so two calls within the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Uses the app-specific external Pictures directory when storage reports "mounted",
        // otherwise the internal files directory.
        File storageDir = "mounted".equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                : context.getFilesDir();
        Logger.d("storageDir = " + (storageDir != null ? storageDir.getAbsolutePath() : "null"));

        try {
            // getExternalFilesDir can return null; the public Pictures directory is then used
            // instead, and this branch does not create it.
            if (storageDir == null) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            } else {
                // 目录不存在的话，就创建目录
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
            }
            // An IOException here leaves imageFile null, so every caller must handle a null file.
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            Logger.e("createTempImage IOException e = " + e.getMessage());
        }


        Logger.d("createTempImage imageFile = " + imageFile);
        return imageFile;
    }

    /**
     * 将uri转为文件
     */
    public static File uriToImageFile(Context context,
                                      Uri uri, int maxWidth, int maxHeight, int maxSize) {
        // A null uri, or one whose string form is empty, is rejected before any decoding.
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            Logger.e("imgPath is null!!!");
            return null;
        }

        // Decodes at full size, crops when both limits are positive, and compresses toward maxSize
        // KiB; null bytes mean the decode or encode failed.
        byte[] bytes = clipAndCompress(getBitmapFromUri(context, uri), maxWidth, maxHeight, maxSize);
        if (bytes == null) {
            return null;
        }

        return bytesToImageFile(context, bytes);
    }

    /**
     * Writes the decoded bytes into a new temp file from createTempImage. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which neither catch clause handles. A write
     * failure is only logged, and the file is still returned.
     */
    private static File saveBase64ToFile(Context context, String base64Str) {
        /*把图片转换为实体文件*/
        File file = createTempImage(context);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            /*解码*/
            os.write(Base64.decode(base64Str, Base64.NO_WRAP));
            os.flush();
        } catch (FileNotFoundException e) {
            Logger.e("base64ToImg FileNotFoundException e = " + e.getMessage());
        } catch (IOException e) {
            Logger.e("base64ToImg IOException e = " + e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.e("base64ToImg finally IOException e = " + e.getMessage());
                }
            }
        }
        return file;
    }

    /**
     * base64图片字符串转为文件
     */
    public static File base64ToCompressedFile(Context context,
                                              String base64Str, int maxWidth, int maxHeight, int maxSize) {
        // Pipeline: Base64 to temp file, temp file to bitmap, crop and compress, then write to a
        // second temp file and delete the first.
        File file = saveBase64ToFile(context, base64Str);
        Logger.d("base64ToImg: " + file.getAbsolutePath());

        String path = file.getAbsolutePath();
        if (TextUtils.isEmpty(path)) {
            Logger.e("imgPath is null!!!");
            return null;
        }

        Bitmap bitmap = null;
        try {
            // queryBitmapInDir finds the file only if it sits directly in the app's external
            // Pictures directory, which is where createTempImage puts it when storage is mounted;
            // otherwise it returns null and so does this method.
            if (isScopedStorageEnabled()) {
                bitmap = queryBitmapInDir(context, Environment.DIRECTORY_PICTURES, path);
            } else {
                bitmap = BitmapFactory.decodeFile(path);
            }

        } catch (OutOfMemoryError e) {
            Logger.e("OutOfMemoryError=" + e.getMessage());
            try {
                bitmap = decodeSampledBitmap(context, path, maxWidth, maxHeight, true);
            } catch (OutOfMemoryError e2) {
                Logger.e("OutOfMemoryError=" + e2.getMessage());
            }
            if (bitmap != null) {
                Logger.e("After sample clip: " + " width=" + bitmap.getWidth()
                        + " Height=" + bitmap.getHeight() + " Size=" + bitmap.getByteCount() + " path="
                        + path);

            }
        }

        // clipAndCompress recycles the bitmap it encodes, so bitmap must not be used after this
        // call.
        byte[] bytes = clipAndCompress(bitmap, maxWidth, maxHeight, maxSize);
        if (bytes == null) {
            return null;
        }

        File result = bytesToImageFile(context, bytes);
        // The intermediate file is deleted only after the compressed copy has been written.
        boolean delete = file.delete();
        Logger.d("delete = " + delete);

        return result;
    }

    /**
     * Only builds the path; it creates neither the directories nor the file. The internal cache is
     * chosen only when storage is both not mounted and removable; otherwise the external cache is
     * used, falling back to the internal cache when getExternalCacheDir returns null. The result
     * is <cache>/<imageDirectoryName>/<imageName>.
     */
    public static File getCacheImageFile(Context context, String imageDirectoryName, String imageName) {
        String cachePath;
        if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = (context.getExternalCacheDir() != null ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath());
        }

        File f = new File(cachePath + File.separator + imageDirectoryName + File.separator + imageName);
        return f;
    }

    /**
     * Returns null for a null context or when no temp file can be made. A write failure still
     * returns the file, so it may be partial or empty.
     */
    public static File bytesToImageFile(Context context, byte[] bytes) {
        File file;

        if (context == null) {
            Logger.e("context is null, can't create temp picture");
            return null;
        }

        // The application context is passed on, so the file location does not depend on the
        // caller's Activity.
        file = createTempImage(context.getApplicationContext());
        if (file == null) {
            return null;
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            Logger.e("bytes2Img FileNotFoundException e =" + e.getMessage());
        } catch (IOException e) {
            Logger.e("bytes2Img IOException e =" + e.getMessage());
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Logger.e("bytes2Img finally IOException e =" + e.getMessage());
            }
        }

        return file;
    }

    /**
     * Each byte is masked to 0..255 and written as lowercase hex, padded to two digits: {0x0A,
     * 0xFF} becomes "0aff". Null or empty input returns null instead of an empty string.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        int intValue;
        String hexString;
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                intValue = bytes[i] & 0xFF;
                hexString = Integer.toHexString(intValue);
                if (hexString.length() < 2) {
                    buf.append(0);
                }
                buf.append(hexString);
            }
        } else {
            return null;
        }
        return buf.toString();
    }

    /**
     * True on API 29 and later unless the app runs with legacy external storage, the mode in which
     * direct path access still works.
     */
    public static boolean isScopedStorageEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    /**
     * Same as the full overload with no callback.
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap,
                                            Bitmap.CompressFormat format, File tmpFile,
                                            boolean needDeleteBitmap) {
        return saveBitmapToAlbum(context, bitmap, format, tmpFile, needDeleteBitmap, null);
    }

    /**
     * Below API Q the bitmap argument is not written: tmpFile's existing bytes are copied as they
     * are, so the caller must have already saved the image into tmpFile. From Q on, the bitmap is
     * compressed into tmpFile at quality 100 and then copied into MediaStore. tmpFile is deleted
     * on both paths.
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap,
                                            Bitmap.CompressFormat format, File tmpFile,
                                            boolean needDeleteBitmap, ImageSaveCallback callback) {
        Logger.d("savePhotoAlbum.");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The millisecond prefix keeps repeated saves of the same temp name from overwriting
            // each other in DCIM.
            File saveImgFile = new File(sdCard, System.currentTimeMillis() + "_" + tmpFile.getName());

            FileInputStream inputStream = null;
            try {
                FileUtil.createFileIfAbsent(saveImgFile);

                FileOutputStream fileOutputStream = null;
                inputStream = new FileInputStream(tmpFile);
                try {
                    fileOutputStream = new FileOutputStream(saveImgFile);

                    int byteCount = 0;
                    byte[] bytes = new byte[1024];
                    // read returns -1 at end of stream; the loop also stops on a 0-byte read.
                    while ((byteCount = inputStream.read(bytes)) > 0) {
                        Logger.d("size = " + byteCount);
                        fileOutputStream.write(bytes, 0, byteCount);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }

                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException e) {
                Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
            }

            // 通知图库更新
            MediaScannerConnection.scanFile(context, new String[]{ saveImgFile.getAbsolutePath() }, new String[]{ "image/*" },
                    new MediaScannerConnection.MediaScannerConnectionClient() {

                        public void onMediaScannerConnected() {
                            Logger.d("onMediaScannerConnected");
                        }

                        public void onScanCompleted(String path, Uri uri) {
                            Logger.d("onScanCompleted path = " + path + ", uri = " + uri);
                        }
                    });

            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
            // The result reports only that the target exists, not that the copy completed, since
            // copy errors above are logged and not rethrown.
            return saveImgFile.exists();
        }

        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tmpFile));
            bitmap.compress(format, 100, bufferedOutputStream);
            bufferedOutputStream.close();

            // 保存图片后回收bitmap
            if (!bitmap.isRecycled() && needDeleteBitmap) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
        }

        Logger.d("ContentValues insert.");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, tmpFile.getName());
        Logger.d("savePhotoAlbum file.getName() = " + tmpFile.getName());
        // The MIME type is guessed from the file name's extension; for example a .jpg name yields
        // image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, java.net.URLConnection.guessContentTypeFromName(tmpFile.getName()));
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // IS_PENDING=1 keeps the new item hidden from other apps until the copy finishes and the
        // flag is cleared below.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        final Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }

        try {
            try {
                final OutputStream outputStream = resolver.openOutputStream(uri);
                final FileInputStream is = new FileInputStream(tmpFile);
                // android.os.FileUtils.copy exists only on API 29 and later; the version check
                // above keeps older devices out of this path.
                FileUtils.copy(is, outputStream);
                is.close();
                outputStream.close();

                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);

                if (callback != null) {
                    callback.onImageSaved(uri);
                }
            } catch (IOException e) {
                Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
                // A failed copy deletes the pending row so that no empty gallery entry remains.
                resolver.delete(uri, null, null);
                return false;
            }
        } catch (Throwable e) {
            return false;
        } finally {
            // Runs on every exit from the try, including the success path and both false returns,
            // so the temp file never outlives this call.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }

        return true;
    }

    /**
     * Keeps the source file after copying.
     */
    public static boolean saveFileToAlbum(Context context, File srcFile) {
        return saveFileToAlbum(context, srcFile, false);
    }

    /**
     * Copies srcFile's bytes unchanged into the gallery: DCIM with a timestamp prefix below API Q,
     * or a pending MediaStore row under Pictures from Q on. needDelete controls whether the source
     * is removed afterwards. A null context, a null file or a missing file returns false before
     * any work.
     */
    public static boolean saveFileToAlbum(Context context, File srcFile, boolean needDelete) {

        if (srcFile == null || context == null || !srcFile.exists()) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File saveImgFile = new File(sdCard, System.currentTimeMillis() + "_" + srcFile.getName());

            FileInputStream inputStream = null;
            try {
                FileUtil.createFileIfAbsent(saveImgFile);

                FileOutputStream fileOutputStream = null;
                inputStream = new FileInputStream(srcFile);
                try {
                    fileOutputStream = new FileOutputStream(saveImgFile);

                    int byteCount = 0;
                    byte[] bytes = new byte[1024];
                    while ((byteCount = inputStream.read(bytes)) > 0) {
                        Logger.d("size = " + byteCount);
                        fileOutputStream.write(bytes, 0, byteCount);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }

                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        Logger.e("savePhotoAlbum finally IOException e = " + e.getMessage());
                    }
                }
            } catch (IOException e) {
                Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
            }

            // 通知图库更新
            MediaScannerConnection.scanFile(context, new String[]{ saveImgFile.getAbsolutePath() }, new String[]{ "image/*" },
                    new MediaScannerConnection.MediaScannerConnectionClient() {

                        public void onMediaScannerConnected() {
                            Logger.d("onMediaScannerConnected");
                        }

                        public void onScanCompleted(String path, Uri uri) {
                            Logger.d("onScanCompleted path = " + path + ", uri = " + uri);
                        }
                    });

            // The source is removed only on request, after the copy attempt and the scan request.
            if (needDelete && srcFile != null && srcFile.exists()) {
                srcFile.delete();
            }
            return saveImgFile.exists();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, srcFile.getName());
        Logger.d("savePhotoAlbum file.getName() = " + srcFile.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, java.net.URLConnection.guessContentTypeFromName(srcFile.getName()));
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        final Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }

        try {
            try {
                final OutputStream outputStream = resolver.openOutputStream(uri);
                final FileInputStream is = new FileInputStream(srcFile);
                FileUtils.copy(is, outputStream);
                is.close();
                outputStream.close();

                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } catch (IOException e) {
                Logger.e("savePhotoAlbum Exception e = " + e.getMessage());
                resolver.delete(uri, null, null);
                return false;
            }
        } catch (Throwable e) {
            return true;
        } finally {
            // Runs on every exit from the try, so with needDelete the source is removed even when
            // the copy failed.
            if (needDelete && srcFile.exists()) {
                srcFile.delete();
            }
        }

        return true;
    }

    /**
     * Writes JPEG at the given quality and creates missing parent directories. On success the
     * bitmap is recycled, so the caller must not draw it afterwards. A null bitmap, or a path
     * without a parent, ends in the catch and yields false.
     */
    public static boolean saveBitmapToPath(Bitmap bitmap, String saveFilePath, int quality) {
        boolean result = false;
        try {
            if (bitmap.isRecycled() || TextUtils.isEmpty(saveFilePath)) {
                return false;
            }

            File saveFile = new File(saveFilePath);
            if (!saveFile.getParentFile().exists()) {
                saveFile.getParentFile().mkdirs();
            }
            saveFile.deleteOnExit();
            // The return value of createNewFile is ignored; FileOutputStream truncates an existing
            // file anyway.
            saveFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();
            result = true;

        } catch (Exception e) {
            Logger.e("saveBitmap Exception e = " + e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Core of the URI and Base64 helpers. Crops only when both limits are positive, encodes JPEG
     * at quality 100, then re-encodes at lower quality while the result exceeds maxSize KiB.
     * Whatever it encodes is recycled at the end, which is the caller's own bitmap when no crop
     * took place. The result can still exceed the budget if quality reaches 0 first.
     */
    private static byte[] clipAndCompress(Bitmap inputBmp, int maxWidth, int maxHeight, int maxSize) {
        if (inputBmp == null) {
            Logger.e("clipAndCompress bitmap null!");
            return null;
        }

        Logger.d("clip: %dx%d, size: %d, path: %s", maxWidth, maxHeight, maxSize, inputBmp.toString());

        Bitmap clipCenter = null;
        if (maxWidth > 0 && maxHeight > 0) {
            clipCenter = clipCenter(inputBmp, maxWidth, maxHeight);
        } else {
            clipCenter = inputBmp;
        }

        byte[] bytes = null;
        byte[] realBytes = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int defaultQuality = 100;

        if (clipCenter != null) {
            //使用默认质量进行压缩
            clipCenter.compress(Bitmap.CompressFormat.JPEG, defaultQuality, stream);
            realBytes = stream.toByteArray();
        }
        Logger.v("length = " + (realBytes == null ? "null" : realBytes.length));

        if (realBytes == null) {
            return null;
        }

        bytes = realBytes;
        // maxSize is in KiB: 200 gives 204800 bytes. Zero or negative disables the loop. Values
        // from 2097152 upward overflow the shift into zero or a negative number and also disable
        // it.
        int maxByteSize = maxSize > 0 ? (maxSize << 10) : -1;
        int compressInt = defaultQuality;
        int step = 1;
        //超过大小进行压缩
        while (maxByteSize > 0 && bytes.length > maxByteSize && compressInt > 0) {

            //每次缩小step
            compressInt -= step;

            stream = new ByteArrayOutputStream();

            // compressInt can drop below zero after a large step; the clamp keeps the quality
            // argument valid, and the loop condition then ends the loop.
            clipCenter.compress(Bitmap.CompressFormat.JPEG, Math.max(compressInt, 0), stream);
            bytes = stream.toByteArray();
            Logger.v("maxSize is %d, quality is %d, step is %d, bytes.length is %d", maxByteSize, compressInt, step, bytes.length);

            //计算上一次剩余的是否超过2倍，超过2倍
            int temp = bytes.length / maxByteSize;
            if (temp > 2) {
                step = temp;
                continue;
            }

            if (step > 2) {
                step--;
            }
        }

        // The stream holds the final bytes, so recycling the bitmap is done only after the last
        // compress.
        if (!clipCenter.isRecycled()) {
            clipCenter.recycle();
        }
        try {
            stream.close();
        } catch (IOException e) {
            Logger.e("clipAndCompress IOException e = " + e.getMessage());
        }

        return bytes;
    }

    /**
     * Searches only the direct children of the app's external directory for dirType, not
     * subdirectories, and matches the absolute path exactly before decoding at full size. Returns
     * null when the path is empty, the directory is missing, nothing matches or an Exception
     * occurs. OutOfMemoryError is not an Exception, so it reaches the caller, where
     * base64ToCompressedFile catches it.
     */
    public static Bitmap queryBitmapInDir(Context context, String dirType, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            File filesDir = context.getExternalFilesDir(dirType);
            if (filesDir != null && filesDir.exists() && filesDir.isDirectory()) {
                File[] files = filesDir.listFiles();
                if (files == null) {
                    return null;
                }

                for (File child : files) {
                    String filePath = child.getAbsolutePath();
                    if (child.isFile() && path.equals(filePath)) {
                        Logger.d("querySignImageBox path=" + filePath);
                        return BitmapFactory.decodeFile(child.getPath());
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("querySignImageBox Exception e = " + e.getMessage());
        }

        return null;
    }

    /**
     * Looks up the row whose DATA column equals absPath and builds a content uri from its _ID. If
     * there is no row but the file exists, a new row is inserted with that path and an image/jpg
     * MIME type, and the insert result is returned. Otherwise the result is null. The cursor is
     * closed on each branch.
     */
    public static Uri getImageContentUri(Context context, String absPath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{ MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[]{ absPath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            Logger.d("getImageContentUri id=" + id);
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (new File(absPath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absPath);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                if (cursor != null) {
                    cursor.close();
                }
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
        }
    }

    /**
     * Works like createTempImage but picks the name from the content: PNG data gets a PNG_ prefix
     * and .png suffix, and everything else, including gif or bmp, gets .jpg. Returns null when the
     * file cannot be created; a write failure still returns the file. bytes must hold at least
     * four entries, since getImageExtension copies the first four.
     */
    public static File saveBytesAsTempImage(Context context, byte[] bytes) {
        File imageFile = null;

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String type = getImageExtension(bytes);
        boolean isPNG = TextUtils.equals("png", type);
        String imageFileName = (isPNG ? "PNG_" : "JPEG_") + timeStamp + "_";
        File storageDir = "mounted".equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                : context.getFilesDir();
        Logger.d("storageDir = " + (storageDir != null ? storageDir.getAbsolutePath() : "null"));

        FileOutputStream outputStream = null;
        try {
            if (storageDir == null) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            } else {
                // 目录不存在的话，就创建目录
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
            }
            imageFile = File.createTempFile(imageFileName, isPNG ? ".png" : ".jpg", storageDir);
        } catch (IOException e) {
            Logger.e("createTempImage IOException e = " + e.getMessage());
            return null;
        }

        try {
            outputStream = new FileOutputStream(imageFile);
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    // ignore
                }
            }
        }

        Logger.d("createTempImage imageFile = " + imageFile);

        return imageFile;
    }

    /**
     * Returns an empty string instead of null when decoding or compression fails; the output is a
     * single line because of NO_WRAP.
     */
    public static String uriToBase64(Context context, Uri bitmapUri, int maxWidth, int maxHeight, int maxSize) {
        byte[] bytes = clipAndCompress(getBitmapFromUri(context, bitmapUri), maxWidth, maxHeight, maxSize);
        return bytes != null ? Base64.encodeToString(bytes, Base64.NO_WRAP) : "";
    }

    /**
     * Turns the first four bytes into uppercase hex and tests the known signatures in order, so
     * the first match wins. Null input, or no match, falls back to "jpg".
     */
    public static String getImageExtension(byte[] bytes) {
        if (bytes != null) {
            byte[] b = new byte[4];
            System.arraycopy(bytes, 0, b, 0, b.length);
            String type = bytesToHex(b).toUpperCase();
            if (type.contains("FFD8FF")) {
                return "jpg";
            } else if (type.contains("89504E47")) {
                return "png";
            } else if (type.contains("47494638")) {
                return "gif";
            } else if (type.contains("424D")) {
                return "bmp";
            }
        }
        return "jpg";
    }

    /**
     * Same flow as saveBitmapToPath but writes PNG, removes any existing file first, and does not
     * recycle the bitmap. Exceptions yield false.
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, String saveFilePath, int quality) {
        boolean result = false;
        try {
            if (bitmap.isRecycled() || TextUtils.isEmpty(saveFilePath)) {
                return false;
            }

            File saveFile = new File(saveFilePath);
            if (!saveFile.getParentFile().exists()) {
                saveFile.mkdirs();
            }

            saveFile.delete();
            saveFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
            fos.flush();
            fos.close();
            result = true;

        } catch (Exception e) {
            Logger.e("saveBitmapWhenPng Exception e = " + e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Only builds a path under persistent storage: the internal files directory when storage is
     * not mounted and removable, otherwise the app's external Pictures directory.
     */
    public static File getFilesImageFile(Context context, String imageDirectoryName, String imageName) {
        String cachePath;
        if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            cachePath = context.getFilesDir().getPath();
        } else {
            cachePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        }

        File f = new File(cachePath + File.separator + imageDirectoryName + File.separator + imageName);
        return f;
    }

    /**
     * The file at path is kept after copying.
     */
    public static boolean saveFilePathToAlbum(Context context, String path) {
        return saveFileToAlbum(context, new File(path), false);
    }

    /**
     * Writes the bytes to a new .jpg temp file, then hands it to saveFileToAlbum with needDelete
     * set, so the temp file is removed after the copy attempt. The .jpg name sets the guessed MIME
     * type on API Q and later, whatever the bytes contain.
     */
    public static boolean saveBytesToAlbum(Context context, byte[] bytes) {
        if (bytes == null || context == null) {
            return false;
        }

        File file = createTempImage(context);
        if (file == null) {
            return false;
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (IOException e) {
            if(fileOutputStream != null){
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    return false;
                }
            }

            return false;
        }


        return saveFileToAlbum(context, file, true);
    }
}
