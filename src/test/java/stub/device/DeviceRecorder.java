/*
 * Stand-in for the device's media recorder, which Robolectric lacks (its shadow keeps the settings
 * but writes nothing). On stop it writes what was recorded to the output file, in the output format
 * set: an MPEG-4 file (an ftyp box, then an mdat box holding the time recorded at the video bit
 * rate), else AAC in ADTS (AAC-LC, 16 kHz, mono: one frame per 64 ms recorded). Used by the start
 * and the tests with @Config(shadows = DeviceRecorder.class).
 */
package stub.device;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        // Wall-clock start, in ms. stop() sizes the output from it.
        started = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        long recorded = System.currentTimeMillis() - started;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
            if (getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4) {
                // The ftyp box's size: 4 (size) + 4 ("ftyp") + 4 ("isom") + 4 + 8 ("isommp41") =
                // 24 bytes.
                out.writeInt(24);
                out.write("ftypisom".getBytes(StandardCharsets.US_ASCII));
                out.writeInt(0x200);
                out.write("isommp41".getBytes(StandardCharsets.US_ASCII));
                // Bytes of video at the bit rate: 2,000,000 bit/s over 2000 ms gives 250000 × 2000
                // / 1000 = 500000. The box is never empty, even at a zero rate or time.
                int media = (int) Math.max(1, getVideoEncodingBitRate() / 8 * recorded / 1000);
                // The box size counts its own 8-byte header (size and "mdat").
                out.writeInt(8 + media);
                out.write("mdat".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[media]);
            } else {
                byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x60, 0x40, 0x01, 0x1F, (byte) 0xFC, 0x00};
                // One frame per started 64 ms: 1000 ms gives 16 frames, 0 ms an empty file.
                for (long t = 0; t < recorded; t += 64) {
                    out.write(frame);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
