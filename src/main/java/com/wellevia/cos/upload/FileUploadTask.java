/*
 * Uploads a file path or a byte array in three stages. start prepares the request and its cache
 * keys. A first task makes sure a rule and a usable credential config exist, and a continuation
 * hands that config to UploadTask. The request, cache key and callback sit in fields shared by the
 * later stages, so start must run before transfer and uploadCover use them. An inner callback
 * picks what follows a finished transfer: a cover for a video, a size lookup for an image, or
 * otherwise the raw result to the caller.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigStore;
import com.wellevia.cos.helper.CosHelper;
import com.wellevia.cos.helper.SdkContext;
import com.wellevia.cos.util.CosUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * An upload from the start: the rule of the business (cached, else fetched), the temporary
 * credentials of the user (cached while valid, else fetched), then the transfer by UploadTask. An
 * image then gets its width and height (ImageInfoImpl); a video then gets a cover, a frame of it
 * uploaded as an image, and answers both addresses.
 */
public class FileUploadTask<T> extends BaseCosTask<T, UploadRequestParam> {

    private String filePath;
    private byte[] fileBytes;

    /**
     * Sets only the path, so the upload source and the video frame both come from the file on
     * disk.
     */
    public FileUploadTask(Context context, String filePath, CosTaskCallBack<T> callBack) {
        this.filePath = filePath;
        this.callback = callBack;
        this.context = context;
    }

    /**
     * Sets only the bytes; filePath stays null, and transfer picks the byte constructor of
     * UploadTask.
     */
    public FileUploadTask(Context context, byte[] bytes, CosTaskCallBack<T> callBack) {
        this.fileBytes = bytes;
        this.callback = callBack;
        this.context = context;
    }

    public void uploadFile(UploadRequestParam param, boolean isImage) {
        start(param, isImage, false);
    }

    public void uploadVideo(UploadRequestParam param) {
        start(param, false, true);
    }

    /**
     * isImage and isVideo only choose the step after the transfer; both false gives a plain upload
     * answered with the raw result.
     */
    private void start(UploadRequestParam given, final boolean isImage, final boolean isVideo) {
        // An uninitialized SDK stops the upload here, before any field is set or any request
        // starts.
        if (!CosHelper.checkInitialized(callback)) {
            return;
        }
        // Without a cos path, the object goes under the path of the target address (absolutePath).
        final UploadRequestParam param = TextUtils.isEmpty(given.getCosPath()) && !TextUtils.isEmpty(given.getAbsolutePath())
                ? new UploadRequestParam.Builder(given).setCosPath(Uri.parse(given.getAbsolutePath()).getPath()).build()
                : given;
        // Stored in a field because transfer, uploadCover and the image lookup read the rewritten
        // param, not the given one.
        this.requestParam = param;
        // The rule cache key depends only on the api type and folder, while the credential id
        // below also includes the uid.
        this.cacheKey = CosUtils.buildCacheKey(param.getApiType(), param.getBusinessFolder());
        final String uniqueId = CosUtils.buildUniqueId(param.getApiType(), param.getBusinessFolder(), param.getUid());
        // Whole megabytes by integer division: 5,500,000 bytes gives 5,371 KB and then 5 MB, and
        // any file under 1 MB counts as 0.
        final long sizeMb = (filePath != null ? new File(filePath).length() : fileBytes.length) / 1024 / 1024;

        Task.call(new Callable<CosConfig>() {
            @Override
            public CosConfig call() {
                // A rule already cached skips the fetch; a failed fetch returns null and ends the
                // upload without a transfer.
                if (SdkContext.getInstance().getRuleConfig(cacheKey) == null && fetchRuleConfig(true) == null) {
                    return null;
                }
                // The credential request runs only when the stored config can't serve this uid,
                // type, folder and size in MB.
                if (!CosHelper.isConfigUsable(param.getUid(), param.getApiType(), param.getBusinessFolder(), null, false, sizeMb)
                        && !CosHelper.requestTmpSecretSync(uniqueId, param, callback)) {
                    return null;
                }
                // The config is read back by the same unique id that the credential request was
                // made under.
                return CosConfigStore.getInstance().getConfig(uniqueId);
            }
        }, com.wellevia.qcloud.a.e.d.b).continueWith(new Continuation<CosConfig, Object>() {
            @Override
            public Object then(Task<CosConfig> task) {
                // An exception thrown in the first step is reported with code 7005 and the error
                // text.
                if (task.isFaulted()) {
                    callback.onFail(7005, "WP_COS: " + task.getError());
                } else if (task.getResult() != null) {
                    transfer(task.getResult(), isImage, isVideo);
                }
                // A null config has already been reported by the rule or credential request.
                return null;
            }
        }, com.wellevia.qcloud.a.e.d.a);
    }

    @SuppressWarnings("unchecked")
    private void transfer(final CosConfig cosConfig, final boolean isImage, final boolean isVideo) {
        // Wraps the caller's callback so that failures and progress pass straight through while
        // success is routed by upload kind.
        CosTaskCallBack<UploadResult> step = new CosTaskCallBack<UploadResult>() {
            @Override
            public void onSuccess(UploadResult result) {
                if (isVideo) {
                    uploadCover(result);
                } else if (isImage) {
                    // A video's cover answers the video's address with the cover's; its size is the cover's.
                    String imageUrl = result instanceof UploadVideoResult ? ((UploadVideoResult) result).videoCover : result.accessUrl;
                    new ImageInfoImpl<T>(context, callback).getImageInfoForParam(result, imageUrl, requestParam);
                } else {
                    callback.onSuccess((T) result);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                callback.onFail(errCode, msg);
            }

            @Override
            public void onProgress(long progressLen, long totalLen) {
                callback.onProgress(progressLen, totalLen);
            }
        };
        // Copies the caller's lastAccessUrl onto the wrapping callback before the transfer starts.
        step.lastAccessUrl = callback.lastAccessUrl;
        // An empty or null path means the upload uses the bytes from the second constructor.
        UploadTask<UploadResult> task = TextUtils.isEmpty(filePath)
                ? new UploadTask<UploadResult>(context, fileBytes, step)
                : new UploadTask<UploadResult>(context, filePath, step);
        task.execute(requestParam, cosConfig);
    }

    /**
     * The video's first frame goes up as "<name>_0_cover.jpg"; the cover's upload then answers the
     * video's address with the cover's. Without a frame the video is answered with no cover.
     */
    @SuppressWarnings("unchecked")
    private void uploadCover(UploadResult videoResult) {
        // A null path means no frame could be taken, and the video is answered with an empty
        // cover.
        String coverPath = extractFrame();
        if (coverPath == null) {
            Logger.d("--upimp--", "no frame for the video cover");
            callback.onSuccess((T) new UploadVideoResult(videoResult.accessUrl, videoResult.isUploadUrl, ""));
            return;
        }
        // The video's address is kept on the caller's callback so that the cover upload can answer
        // it together with the cover's.
        callback.lastAccessUrl = videoResult.accessUrl;
        String name = requestParam.getUniFileName();
        if (TextUtils.isEmpty(name)) {
            // Without a unique file name, the last segment of the address is used:
            // ".../dir/clip.mp4" gives "clip.mp4".
            name = new File(videoResult.accessUrl).getName();
        }
        new CoverUploader<T>(context, callback).uploadCover(coverPath, requestParam, name);
    }

    /**
     * Returns the path of a JPEG of the video's first frame, or null when the frame can't be read
     * or written.
     */
    private String extractFrame() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // Time 0 asks for the frame at the video's start.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // The time in milliseconds keeps the names of covers in the cache directory apart.
            File cover = new File(context.getCacheDir(), "cos_cover_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(cover)) {
                // JPEG at quality 85; the stream is closed before the path is returned.
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            return cover.getAbsolutePath();
        } catch (Exception e) {
            Logger.d("--upimp--", "video frame failed " + e);
            return null;
        } finally {
            // release runs on every path, including after a failed setDataSource.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    /**
     * Entry point for the base class: a plain upload with no cover and no image lookup.
     */
    @Override
    void execute(UploadRequestParam param) {
        start(param, false, false);
    }
}
