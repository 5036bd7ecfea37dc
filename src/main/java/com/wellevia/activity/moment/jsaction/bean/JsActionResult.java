/*
 * Builds the typed event messages for media picking, uploading and cropping. Each static factory
 * returns a JsAction whose type is one of the event-name constants below. Its data is usually this
 * class, which carries a code, a message and a result bean. Success paths use code 0 and "OK".
 * Cancel and failure paths either take the code and message from the caller or use fixed ones. The
 * nested classes are the result shapes. The crop factories break the envelope pattern by putting a
 * CropImageBean straight into data, and createGetLoginDataResult returns the envelope with no
 * JsAction around it.
 */
package com.wellevia.activity.moment.jsaction.bean;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.moment.AppGameInfo;
import com.wellevia.album.bean.MediaInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public final class JsActionResult<T> {

    @Expose
    private int code;
    @Expose
    private String message;
    @Expose
    private T result;

    /**
     * These strings become JsAction types. This one is shared by the image, video, avatar and
     * failed finish factories, so receivers must tell them apart by code and by the result's
     * contents.
     */
    public static String FINISH_UPLOAD_FILES = "finishUploadingFiles"; //已通知h5上传完成的文件

    /**
     * Used only by cancelAlbumStartUploading; the two constants below pair with the album start
     * and finish factories.
     */
    public static String NEW_CANCEL_UPLOAD_FILES = "onCancelSelectingFiles";

    public static String NEW_START_UPLOAD_FILES = "onStartLoadingFiles";
    public static String NEW_FINISH_UPLOAD_FILES = "onFinishedLoadFiles";

    /**
     * Used only by cancelUploadingFiles. It is separate from NEW_CANCEL_UPLOAD_FILES, which
     * carries an album bean.
     */
    public static String CANCEL_UPLOAD_FILES = "cancelUploadingFiles";

    /**
     * Both crop factories use this type, whether the crop is of an image or a video.
     */
    public static String SHARE_IMG_CLIPPING = "onShareGraphicClipping";

    public static String UPLOAD_NATIVE_FILE_FINISHED = "onUploadNativeFileSuccess"; // 一批原生文件上传完成回调
    public static String UPLOAD_NATIVE_FILE_FAIL = "onUploadNativeFileFail"; // 原生文件上传失败回调


    /**
     * 开始上传文件
     */
    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumStartUploading(String identifier, int type, int from) {
        // The bean carries identifier, mediaType and uploadType only. Its file stays null, because
        // only createAlbumResult attaches one.
        JsAction<JsActionResult<AlbumUploadBean>> jsAction = new JsAction<>();
        JsActionResult<AlbumUploadBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");
        jsAction.setType(NEW_START_UPLOAD_FILES);
        AlbumUploadBean uploadBean = new AlbumUploadBean();
        uploadBean.setIdentifier(identifier);
        uploadBean.setMediaType(type);
        uploadBean.setUploadType(from);
        result.setResult(uploadBean);
        jsAction.setData(result);
        return jsAction;
    }

    /**
     * 上传完成
     */
    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumResult(String identifier, int type, int from, int resourceType, MediaInfo mediaInfo, String url, String filePath, String base64) {
        // Delegates with an empty coverUrl, so the file's cover is an empty string rather than
        // null.
        return createAlbumResult(identifier, type, from, resourceType, mediaInfo, url, filePath, base64, "");
    }

    /**
     * 上传完成
     */
    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumResult(String identifier, int type, int from, int resourceType, MediaInfo mediaInfo, String url, String filePath, String base64, String coverUrl) {
        // mediaInfo must not be null, since its height and width are read directly. Every other
        // file field comes from the arguments. resourceType is stored on the file, separately from
        // type, which becomes the bean's mediaType.
        JsAction<JsActionResult<AlbumUploadBean>> jsAction = new JsAction<>();
        JsActionResult<AlbumUploadBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");
        AlbumUploadBean uploadBean = new AlbumUploadBean();
        uploadBean.setIdentifier(identifier);
        uploadBean.setUploadType(from);
        uploadBean.setMediaType(type);
        AlbumUploadFileBean uploadFileBean = new AlbumUploadFileBean();
        uploadFileBean.setBase64(base64);
        uploadFileBean.setUrl(url);
        uploadFileBean.setFilePath(filePath);
        uploadFileBean.setCover(coverUrl);

        uploadFileBean.setHeight(mediaInfo.height);
        uploadFileBean.setWidth(mediaInfo.width);
        uploadFileBean.setResourceType(resourceType);

        uploadBean.setFile(uploadFileBean);

        result.setResult(uploadBean);
        jsAction.setType(NEW_FINISH_UPLOAD_FILES);
        jsAction.setData(result);
        return jsAction;
    }

    /**
     * 取消上传文件
     */
    public static JsAction<JsActionResult<AlbumUploadBean>> cancelAlbumStartUploading(String identifier, int type, int from, int code, String message) {
        // Same bean shape as the start event, but the code and message come from the caller
        // instead of 0 and "OK". The receiver therefore sees whatever status the caller chose.
        JsAction<JsActionResult<AlbumUploadBean>> jsAction = new JsAction<>();
        JsActionResult<AlbumUploadBean> result = new JsActionResult<>();
        result.setCode(code);
        result.setMessage(message);
        AlbumUploadBean uploadBean = new AlbumUploadBean();
        uploadBean.setIdentifier(identifier);
        uploadBean.setMediaType(type);
        uploadBean.setUploadType(from);
        result.setResult(uploadBean);
        jsAction.setType(NEW_CANCEL_UPLOAD_FILES);
        jsAction.setData(result);
        return jsAction;
    }

    public static JsAction<JsActionResult<UploadAllFilesFinishedBean>> createUploadAllFinishedResult(
        List<String> urls, String identifier, String coverImg) {
        // Reports a whole batch at once. Each string in urls becomes one entry of files, in the
        // same order.
        JsAction<JsActionResult<UploadAllFilesFinishedBean>> jsAction = new JsAction<>();
        jsAction.setType(JsActionResult.UPLOAD_NATIVE_FILE_FINISHED); // 原生文件上传完成
        JsActionResult<UploadAllFilesFinishedBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");

        UploadAllFilesFinishedBean resultBean = new UploadAllFilesFinishedBean();
        resultBean.setCoverImg(coverImg);
        // String.valueOf on a String goes through the Object overload, so a null identifier
        // arrives as the text "null". uploadFileOnFail passes null through unchanged.
        resultBean.setIdentifier(String.valueOf(identifier));
        // The urls are copied into a new ArrayList, so later changes to the caller's list do not
        // alter the payload. A null urls throws here.
        resultBean.setFiles(new ArrayList<>(urls));
        result.setResult(resultBean);
        jsAction.setData(result);
        return jsAction;
    }

    public static JsAction<JsActionResult<UploadAllFilesFailBean>> uploadFileOnFail(int index, String identifier,
        String filePath, String coverImg, int code, String message) {
        // Reports one failed file. index, filePath, coverImg and identifier are copied as given,
        // and the code and message come from the caller.
        JsAction<JsActionResult<UploadAllFilesFailBean>> jsAction = new JsAction<>();
        jsAction.setType(JsActionResult.UPLOAD_NATIVE_FILE_FAIL); // 文件上传失败
        JsActionResult<UploadAllFilesFailBean> result = new JsActionResult<>();
        result.setCode(code);
        result.setMessage(message);

        UploadAllFilesFailBean resultBean = new UploadAllFilesFailBean();
        resultBean.setFilePath(filePath);
        resultBean.setCoverImg(coverImg);
        resultBean.setIdentifier(identifier);
        resultBean.setIndex(index);
        result.setResult(resultBean);
        jsAction.setData(result);
        return jsAction;
    }

    public static JsAction<JsActionResult<UploadResultBean>> createImagesResult(List<MediasInfo> uploadResults) {
        // The images keep the input order, one ImageBean per MediasInfo, with the size, source URL
        // and the image type filled in. An empty list still yields code 0 with an empty images
        // list, and video stays null.
        JsAction<JsActionResult<UploadResultBean>> jsAction = new JsAction<>();
        JsActionResult<UploadResultBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");
        UploadResultBean uploadResult = new UploadResultBean();
        uploadResult.setFrom(UploadResultBean.FROM_CIRCLE);//FROM:  1 圈子 ，2 用户头像
        uploadResult.setMediaType(UploadResultBean.TYPE_IMAGE);
        List<ImageBean> images = new ArrayList<>(uploadResults.size());

        for (MediasInfo uploadResult1 : uploadResults) {
            ImageBean ib = new ImageBean();
            // Each item must have a non-null getMediaResult(), since it is read three times. The
            // key is never set here.
            ib.setWidth(uploadResult1.getMediaResult().getWidth());
            ib.setHeight(uploadResult1.getMediaResult().getHeight());
            ib.setUrl(uploadResult1.getMediaResult().getSourceUrl());
            images.add(ib);
        }
        uploadResult.setImages(images);
        result.setResult(uploadResult);
        jsAction.setType(FINISH_UPLOAD_FILES);
        jsAction.setData(result);
        return jsAction;
    }

    public static JsAction<JsActionResult<UploadResultBean>> createVideoResult(MediasInfo videoInfo) {
        // Sends a single video; images stays null. Only the URL and cover are taken from the media
        // result, so key, coverWidth and coverHeight stay null, 0 and 0.
        JsAction<JsActionResult<UploadResultBean>> jsAction = new JsAction<>();
        JsActionResult<UploadResultBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");
        UploadResultBean uploadResult = new UploadResultBean();
        uploadResult.setFrom(UploadResultBean.FROM_CIRCLE);
        uploadResult.setMediaType(UploadResultBean.TYPE_VIDEO);
        VideoBean videoBean = new VideoBean();
        videoBean.setUrl(videoInfo.getMediaResult().getSourceUrl());
        videoBean.setCover(videoInfo.getMediaResult().getVideoCover());
        uploadResult.setVideo(videoBean);

        result.setResult(uploadResult);
        jsAction.setType(FINISH_UPLOAD_FILES);
        jsAction.setData(result);
        return jsAction;
    }

    public static JsAction<JsActionResult<UploadResultBean>> createAvatarResult(MediasInfo uploadResult1) {
        // Same shape as createImagesResult, but it has exactly one image and marks the source as
        // FROM_AVATAR.
        JsAction<JsActionResult<UploadResultBean>> jsAction = new JsAction<>();
        JsActionResult<UploadResultBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");
        UploadResultBean uploadResult = new UploadResultBean();
        uploadResult.setFrom(UploadResultBean.FROM_AVATAR);
        uploadResult.setMediaType(UploadResultBean.TYPE_IMAGE);
        List<ImageBean> images = new ArrayList<>(1);
        ImageBean ib = new ImageBean();
        ib.setWidth(uploadResult1.getMediaResult().getWidth());
        ib.setHeight(uploadResult1.getMediaResult().getHeight());
        ib.setUrl(uploadResult1.getMediaResult().getSourceUrl());
        images.add(ib);
        uploadResult.setImages(images);
        result.setResult(uploadResult);
        jsAction.setType(FINISH_UPLOAD_FILES);
        jsAction.setData(result);
        return jsAction;
    }

    public static JsAction<JsActionResult<UploadResultBean>> createFailFinishResult(int code, String msg) {
        // Shares the finish type with the success factories but leaves result null. A failed
        // finish is therefore recognised by the caller's code and the missing result.
        JsAction<JsActionResult<UploadResultBean>> jsAction = new JsAction<>();
        jsAction.setType(FINISH_UPLOAD_FILES);
        JsActionResult<UploadResultBean> result = new JsActionResult<>();
        result.setCode(code);
        result.setMessage(msg);
        jsAction.setData(result);
        return jsAction;
    }

    public static JsAction<JsActionResult<Object>> cancelUploadingFiles() {
        JsAction<JsActionResult<Object>> jsAction = new JsAction<>();
        JsActionResult<Object> result = new JsActionResult<>();
        // The code is fixed at -508 with the text "User cancel", and result stays null. No caller
        // chooses these values.
        result.setCode(-508);
        result.setMessage("User cancel");
        jsAction.setData(result);
        jsAction.setType(CANCEL_UPLOAD_FILES);
        return jsAction;
    }


    public static JsAction<CropImageBean> createImgCropResult(String filePath, int imgWidth, int imgHeight) {
        // The crop bean goes straight into data, with no code or message wrapper. duration keeps
        // its default of 0 for images.
        JsAction<CropImageBean> jsAction = new JsAction<>();
        CropImageBean result = new CropImageBean();
        result.setFilePath(filePath);
        result.setWidth(imgWidth);
        result.setHeight(imgHeight);
        result.setShareType(0);// 0:图片的,1:视频的
        jsAction.setData(result);
        jsAction.setType(SHARE_IMG_CLIPPING);
        return jsAction;
    }

    public static JsAction<CropImageBean> createVideoCropResult(String filePath, int imgWidth, int imgHeight, int duration) {
        // Same as createImgCropResult, except that shareType is 1 and the duration is recorded.
        JsAction<CropImageBean> jsAction = new JsAction<>();
        CropImageBean result = new CropImageBean();
        result.setFilePath(filePath);
        result.setWidth(imgWidth);
        result.setHeight(imgHeight);
        result.setShareType(1);// 0:图片的,1:视频的
        result.setDuration(duration);//视频的时长
        jsAction.setData(result);
        jsAction.setType(SHARE_IMG_CLIPPING);
        return jsAction;
    }

    public static JsActionResult<AppGameInfo> createGetLoginDataResult(AppGameInfo userGameInfo) {
        // Returns only the envelope. With no JsAction, there is no event type, so the caller
        // decides how to deliver it.
        JsActionResult<AppGameInfo> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");
        result.setResult(userGameInfo);
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "JsActionResult{"
            + "code=" + code
            + ", message='" + message + '\''
            + ", result=" + result
            + '}';
    }

    /**
     * One uploaded file's data. createAlbumResult is the only factory here that fills it.
     * resourceType is set independently of the parent's mediaType.
     */
    public static final class AlbumUploadFileBean {
        private String base64;
        private String url;
        private String filePath;
        private String cover;

        private int resourceType;//   资源类型
        private int width;//   宽
        private int height;//   高

        public AlbumUploadFileBean() {
        }

        public String getBase64() {
            return base64;
        }

        public String getCover() {
            return cover;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getHeight() {
            return height;
        }

        public int getResourceType() {
            return resourceType;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setBase64(String base64) {
            this.base64 = base64;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Album upload state shared by the start, finish and cancel events. file is non-null only in
     * the finish event.
     */
    public static final class AlbumUploadBean {
        private String identifier;
        private int mediaType;//  1 图片 2 视频
        private int uploadType;
        private AlbumUploadFileBean file;

        public AlbumUploadBean() {
        }

        public AlbumUploadFileBean getFile() {
            return file;
        }

        public String getIdentifier() {
            return identifier;
        }

        public int getMediaType() {
            return mediaType;
        }

        public int getUploadType() {
            return uploadType;
        }

        public void setFile(AlbumUploadFileBean file) {
            this.file = file;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        public void setUploadType(int uploadType) {
            this.uploadType = uploadType;
        }
    }

    /**
     * The factories set exactly one of images or video, matching mediaType. createFailFinishResult
     * sends no bean at all. toString labels it ResultData.
     */
    public static final class UploadResultBean {
        /**
         * FROM_CIRCLE and TYPE_IMAGE share the value 1, and FROM_AVATAR and TYPE_VIDEO share 2.
         * Keep the pairs distinct by field, not by value.
         */
        public static final int FROM_CIRCLE = 1;
        public static final int FROM_AVATAR = 2;
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_VIDEO = 2;
        private int from;
        private int mediaType;
        private List<ImageBean> images;
        private VideoBean video;

        public UploadResultBean() {
        }

        public int getFrom() {
            return from;
        }

        public List<ImageBean> getImages() {
            return images;
        }

        public int getMediaType() {
            return mediaType;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public void setImages(List<ImageBean> images) {
            this.images = images;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        @Override
        public String toString() {
            return "ResultData{"
                + "from=" + from
                + ", mediaType=" + mediaType
                + ", images=" + images
                + ", video=" + video
                + '}';
        }
    }

    /**
     * key is not set by any factory here, so it stays null unless set elsewhere.
     */
    public static final class ImageBean {
        private String key;
        private String url;
        private int width;
        private int height;

        public ImageBean() {
        }

        public int getHeight() {
            return height;
        }

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return "ImageBean{"
                + "key='" + key + '\''
                + ", url='" + url + '\''
                + ", width=" + width
                + ", height=" + height
                + '}';
        }
    }

    /**
     * Only url and cover are filled by createVideoResult. key, coverWidth and coverHeight keep
     * their defaults.
     */
    public static final class VideoBean {
        private String key;
        private String url;
        private String cover;
        private int coverWidth;
        private int coverHeight;

        public VideoBean() {
        }

        public String getCover() {
            return cover;
        }

        public int getCoverHeight() {
            return coverHeight;
        }

        public int getCoverWidth() {
            return coverWidth;
        }

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCoverHeight(int coverHeight) {
            this.coverHeight = coverHeight;
        }

        public void setCoverWidth(int coverWidth) {
            this.coverWidth = coverWidth;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "VideoBean{"
                + "key='" + key + '\''
                + ", url='" + url + '\''
                + ", cover='" + cover + '\''
                + ", coverWidth=" + coverWidth
                + ", coverHeight=" + coverHeight
                + '}';
        }
    }

    /**
     * Unlike the other nested beans, this class is not final and has no toString.
     */
    public static class CropImageBean {
        private int width;
        private int height;
        private String filePath;
        private int shareType; //分享的媒体类型,0 为图片, 1为视频
        private int duration; //视频时长, 分享图片时,为0

        public int getDuration() {
            return duration;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getHeight() {
            return height;
        }

        public int getShareType() {
            return shareType;
        }

        public int getWidth() {
            return width;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * files is declared as a concrete ArrayList. The factory always passes a fresh copy, never the
     * caller's list.
     */
    public static class UploadAllFilesFinishedBean {

        private String coverImg;
        private String identifier;
        private ArrayList<String> files;

        public String getCoverImg() {
            return coverImg;
        }

        public ArrayList<String> getFiles() {
            return files;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setFiles(ArrayList<String> files) {
            this.files = files;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }
    }

    /**
     * Describes one failed file in a batch. index is whatever position the caller passes; nothing
     * here checks it against a list.
     */
    public static class UploadAllFilesFailBean {

        private String coverImg;
        private String identifier;
        private String filePath;
        private int index;

        public String getCoverImg() {
            return coverImg;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getIdentifier() {
            return identifier;
        }

        public int getIndex() {
            return index;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
