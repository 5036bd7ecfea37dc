/*
 * Robolectric tests that drive CosRealAgent's upload, download, digest, cache, cancel and
 * media-picker calls against the local StubServer and check what arrives at the listeners. setUp
 * launches the agent through AgentTestSupport and registers a game user whose fields are each
 * their key plus "9". Later asserts can therefore expect values such as "uid9" and "roleId9". Each
 * listener is made by AgentTestSupport.listener and records its calls as text of the form "method
 * [a, b, c]" into a list, and args splits that text back into arguments. Uploads feed downloads:
 * the URL an upload reports is downloaded again and compared byte for byte with what was sent.
 */
package com.wellevia.unity.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.wellevia.activity.media.ui.ImageSelectorActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stub.server.StubServer;

/** The game's storage calls to CosRealAgent against the storage stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CosRealAgentTest {
    private final CosRealAgent cos = CosRealAgent.getInstance();

    @Before
    public void setUp() throws Exception {
        AgentTestSupport.launch();
        JSONObject user = new JSONObject();
        // Every listed field gets a recognisable value, for example "roleId" becomes "roleId9", so
        // the avatar test can look for it in the upload path.
        for (String key : new String[]{"appId", "uid", "token", "serviceId", "serviceName", "roleId", "roleName", "roleLevel",
                "roleVip", "gender", "occupation", "userCharge", "offlineDuration", "sect", "avatar"}) {
            user.put(key, key + "9");
        }
        // Overwrites the "appId9" the loop wrote, so the user carries the test app's id instead of
        // a made-up one.
        user.put("appId", AgentTestSupport.APP_ID);
        ActivityUnityAgent.getInstance().setGameUserInfo(user.toString());
    }

    /** The call's listener arguments, split from "method [a, b, c]". */
    private static String[] args(String call) {
        return call.substring(call.indexOf('[') + 1, call.length() - 1).split(", ", -1);
    }

    /**
     * Runs one download of the given kind and requires both the return code 0 and a first callback
     * of onSuccess. It then returns that callback's arguments. Any kind other than "image" or
     * "file" goes to downloadVideo.
     */
    private String[] download(String kind, JSONObject params) throws Exception {
        List<String> got = AgentTestSupport.calls();
        OnActivitySDKCallback.ICosDownloadCallback callback = AgentTestSupport.listener(OnActivitySDKCallback.ICosDownloadCallback.class, got);
        // The return code is checked before the callback is read, so a rejected request fails here
        // with its code instead of as a missing callback.
        int code = kind.equals("image") ? cos.downloadImage(params.toString(), callback)
                : kind.equals("file") ? cos.downloadFile(params.toString(), callback) : cos.downloadVideo(params.toString(), callback);
        assertEquals(0, code);
        String call = AgentTestSupport.first(got);
        assertTrue(call, call.startsWith("onSuccess"));
        return args(call);
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void imageUploadsAndDownloadsBackByUrlAndByUuid() throws Exception {
        // A 12 by 6 PNG; the width reported in the upload's third argument must be 12.
        byte[] png = AgentTestSupport.png(12, 6);
        List<String> up = AgentTestSupport.calls();
        assertEquals(0, cos.uploadImage(new JSONObject().put("uuid", "img-1").put("businessType", "picture").toString(), png, png.length,
                AgentTestSupport.listener(OnActivitySDKCallback.ICosUploadParamCallback.class, up)));
        // The upload callback's arguments are the uuid, the URL and a JSON object with the image's
        // size.
        String[] uploaded = args(AgentTestSupport.first(up));
        assertEquals("img-1", uploaded[0]);
        assertEquals(12, new JSONObject(uploaded[2]).getInt("width"));

        // With receiveType 1 the third callback argument carries the content as Base64, which is
        // decoded and compared with the uploaded bytes.
        String[] byUrl = download("image", new JSONObject().put("url", uploaded[1]).put("receiveType", 1));
        assertArrayEquals(png, Base64.decode(byUrl[2], Base64.NO_WRAP));
        // Downloading by uuid and businessType, without a URL or a receiveType, gives the content
        // as a file whose path is the second argument.
        String[] byUuid = download("image", new JSONObject().put("uuid", "img-1").put("businessType", "picture"));
        assertArrayEquals(png, read(byUuid[1]));
    }

    @Test
    public void fileUploadsFromItsPathAndDownloadsBack() throws Exception {
        File save = new File(RuntimeEnvironment.getApplication().getCacheDir(), "save.dat");
        byte[] bytes = "level=7;gold=120".getBytes();
        Files.write(save.toPath(), bytes);
        List<String> up = AgentTestSupport.calls();
        // The data argument is null and its length 0, so the content has to come from the filePath
        // in the params.
        assertEquals(0, cos.uploadFile(new JSONObject().put("uuid", "file-1").put("businessType", "save").put("filePath", save.getPath()).toString(), null, 0,
                AgentTestSupport.listener(OnActivitySDKCallback.ICosUploadCallback.class, up)));
        String[] uploaded = args(AgentTestSupport.first(up));
        assertEquals("file-1", uploaded[0]);

        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "back/save.dat");
        // The target sits in a "back" folder the test never creates. The success callback must
        // report exactly that path, and the file there must hold the uploaded bytes.
        assertEquals(target.getPath(), download("file", new JSONObject().put("url", uploaded[1]).put("downloadFilePath", target.getPath()))[1]);
        assertArrayEquals(bytes, read(target.getPath()));
        // The same file is fetched again by uuid with receiveType 1, this time as Base64 in the
        // third argument.
        assertArrayEquals(bytes, Base64.decode(download("file", new JSONObject().put("uuid", "file-1").put("businessType", "save").put("receiveType", 1))[2], Base64.NO_WRAP));
    }

    @Test
    public void videoUploadsWithItsCoverAndDownloadsBack() throws Exception {
        // A short byte array used as the clip; both downloads below must return exactly these
        // bytes.
        byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), mp4);
        List<String> up = AgentTestSupport.calls();
        // As with files, the video is read from filePath, with no data and a length of 0.
        assertEquals(0, cos.uploadVideo(new JSONObject().put("uuid", "video-1").put("businessType", "clip").put("filePath", clip.getPath()).toString(), null, 0,
                AgentTestSupport.listener(OnActivitySDKCallback.ICosUploadVideoParamCallback.class, up)));
        String[] uploaded = args(AgentTestSupport.first(up));
        assertEquals("video-1", uploaded[0]);
        assertArrayEquals(mp4, read(download("video", new JSONObject().put("url", uploaded[1]))[1]));
        assertArrayEquals(mp4, read(download("video", new JSONObject().put("uuid", "video-1").put("businessType", "clip"))[1]));
    }

    @Test
    public void emptyParamsAreAnsweredMinusTwo() {
        // Each call gets empty params and null listeners and must still answer -2 synchronously.
        assertEquals(-2, cos.uploadImage("", null, 0, null));
        assertEquals(-2, cos.uploadFile("", null, 0, null));
        assertEquals(-2, cos.uploadVideo("", null, 0, null));
        assertEquals(-2, cos.downloadImage("", null));
        assertEquals(-2, cos.UploadImageList("", null, null));
    }

    /**
     * Uploads a PNG under the "picture" business type and returns the URL from the callback's
     * second argument. The return code is not checked here.
     */
    private String uploadPng(String uuid, byte[] png) throws Exception {
        List<String> up = AgentTestSupport.calls();
        cos.uploadImage(new JSONObject().put("uuid", uuid).put("businessType", "picture").toString(), png, png.length,
                AgentTestSupport.listener(OnActivitySDKCallback.ICosUploadParamCallback.class, up));
        return args(AgentTestSupport.first(up))[1];
    }

    @Test
    public void imagesDownloadInABatchByUuids() throws Exception {
        byte[] first = AgentTestSupport.png(3, 3);
        byte[] second = AgentTestSupport.png(5, 5);
        uploadPng("batch-1", first);
        uploadPng("batch-2", second);
        List<String> got = AgentTestSupport.calls();
        cos.DownloadBatchImageByUuid(new JSONObject().put("uuidList", new org.json.JSONArray().put("batch-1").put("batch-2"))
                .put("businessType", "picture").toString(), AgentTestSupport.listener(OnActivitySDKCallback.ICosDownloadCallback.class, got));
        // The batch answers with one onSuccess per uuid, so the test waits for two calls. It then
        // indexes them by their first argument rather than relying on their order.
        AgentTestSupport.await(() -> got.size() == 2);
        java.util.Map<String, String[]> byUuid = new java.util.HashMap<>();
        for (String call : got) {
            assertTrue(call, call.startsWith("onSuccess"));
            byUuid.put(args(call)[0], args(call));
        }
        // Two entries means the two callbacks named distinct uuids, not the same one twice.
        assertEquals(2, byUuid.size());
    }

    @Test
    public void cutImageIsCachedUntilTheCacheIsCleared() throws Exception {
        // A 40 by 20 image cut with a 10x10 thumbnail rule; the asserts below expect 10 by 5, so
        // the aspect ratio is kept.
        String url = uploadPng("cut-1", AgentTestSupport.png(40, 20));
        JSONObject params = new JSONObject().put("url", url).put("cutRule", "imageMogr2/thumbnail/10x10");
        String[] first = download("image", params);
        java.awt.image.BufferedImage cut = javax.imageio.ImageIO.read(new File(first[1]));
        assertEquals(10, cut.getWidth());
        assertEquals(5, cut.getHeight());

        // Counts the requests the server has seen so far. The identical second download must add
        // none and must give back the same local path, which shows it came from the cache.
        int asked = StubServer.received().size();
        String[] cached = download("image", params);
        assertEquals(asked, StubServer.received().size());
        assertEquals(first[1], cached[1]);

        // After ClearCache the same download has to reach the server again.
        cos.ClearCache();
        download("image", params);
        assertTrue(StubServer.received().size() > asked);
    }

    @Test
    public void downloadIsCancelledByItsIdentifier() throws Exception {
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        // Each GET to /slow/ blocks on the latch for up to 10 seconds. This keeps the download in
        // progress while it is cancelled, and the timeout bounds the wait if the latch is never
        // released.
        StubServer.on("/slow/", request -> {
            if ("GET".equals(request.method)) {
                release.await(10, java.util.concurrent.TimeUnit.SECONDS);
            }
            return new StubServer.Response(200, "application/octet-stream", "late".getBytes());
        });
        List<String> got = AgentTestSupport.calls();
        cos.downloadFile(new JSONObject().put("url", AgentTestSupport.base + "/slow/big.dat").put("uniqueIdentifier", "dl-7").toString(),
                AgentTestSupport.listener(OnActivitySDKCallback.ICosDownloadCallback.class, got));
        // Cancelling only makes sense once the server has the GET, so the test waits until a GET
        // to /slow/ is recorded.
        AgentTestSupport.await(() -> StubServer.received().stream().anyMatch(r -> r.path.startsWith("/slow/") && "GET".equals(r.method)));
        cos.CancelDownload("dl-7");
        String call = AgentTestSupport.first(got);
        // Released after the callback arrives, so the blocked server thread can finish its late
        // answer.
        release.countDown();
        // A download cancelled by its uniqueIdentifier reports code "7010" as the callback's
        // second argument.
        assertEquals("7010", args(call)[1]);
    }

    @Test
    public void contentDigestAndLengthOfDataAndFile() throws Exception {
        byte[] data = "digest me".getBytes();
        // The expected digest is the MD5 of the bytes in Base64 without line breaks, and the
        // expected length is the byte count as a string. Data and file must both give these two
        // values.
        String md5 = Base64.encodeToString(java.security.MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
        List<String> fromData = AgentTestSupport.calls();
        cos.getContentWithData(new JSONObject().put("businessType", "picture").put("needEncrypt", false).toString(), data,
                AgentTestSupport.listener(OnActivitySDKCallback.ICosGetEncryptContentWithDataCallback.class, fromData));
        String[] got = args(AgentTestSupport.first(fromData));
        assertEquals(md5, got[0]);
        assertEquals(String.valueOf(data.length), got[1]);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "digest.txt");
        Files.write(file.toPath(), data);
        List<String> fromFile = AgentTestSupport.calls();
        cos.getContentWithFilePath(new JSONObject().put("filePath", file.getPath()).put("businessType", "picture").put("needEncrypt", false).toString(),
                AgentTestSupport.listener(OnActivitySDKCallback.ICosGetEncryptContentWithFilePathCallback.class, fromFile));
        got = args(AgentTestSupport.first(fromFile));
        assertEquals(md5, got[0]);
        assertEquals(String.valueOf(data.length), got[1]);
    }

    /** The device's media store: one image and one video in "Camera". */
    public static class Store extends android.content.ContentProvider {
        /**
         * Paths set by pickFirst before the provider is registered; query hands them back as the
         * media items' file paths.
         */
        static String image;
        static String video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for. MatrixCursor.addRow throws if
            // the row has a different number of values, so the picker's projections must have four
            // columns for images and five for videos.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            // Any URI containing "video" gets the video row; all other URIs get the image row.
            // Each query returns exactly one row.
            boolean isVideo = uri.toString().contains("video");
            cursor.addRow(isVideo ? new Object[]{video, "Camera", "video/mp4", 12L, 3000L} : new Object[]{image, "Camera", "image/png", 100L});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The player picks the first item in the picker the agent opened and taps next. */
    private void pickFirst() throws Exception {
        pickFirst(false);
    }

    /** As pickFirst; when turned, the device is rotated (the picker recreated) before the pick. */
    private void pickFirst(boolean turned) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getCacheDir(), "shot.png");
        // The picked image is 40 by 20, which is the width the image test expects to see reported
        // back.
        Files.write(image.toPath(), AgentTestSupport.png(40, 20));
        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        Store.image = image.getPath();
        Store.video = video.getPath();
        // Registered under MediaStore.AUTHORITY, so media queries made through the content
        // resolver reach Store.
        org.robolectric.Robolectric.setupContentProvider(Store.class, android.provider.MediaStore.AUTHORITY);
        // Runs pending work so the picker activity the agent started is recorded before it is
        // fetched on the next line.
        AgentTestSupport.idle();
        android.content.Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ImageSelectorActivity> controller =
                org.robolectric.Robolectric.buildActivity(ImageSelectorActivity.class, started).setup();
        // recreate stands in for a rotation; the pick then happens on the new activity instance.
        ImageSelectorActivity picker = (turned ? controller.recreate() : controller).get();
        android.widget.GridView grid = picker.findViewById(picker.getResources().getIdentifier("wp_img_selector_grid", "id", picker.getPackageName()));
        // The grid fills asynchronously, so the test waits until the adapter has at least one
        // item.
        AgentTestSupport.await(() -> grid.getAdapter().getCount() > 0);
        // getView builds a fresh cell for item 0. Clicking its select control still reaches the
        // click listener the adapter set on it, after which next confirms the pick.
        android.view.View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(picker.getResources().getIdentifier("wp_item_selector_num_origin", "id", picker.getPackageName())).performClick();
        picker.findViewById(picker.getResources().getIdentifier("wp_img_selector_next", "id", picker.getPackageName())).performClick();
    }

    private void grantMedia() {
        // Both media-read permissions are granted before any choose call, so the picker tests can
        // open the picker and read the media.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO);
    }

    @Test
    public void chosenImagesAreUploaded() throws Exception {
        grantMedia();
        List<String> got = AgentTestSupport.calls();
        assertEquals(0, cos.chooseImageUpload(AgentTestSupport.listener(OnActivitySDKCallback.ICosSelectImgUploadParamCallback.class, got)));
        pickFirst();
        String call = AgentTestSupport.first(got);
        assertTrue(call, call.startsWith("onSuccess"));
        org.json.JSONArray urls = new org.json.JSONArray(args(call)[0]);
        assertEquals(1, urls.length());
        // The second argument is a JSON array of JSON strings; its first entry must report the
        // picked image's width of 40.
        assertEquals(40, new JSONObject(new org.json.JSONArray(args(call)[1]).getString(0)).getInt("width"));
        assertArrayEquals(Files.readAllBytes(new File(Store.image).toPath()),
                Base64.decode(download("image", new JSONObject().put("url", urls.getString(0)).put("receiveType", 1))[2], Base64.NO_WRAP));
    }

    @Test
    public void imagesChosenAfterTheDeviceTurnsAreUploaded() throws Exception {
        grantMedia();
        List<String> got = AgentTestSupport.calls();
        assertEquals(0, cos.chooseImageUpload(AgentTestSupport.listener(OnActivitySDKCallback.ICosSelectImgUploadParamCallback.class, got)));
        pickFirst(true);
        String call = AgentTestSupport.first(got);
        assertTrue(call, call.startsWith("onSuccess"));
        assertEquals(1, new org.json.JSONArray(args(call)[0]).length());
    }

    @Test
    public void chosenAvatarIsCroppedAndUploadedUnderTheRoleId() throws Exception {
        grantMedia();
        List<String> got = AgentTestSupport.calls();
        assertEquals(0, cos.chooseAvatarUpload(AgentTestSupport.listener(OnActivitySDKCallback.ICosUploadParamCallback.class, got)));
        pickFirst();
        String call = AgentTestSupport.first(got);
        assertTrue(call, call.startsWith("onSuccess"));
        // The avatar is uploaded under the role id from setUp, "roleId9", and its path is built
        // from uid9 and roleId9.
        assertEquals("roleId9", args(call)[0]);
        assertTrue(call, args(call)[1].endsWith("/headPicture/uid9/roleId9.png"));
        // Equal width and height show that the avatar was cropped to a square before upload.
        assertEquals(new JSONObject(args(call)[2]).getInt("width"), new JSONObject(args(call)[2]).getInt("height"));
    }

    @Test
    public void chosenVideoIsUploaded() throws Exception {
        grantMedia();
        List<String> got = AgentTestSupport.calls();
        assertEquals(0, cos.chooseVideoUpload(AgentTestSupport.listener(OnActivitySDKCallback.ICosUploadVideoParamCallback.class, got)));
        pickFirst();
        String call = AgentTestSupport.first(got);
        assertTrue(call, call.startsWith("onSuccess"));
        // The uploaded video's URL is downloaded and must match the bytes of the file Store
        // offered.
        assertArrayEquals(Files.readAllBytes(new File(Store.video).toPath()), read(download("video", new JSONObject().put("url", args(call)[1]))[1]));
    }
}
