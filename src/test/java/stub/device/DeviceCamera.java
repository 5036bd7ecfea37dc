/*
 * Stand-in for the phone's back camera and the display of its preview, which Robolectric only mimics:
 * a SurfaceView's surface is never created there (so a scanner never opens the camera) and its camera
 * never hands the preview callback a frame. A Robolectric shadow of Camera keeping the camera that
 * previews: sees(text) is that camera pointed at a QR code of the text, as another device shows it, its
 * preview callback getting the frame (NV21 at the preview size) of the code drawn by ZXing's encoder;
 * photo(text) is a picture of such a code saved in the phone's pictures (a PNG, for the picker).
 * Display, a shadow of SurfaceView, creates a SurfaceView's surface once it shows in a window, as the
 * phone's display does. Applied with @Config(shadows = {DeviceCamera.class, DeviceCamera.Display.class})
 * by the start and the QR login test.
 */
package stub.device;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    /**
     * The one camera whose preview runs: the last to start its preview. sees() feeds only this
     * camera.
     */
    private static DeviceCamera previewing;

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        previewing = this;
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        // Any camera stopping its preview clears this, even when it is not the one held.
        previewing = null;
    }

    @Resetter
    public static void reset() {
        // Robolectric calls this between tests, so sees() never feeds a camera from an earlier
        // test.
        previewing = null; // a test's camera ends with it
    }

    /** The camera sees a QR code of the text: its preview callback gets the frame; false when no camera previews. */
    public static boolean sees(String text) {
        if (previewing == null) {
            return false;
        }
        // NV21 is a luminance plane of width × height, then half as many colour bytes. At 640×480
        // that is 307200 + 153600 = 460800 bytes. copyOf pads the luminance to that length.
        Camera.Size size = previewing.getParameters().getPreviewSize();
        int pixels = size.width * size.height;
        byte[] frame = Arrays.copyOf(code(text, size.width, size.height), pixels * 3 / 2);
        Arrays.fill(frame, pixels, frame.length, (byte) 128); // NV21's colour plane: grey
        previewing.invokePreviewCallback(frame);
        return true;
    }

    /** A picture of a QR code of the text, saved as a PNG in the phone's pictures: its path. */
    public static String photo(String text) throws IOException {
        // TYPE_BYTE_GRAY keeps one byte per pixel, so the luminance array fills the raster as it
        // is.
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY);
        image.getRaster().setDataElements(0, 0, 640, 480, code(text, 640, 480));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // createTempFile picks a new name on each call, so later photos never overwrite earlier
        // ones.
        File png = File.createTempFile("IMG_", ".png", pictures);
        ImageIO.write(image, "png", png);
        return png.getPath();
    }

    /** The luminance of a picture of the width and height: white, with the QR code of the text in the middle. */
    private static byte[] code(String text, int width, int height) {
        BitMatrix code;
        try {
            // The code's side is three quarters of the height (480 gives 360), which leaves a
            // white margin around it. A WriterException becomes unchecked, so callers declare
            // nothing.
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height * 3 / 4, height * 3 / 4);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        // Centres the code. With 640×480 and a 360 side, left is 140 and top is 60.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The bounds checks keep code.get() inside the matrix.
                boolean dark = x >= left && y >= top && x - left < code.getWidth() && y - top < code.getHeight() && code.get(x - left, y - top);
                // 16 and 235 are BT.601's limited-range black and white luminance.
                luminance[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return luminance;
    }

    /** The phone's display: a SurfaceView shown in a window gets its surface, as its callbacks learn right after. */
    @Implements(SurfaceView.class)
    public static class Display extends ShadowSurfaceView {
        @Implementation
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            SurfaceHolder holder = getHolder();
            // Posted rather than called, so surfaceCreated runs when the main looper next runs its
            // tasks, after the attach has finished.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Iterates over a copy, so a callback that adds or removes callbacks doesn't break
                // the loop.
                for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            });
        }
    }
}
