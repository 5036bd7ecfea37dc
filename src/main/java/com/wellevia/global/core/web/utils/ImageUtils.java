/*
 * Turns an image, given either as a content Uri or as a Base64 string, into JPEG bytes. The bytes
 * can be center-cropped and re-encoded at falling quality until they fit a kilobyte limit, and are
 * then returned as a Base64 string or written to a new temporary file. Each entry point first
 * decodes a Bitmap, by file descriptor, by path, by directory lookup, or with a sampled decode
 * after an out-of-memory error. It then hands the Bitmap to compressBitmap, which crops,
 * compresses and recycles the bitmap it ends up encoding. Temporary files all come from
 * createTempImageFile, and failures come back as null or an empty string rather than as
 * exceptions.
 */
package com.wellevia.global.core.web.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.activity.utils.UriUtils;
import com.wellevia.global.base.utils.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * 读取uri对应的图片，根据参数clipWidth和clipHeight截取图片并压缩，转成base64字符串
     * @param context 上下文
     * @param imgUri 原始图片
     * @param clipWidth 截取图片的宽度
     * @param clipHeight 截取图片的高度
     * @param maxSize 最大尺寸 kb
     * @return 返回要截取修改后的图片base64的字符串，失败时返回空字符串
     */
    public static String uriToBase64(Context context, Uri imgUri, int clipWidth, int clipHeight, int maxSize) {
        // Stays empty when the Uri cannot be decoded or compression yields nothing, so callers
        // must treat "" as failure.
        String base64Str = "";
        Bitmap bitmap = getBitmapFromUri(context, imgUri);

        // A clip size of zero or less on either side skips cropping, and a maxSize of zero or less
        // skips the size loop, leaving a single quality-100 encode.
        byte[] bytes = compressBitmap(bitmap, clipWidth, clipHeight, maxSize);
        // Here has pic file
        if (bytes != null) {
            // NO_WRAP keeps the output on one line, with no line breaks inserted every 76
            // characters.
            base64Str = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }

        return base64Str;
    }

    /**
     * 根据clip centre 截取图片
     * @param originBitmap 源bitmap
     * @param clipWidth bitmap.width
     * @param clipHeight bitmap.height
     * @return bitmap
     */
    private static Bitmap clipCenter(Bitmap originBitmap, int clipWidth, int clipHeight) {
        int w = originBitmap.getWidth();
        int h = originBitmap.getHeight();
        Logger2.debug("original scale is " + w + "x" + h + ", bitmap scale is " + clipWidth + "x" + clipHeight);

        // Crops only when the source is larger than the target on both axes; otherwise the bitmap
        // is returned unchanged, with no scaling.
        if (w > clipWidth && h > clipHeight) {
            // Integer halves center the crop, e.g. 1001x800 cropped to 600x600 gives x=200 and
            // y=100, so an odd leftover pixel falls on the right edge.
            int x = (w - clipWidth) / 2;
            int y = (h - clipHeight) / 2;
            return Bitmap.createBitmap(originBitmap, x, y, clipWidth, clipHeight);
        }

        Logger2.warn("don't need clip, original scale is " + w + "x" + h + ",bitmap scale is " + clipWidth + "x" + clipHeight);

        return originBitmap;
    }

    /**
     * 通过文件描述符从uri读取bitmap
     * @param context 上下文
     * @param uri uri
     * @return Bitmap，失败时返回null
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap image = null;
        try {
            Logger2.debug("wp_log_consolegetBitmapFromUri uri=" + uri);
            // The resolved path is only logged; decoding below goes through the content resolver
            // with the Uri itself.
            String path = UriUtils.getPath(context, uri);
            Logger2.debug("wp_log_consolegetBitmapFromUri path=" + path);

            // Any exception while opening or decoding, such as a missing file, is caught and the
            // method returns null.
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // Decodes at full resolution with no sampling, so very large images need their whole
            // pixel buffer in memory.
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 根据图片文件路径获取媒体库中的content uri，不存在时插入媒体库
     * @param context 上下文
     * @param imgUri 图片文件路径
     * @return Uri，文件不存在时返回null
     */
    public static Uri getImageContentUri(Context context, String imgUri) {
        // Looks the file up in MediaStore by its absolute path in the DATA column.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{imgUri}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            Logger2.debug("wp_log_consolegetImageContentUri id=" + id);

            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // When the path is not indexed but the file exists, it is registered with MediaStore
            // and the Uri from insert is returned.
            File imgFile = new File(imgUri);

            if (imgFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imgUri);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 将byte数组写入文件
     * @param context 上下文
     * @param bytes bytes
     */
    private static File writeBytesToFile(Context context, byte[] bytes) {
        FileOutputStream out = null;

        if (context == null) {
            Logger2.error("context is null, can't create temp picture");
            return null;
        }

        // Uses the application context so the temp directory does not depend on an Activity.
        File picFile = createTempImageFile(context.getApplicationContext());
        if (picFile == null) {
            return null;
        }

        // Write errors are only printed; the file is still returned, so its content can be empty
        // or partial.
        try {
            out = new FileOutputStream(picFile);
            out.write(bytes);
            out.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return picFile;
    }

    /**
     * 剪切图片，根据传入uri，和截取尺寸
     * @param context 上下文
     * @param imgUri uri
     * @param clipWidth bitmap.width
     * @param clipHeight bitmap.height
     * @param maxSize kb
     * @return file
     */
    public static File saveUriAsFile(Context context, Uri imgUri,
                                     int clipWidth, int clipHeight,
                                     int maxSize) {
        // Rejects a null or empty Uri before any decoding is attempted.
        if (imgUri == null || TextUtils.isEmpty(imgUri.toString())) {
            Logger2.error("imgPath is null!!!");
            return null;
        }
        Bitmap bitmap = getBitmapFromUri(context, imgUri);
        byte[] bytes = compressBitmap(bitmap, clipWidth, clipHeight, maxSize);
        // Here has pic file
        if (bytes == null) {
            return null;
        }

        // The result goes to a fresh temp file; the source behind the Uri is only read.
        return writeBytesToFile(context, bytes);
    }

    /**
     * 此方法返回处理后的图片文件路径，不对原始文件进行修改
     * @param context 上下文
     * @param base64Str base64字符串
     * @param clipWidth bitmap.width
     * @param clipHeight bitmap.height
     * @param maxSize 最大尺寸，存在时进行压缩保证图片尺寸在maxSize范围内
     * @return 文件
     */
    public static File base64ToFile(Context context, String base64Str,
                                    int clipWidth, int clipHeight,
                                    int maxSize) {
        //先将base64写入临时文件
        File file = writeBase64ToFile(context, base64Str);

        // Null here means no temp file could be created for the decoded Base64 data.
        if (file == null) {
            return null;
        }
        Logger2.debug("base64ToImg: " + file.getAbsolutePath());
        String imgPath = file.getAbsolutePath();
        if (TextUtils.isEmpty(imgPath)) {
            Logger2.error("imgPath is null!!!");
            return null;
        }
        Bitmap bitmap;
        try {
            // Under scoped storage, the file is found by an exact path match among the files in
            // the app's external Pictures folder. That is where createTempImageFile puts it when
            // storage is mounted; otherwise the search finds nothing and bitmap is null.
            if (isScopedStorageEnabled()) {
                bitmap = findBitmapInDirectory(context, Environment.DIRECTORY_PICTURES, imgPath);
            } else {
                bitmap = BitmapFactory.decodeFile(imgPath);
            }
        } catch (OutOfMemoryError error) {
            // On out-of-memory, decoding is retried with a sample size derived from the clip
            // dimensions. The true flag makes the sampled decode read the path directly.
            Logger2.error("ActivitySDK OutOfMemoryError=" + error.getMessage());

            try {
                bitmap = decodeSampledBitmap(context, imgPath, clipWidth, clipHeight, true);
            } catch (OutOfMemoryError e) {
                Logger2.error("ActivitySDK OutOfMemoryError=" + e.getMessage());
                bitmap = null;
            }

            if (bitmap != null) {
                Logger2.error("ActivityAfter sample clip:  width=" + bitmap.getWidth() + " Height=" + bitmap.getHeight()
                        + " Size=" + bitmap.getByteCount() + " path=" + imgPath);
            }
        }
        // A null bitmap from either decode path makes compressBitmap return null, which ends here
        // as a null file.
        byte[] bytes = compressBitmap(bitmap, clipWidth, clipHeight, maxSize);
        // Here has pic file
        if (bytes == null) {
            return null;
        }
        // The processed bytes go to a second temp file, and only then is the intermediate file
        // holding the raw decoded Base64 deleted.
        File destFile = writeBytesToFile(context, bytes);
        Logger2.debug("delete = " + file.delete());
        return destFile;
    }

    /**
     * 把传入的bitmap对象剪切并压缩成JPEG字节数组
     * @param bitmap bitmap对象
     * @param clipWidth 截取图片的宽度
     * @param clipHeight 截取图片的高度
     * @param maxSize 最大尺寸，存在时进行压缩保证图片尺寸在maxSize范围内 kb
     */
    private static byte[] compressBitmap(Bitmap bitmap, int clipWidth, int clipHeight, int maxSize) {
        if (bitmap == null) {
            Logger2.error("clipAndCompress bitmap null!");
            return null;
        }
        Logger2.debug("clip: " + clipWidth + "x" + clipHeight + ", size: " + maxSize + ", path: " + bitmap.toString());


        //如果设置了截取尺寸，值需要大于0，并且两个参数都存在才生效
        if (clipWidth > 0 && clipHeight > 0) {
            // Both clip values must be positive; a single one is ignored.
            bitmap = clipCenter(bitmap, clipWidth, clipHeight);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] picByte = null;

        if (bitmap != null) {
            // The first encode is at maximum quality; it is kept as is when no size limit applies.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            picByte = baos.toByteArray();
        }

        Logger2.info("length = " + (picByte != null ? picByte.length : "null"));

        if (picByte == null) {
            return null;
        }

        int quality = 100;// default

        // Quality falls by step on each pass, and step grows when the output is far over the
        // limit.
        int step = 1; // key about compress speed
        int maxByte = -1; // the max size of picture should output

        if (maxSize > 0) {
            // Converts kilobytes to bytes, e.g. 200 becomes 204800. A maxSize of 2097152 or more
            // overflows the shift to zero or a negative value, which disables the loop.
            maxByte = maxSize << 10;
        }

        // get the closer compress quality to result
        while (maxByte > 0 && picByte.length > maxByte && quality > 0) {
            quality -= step;
            baos = new ByteArrayOutputStream();
            // Quality can drop below zero after a large step, so it is clamped to 0 for the
            // encoder.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : 0, baos);
            picByte = baos.toByteArray();

            Logger2.info("maxSize is " + maxByte + ", quality is " + quality + ", step is " + step
                    + ", bytes.length is" + picByte.length);

            // n is how many whole times the output exceeds the limit. For example, 1000000 bytes
            // against 204800 gives n=4, so the next pass drops quality by 4. At n of 2 or less,
            // step shrinks by one per pass but never below 2, and stays 1 if it was never raised.
            int n = picByte.length / maxByte;
            if (n > 2) {
                step = n;
            } else {
                if (step > 2) {
                    step = step - 1;
                }
            }
        }

        // Recycles whichever bitmap was encoded: the cropped copy, or the caller's own bitmap when
        // no crop happened.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        try {
            // Closing a ByteArrayOutputStream has no effect; the try only satisfies the declared
            // IOException.
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return picByte;
    }

    /**
     * base base64Str 字符串写入文件
     * @param context context
     * @param base64Str base64Str
     * @return pic file
     */
    private static File writeBase64ToFile(Context context, String base64Str) {
        //将Base64Str字符串处理成图片文件
        File picFile = createTempImageFile(context);
        if (picFile == null) {
            return null;
        }
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(picFile);
            // Malformed Base64 throws IllegalArgumentException, which these catches do not handle,
            // so it reaches the caller and leaves an empty temp file behind.
            byte[] bytes = Base64.decode(base64Str, Base64.NO_WRAP);
            out.write(bytes);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return picFile;
    }

    /**
     * Names files JPEG_<yyyyMMdd_HHmmss>_ plus the random suffix added by createTempFile and a
     * .jpg ending, so calls within the same second still get distinct files.
     */
    public static File createTempImageFile(Context context) {
        // 创建图片文件名字
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        //存放的目录
        File storageDir;
        String state = Environment.getExternalStorageState();
        // Prefers the app-specific external Pictures folder when external storage is mounted, and
        // falls back to internal app storage otherwise.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = context.getFilesDir();
        }
        Logger2.debug("storageDir = " + (storageDir != null ? storageDir.getAbsolutePath() : null));

        // 创建图片文件
        File image = null;
        try {
            if (storageDir == null) {
                // When getExternalFilesDir returns null, the shared public Pictures directory is
                // used instead and is not created here.
                storageDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
            } else if (!storageDir.exists()) {
                // 如果没手动创建，sd卡上没这个目录。
                storageDir.mkdirs();
            }
            // An IOException, for example from a directory that could not be created, leads to a
            // null return.
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }


    private static Bitmap decodeSampledBitmap(Context context, String imgPath, int reqWidth, int reqHeight, boolean isPicturesPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads outWidth and outHeight without allocating pixels, which
        // calculateInSampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        Bitmap bitmap;
        // Under scoped storage, the options and sample size computed above are not used for
        // content uris.
        if (isScopedStorageEnabled()) {
            if (isPicturesPath) {
                bitmap = BitmapFactory.decodeFile(imgPath, options);
            } else {
                Uri uri = ImageUtils.getImageContentUri(context, imgPath);
                bitmap = getBitmapFromUri(context, uri);
            }
        } else {
            bitmap = BitmapFactory.decodeFile(imgPath, options);
        }

        return bitmap;
    }

    public static boolean isScopedStorageEnabled() {
        // True on Android 10 or later when the app is not running in legacy external-storage mode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    // This method returns the ideal sampling size
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 图片原始h、w
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // 根据原始h、w和实际h、w计算出缩小系数
        if (height > reqHeight || width > reqWidth) {

            // For example, 4000x3000 against 1000x1000 gives ratios of 4 and 3 and a sample size
            // of 3. The smaller ratio keeps both sides at or above the request, and the decoder
            // may round the value down to a power of two.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    /**
     * 在应用外部文件目录中查找路径对应的图片并解码
     * @param context    上下文
     * @param parentType 文件夹类型
     * @param imgPath    文件路径
     * @return Bitmap，未找到时返回null
     */
    public static Bitmap findBitmapInDirectory(Context context, String parentType, String imgPath) {
        if (TextUtils.isEmpty(imgPath)) return null;

        Bitmap bitmap = null;
        try {
            // Resolves the app-specific external folder of the given type, which is null when that
            // storage is unavailable.
            File file = context.getExternalFilesDir(parentType);
            // 检查图片所在的文件夹
            if (file == null || !file.exists() || !file.isDirectory()) {
                return bitmap;
            }
            // 查询文件夹下，imgPath 对应的 文件存不存在
            File[] files = file.listFiles();
            if (files == null) {
                return bitmap;
            }
            // Checks only the folder's direct children, matching the full absolute path exactly.
            for (File f : files) {
                String name = f.getAbsolutePath();
                if (!f.isFile() || !imgPath.equals(name)) {
                    continue;
                }
                // 找到图片文件，获取Bitmap
                Logger2.debug("wp_log_consolequerySignImageBox path=" + name);

                bitmap = BitmapFactory.decodeFile(f.getPath());
                return bitmap;
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
