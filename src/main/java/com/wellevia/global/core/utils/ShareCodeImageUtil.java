/*
 * Renders a share image for an invite code and writes it to the device gallery. createShareImage
 * draws onto a new ARGB bitmap the size of the background resource. It adds the logo and a title
 * around the quarter-height line, then a gray frame with the invite code centered in it. Last
 * comes the supplied code bitmap, centered at three-quarter height with a prompt above it. The
 * finished bitmap goes to saveBitmapToGallery, whose result is the return value.
 */
package com.wellevia.global.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.wellevia.global.base.commom.ResourceIds;

import java.io.IOException;
import java.io.OutputStream;

public class ShareCodeImageUtil {

    public static boolean createShareImage(Context context, String inviteCode, Bitmap bitmap) {
        Bitmap bitmapBackground= BitmapFactory.decodeResource(context.getResources(), ResourceIds.getDrawable(context,"global_lib_share_code_bg"));
        Bitmap bitmapLogo= BitmapFactory.decodeResource(context.getResources(), ResourceIds.getDrawable(context,"global_lib_login_logo"));


        // The output size follows the background resource as decoded for the current screen
        // density, so every position below is relative to its width and height.
        Bitmap newBitmap = Bitmap.createBitmap(bitmapBackground.getWidth(), bitmapBackground.getHeight(), Bitmap.Config.ARGB_8888);
        /**
         * 设置是否计算像素
         */
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = true;
        options.outWidth = bitmapBackground.getWidth();
        options.outHeight = bitmapBackground.getHeight();
        /**
         * 设置不计算像素
         */
        options.inJustDecodeBounds = false;

        Canvas canvas = new Canvas(newBitmap);
        Paint p = new Paint();

        canvas.drawBitmap(bitmapBackground, 0, 0, p);
        // The logo is centered horizontally, and its bottom edge sits 30dp above the
        // quarter-height line, leaving room for the title drawn on that line.
        canvas.drawBitmap(bitmapLogo, (bitmapBackground.getWidth() - bitmapLogo.getWidth()) / 2f,
                bitmapBackground.getHeight() / 4f - bitmapLogo.getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics()), p);


        String drawText = ResourceIds.getString(context, "global_lib_share_code_img_text");//字符串
        p.setStyle(Paint.Style.FILL);//充满
        p.setColor(Color.BLACK);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        p.setAntiAlias(true);// 设置画笔的锯齿效果
        p.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // Turns a wanted vertical center into a text baseline: half the font height minus the
        // descent below the baseline. With top -20 and bottom 5, the baseline lands 7.5px below a
        // quarter of the height, so the text is centered on that line.
        float baseY = (fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom + (bitmapBackground.getHeight() / 4f);

        canvas.drawText(drawText, bitmapBackground.getWidth() / 2f, baseY, p);


//画文本边框
        p.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.GRAY);//color
        // The frame is 80dp narrower than the background, leaving 40dp on each side. It is 46dp
        // tall and starts 26dp below the quarter-height line.
        float rect_width = bitmapBackground.getWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        float rect_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources().getDisplayMetrics());
        float left = (bitmapBackground.getWidth() - rect_width) / 2f;
        float top = (bitmapBackground.getHeight() / 4f) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, context.getResources().getDisplayMetrics());
        float right = (bitmapBackground.getWidth() + rect_width) / 2f;
        RectF rect = new RectF(left, top, right, top + rect_height);
        canvas.drawRect(rect, p);

//画文本 inviteCode


        p.setStyle(Paint.Style.FILL);//充满
        p.setStrokeWidth(8);
        p.setTextSize(50);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(Color.BLACK);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        Paint.FontMetrics fontMetrics2 = p.getFontMetrics();
        // Same baseline formula, centered on the frame's middle so the invite code sits inside the
        // box.
        float baseY2 = (fontMetrics2.bottom - fontMetrics2.top) / 2.0f - fontMetrics2.bottom + rect.centerY();
        canvas.drawText(inviteCode, rect.centerX(), baseY2, p);


//画二维码
        float left3 = (bitmapBackground.getWidth() - bitmap.getWidth()) / 2f;
        // Centers the code bitmap on the three-quarter-height line, both horizontally and
        // vertically.
        float top3 = bitmapBackground.getHeight() / 4f * 3 - bitmap.getHeight() / 2f;
        canvas.drawBitmap(bitmap, left3, top3, new Paint());

//画二维码上方的提示文本
        p.setStyle(Paint.Style.FILL);//充满
        p.setStrokeWidth(8);
        p.setTextSize(50);
        p.setColor(Color.BLACK);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        p.setTextAlign(Paint.Align.CENTER);

        String drawText2 = ResourceIds.getString(context, "global_lib_share_code_img");//字符串


        // The prompt's baseline is 26dp above the code image's top edge, so its glyphs sit just
        // above the image.
        float top2 = top3 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, context.getResources().getDisplayMetrics());
        canvas.drawText(drawText2, rect.centerX(), top2, p);


        return saveBitmapToGallery(context, newBitmap);
    }

    // 保存图片到本地
    private static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        // The file name is the current time in milliseconds followed by CODE.JPG.
        String fileName = System.currentTimeMillis() + "CODE.JPG";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        ContentResolver resolver = context.getContentResolver();
        // Inserting into MediaStore's external images collection creates the gallery entry and
        // returns the URI to write into. A null URI means the entry was not created, and the
        // method returns false.
        Uri item = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (item == null) return false;

        // Writes the bitmap as a JPEG at quality 100; try-with-resources closes the stream, and an
        // IOException makes the method return false.
        try (OutputStream os = resolver.openOutputStream(item);) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


}
