/*
 * Runs CosManager's upload, download, digest and cancel jobs against StubServer, which setUp
 * starts with the shared manager's app config and both domains pointed at it. Callbacks land in a
 * Got, whose await idles the main looper between short sleeps so that results posted there can
 * arrive. Tests upload through param, which builds the request the activity layer would. They then
 * read the bytes back through download or a signed download, comparing sizes, covers and digests.
 */
package com.wellevia.cos.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.util.CosUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import javax.imageio.ImageIO;

import stub.server.StorageEndpoints;
import stub.server.StubServer;

/** The storage SDK's jobs through CosManager against the storage stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CosManagerTest {
    /**
     * The application context; files are written under its cache directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * CosManager is a shared singleton, so setUp reconfigures it before every test.
     */
    private final CosManager cos = CosManager.getInstance();

    /** What a callback got: the result, or "code:message". */
    static class Got<T> extends CosTaskCallBack<T> {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(T result) {
            value.set(result);
        }

        @Override
        public void onFail(int errCode, String msg) {
            value.set(errCode + ":" + msg);
        }

        @SuppressWarnings("unchecked")
        <R> R await() throws InterruptedException {
            for (int i = 0; i < 500 && value.get() == null; i++) {
                // Idling each round runs callbacks that were posted to the main looper.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return (R) value.get();
        }
    }

    /**
     * Forwards encode results into a Got so they can be awaited the same way as the other
     * callbacks.
     */
    static class GotEncode extends CosEncodeCallBack<EncodeResult> {
        final Got<EncodeResult> got = new Got<>();

        @Override
        public void onSuccess(EncodeResult result) {
            got.onSuccess(result);
        }

        @Override
        public void onFail(int errCode, String msg) {
            got.onFail(errCode, msg);
        }
    }

    @Before
    public void init() throws Exception {
        String base = StubServer.start();
        // The app id app1 reappears in every access URL, for example "/app1/file/user1/".
        cos.initAppConfig(context, new AppConfig("app1", "key1", 1));
        cos.setDomain(base);
        // Both the working domain and the check domain point at the stub.
        cos.setCheckDomain(base);
    }

    private UploadRequestParam param(String folder) {
        // As the activity layer builds it: no cos path, the target address carries it.
        return new UploadRequestParam.Builder("user1", "").setAbsolutePath("https://cdn.example/app1/" + folder + "/user1")
                .setBusinessFolder(folder).setApiType("0").build();
    }

    private File file(String name, byte[] bytes) throws Exception {
        // The file goes in the cache directory, and a second write with the same name overwrites
        // it.
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private byte[] download(String url) throws Exception {
        Got<byte[]> got = new Got<>();
        // Plain download as user1. Null stands where the thumbnail test passes an image processing
        // rule.
        cos.downloadBytes(context, new DownloadRequestParam.Builder("", "").setUid("user1").build(), url, null, got);
        return got.await();
    }

    @Test
    public void fileUploadsAndDownloadsBack() throws Exception {
        byte[] bytes = "storage round trip".getBytes();
        Got<UploadResult> up = new Got<>();
        cos.uploadFile(context, param("file"), file("a.txt", bytes).getPath(), up);
        UploadResult result = up.await();
        // isUploadUrl is 1 after a successful upload, and the access URL follows the folder and
        // uid path.
        assertEquals(1, result.isUploadUrl);
        assertTrue(result.accessUrl.contains("/app1/file/user1/"));
        assertArrayEquals(bytes, download(result.accessUrl));

        Got<String> saved = new Got<>();
        File target = new File(context.getCacheDir(), "saved/a.txt");
        target.getParentFile().mkdirs();
        // downloadFile answers with the target path once the bytes are written there, so the
        // parent folder must exist first.
        cos.downloadFile(context, new DownloadRequestParam.Builder("", "").setUid("user1").build(), result.accessUrl, target.getPath(), saved);
        assertEquals(target.getPath(), saved.await());
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void imageBytesUploadWithTheirSizeAndDownloadCut() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 20 PNG; its size must come back in jsonInfo with the numbers as strings.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        Got<UploadResult> up = new Got<>();
        cos.uploadImage(context, param("headPicture"), png.toByteArray(), up);
        UploadResult result = up.await();
        assertEquals("{\"width\":\"40\",\"height\":\"20\"}", result.jsonInfo);
        assertArrayEquals(png.toByteArray(), download(result.accessUrl));

        Got<byte[]> cut = new Got<>();
        cos.downloadBytes(context, new DownloadRequestParam.Builder("", "").setUid("user1").build(), result.accessUrl,
                "imageMogr2/thumbnail/10x10", cut);
        BufferedImage thumbnail = ImageIO.read(new ByteArrayInputStream(cut.<byte[]>await()));
        assertEquals(10, thumbnail.getWidth());
        assertEquals(5, thumbnail.getHeight());
    }

    @Test
    public void videoUploadsWithoutCoverWhenNoFrame() throws Exception {
        Got<UploadVideoResult> up = new Got<>();
        // Eight bytes of an ftyp box header with no frame to decode. The upload still succeeds,
        // with an empty cover.
        cos.uploadVideo(context, param("video"), file("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}).getPath(), up);
        UploadVideoResult result = up.await();
        assertEquals("", result.videoCover);
        assertEquals(8, download(result.accessUrl).length);
    }

    @Test
    public void videoWithAFrameUploadsWithItsCover() throws Exception {
        byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        File clip = file("framed.mp4", mp4);
        // the host's decoder gives the video a first frame
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        Got<UploadVideoResult> up = new Got<>();
        cos.uploadVideo(context, param("video"), clip.getPath(), up);
        UploadVideoResult result = up.await();
        // The cover is uploaded beside the video under a name ending "_0_cover.jpg", and jsonInfo
        // carries the 16 by 9 frame size.
        assertTrue(result.videoCover, result.videoCover.endsWith("_0_cover.jpg"));
        assertEquals("{\"width\":\"16\",\"height\":\"9\"}", result.jsonInfo);
        assertArrayEquals(mp4, download(result.accessUrl));
        // A JPEG file starts with byte 0xFF, so this checks the cover is a real image.
        assertEquals((byte) 0xFF, download(result.videoCover)[0]);
    }

    @Test
    public void signedDownloadNeedsTheRightSignature() throws Exception {
        byte[] bytes = "signed only".getBytes();
        Got<UploadResult> up = new Got<>();
        cos.uploadFile(context, param("file"), file("s.txt", bytes).getPath(), up);
        String url = up.<UploadResult>await().accessUrl;
        // The stub's downloadSignature returns a signature and a securityToken for this URL.
        JSONObject signed = new JSONObject(StorageEndpoints.downloadSignature(url));
        assertArrayEquals(bytes, (byte[]) signedDownload(url, signed.getString("signature"), signed.getString("securityToken")));
        // Replacing the q-signature value makes the stub refuse the request, which reaches onFail
        // as a 403.
        String wrong = signed.getString("signature").replaceFirst("q-signature=.*", "q-signature=" + "0".repeat(64));
        assertTrue(String.valueOf(signedDownload(url, wrong, signed.getString("securityToken"))).startsWith("403:"));
    }

    @Test
    public void keptAddressesWithTheirIdOrSignatureDownload() throws Exception {
        byte[] bytes = "kept address".getBytes();
        Got<UploadResult> up = new Got<>();
        cos.uploadFile(context, param("file"), file("k.txt", bytes).getPath(), up);
        String url = up.<UploadResult>await().accessUrl;
        // An address that already carries its id, of a user whose credentials are not fetched yet.
        DownloadRequestParam byId = new DownloadRequestParam.Builder("", "").setUid("user2").setBucketAcl(1).build();
        // The id is built by CosUtils from the param's api type, business folder and uid, then
        // appended as COSuniqueID.
        String id = CosUtils.generateUniqueId(byId.getApiType(), byId.getBusinessFolder(), byId.getUid());
        Got<byte[]> got = new Got<>();
        cos.downloadBytes(context, byId, url + "?COSuniqueID=" + id, null, got);
        assertArrayEquals(bytes, got.<byte[]>await());

        // An address, such as a default picture's, that carries its signature with it.
        JSONObject signed = new JSONObject(StorageEndpoints.downloadSignature(url));
        // The signature is sent as URL-safe Base64 without line breaks, so it fits in a query
        // parameter.
        String auth = Base64.encodeToString(signed.getString("signature").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        String kept = url + "?COSuniqueAuth=" + auth + "&COSuniqueToken=" + signed.getString("securityToken");
        assertArrayEquals(bytes, (byte[]) signedDownload(kept, signed.getString("signature"), signed.getString("securityToken")));
    }

    /**
     * Returns Object because a Got holds either the bytes or a "code:message" string.
     */
    private Object signedDownload(String url, String signature, String token) throws Exception {
        Got<byte[]> got = new Got<>();
        // bucketAcl 1 with the sign result and token makes this a signed download.
        cos.downloadBytes(context, new DownloadRequestParam.Builder("", "").setUid("user1").setSignResult(signature)
                .setToken(token).setBucketAcl(1).build(), url, null, got);
        return got.await();
    }

    @Test
    public void digestIsTheContentMd5AndEncryptionChangesIt() throws Exception {
        byte[] bytes = "digest me".getBytes();
        // NO_WRAP keeps the digest on one line, matching the form getFileBase64 returns.
        String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bytes), Base64.NO_WRAP);
        GotEncode plain = new GotEncode();
        // From bytes without encryption, the result is the plain MD5 and the input length, 9.
        cos.getFileInfo(context, param("file"), bytes, plain, false);
        EncodeResult result = plain.got.await();
        assertEquals(md5, result.getFileBase64());
        assertEquals(bytes.length, result.getFileLength());

        GotEncode encrypted = new GotEncode();
        // From a file with encryption, the 9 input bytes become 32 bytes written to a file at
        // getFilePath, and the digest no longer matches the plain MD5.
        cos.getFileInfo(context, param("file"), file("d.bin", bytes).getPath(), encrypted, true);
        EncodeResult sealed = encrypted.got.await();
        assertNotEquals(md5, sealed.getFileBase64());
        assertEquals(32, sealed.getFileLength());
        assertTrue(new File(sealed.getFilePath()).exists());
    }

    @Test
    public void emptyUidIsAnsweredWithItsCode() throws Exception {
        Got<UploadResult> up = new Got<>();
        cos.uploadFile(context, new UploadRequestParam.Builder("", "/p").build(), "/none", up);
        // The empty uid is rejected during the call itself, so the value is read without await.
        assertEquals("7003:WP_COS: uid in UploadRequestParam is empty", up.value.get());
    }

    @Test
    public void cancelledDownloadAnswers7010() throws Exception {
        Got<UploadResult> up = new Got<>();
        // 1 << 20 is 1,048,576 zero bytes, uploaded first so there is a stored file to download.
        cos.uploadFile(context, param("file"), file("c.txt", new byte[1 << 20]).getPath(), up);
        UploadResult result = up.<UploadResult>await();
        Got<byte[]> got = new Got<>();
        // The unique identifier dl1 names this download so cancelDownloadCall can find it.
        cos.downloadBytes(context, new DownloadRequestParam.Builder("", "").setUid("user1").setUniqueIdentifier("dl1").build(),
                result.accessUrl, null, got);
        cos.cancelDownloadCall("dl1");
        // A cancelled download answers through onFail with code 7010.
        assertEquals("7010:cancel this task.", got.await());
    }
}
