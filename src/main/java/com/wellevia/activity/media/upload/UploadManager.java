/*
 * Static helpers that upload avatars, videos, images and files for the current game role, which
 * must be stored in GameUserInfoHolder beforehand. Each entry point first checks for that user
 * info and a usable input, and reports -501 through its callback if a check fails. It then builds
 * a CosUploadBean from the role id, a business type and the file path, and passes it to the COS
 * API reached through ActivitySDK. The MediasInfo variants write an UploadResult back into each
 * MediasInfo, so callers read per-item outcomes there; the path variants only forward the returned
 * path. The multi-image upload goes through UploadAndDownloadManager on a ThreadExecutor thread.
 */
package com.wellevia.activity.media.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.UploadAndDownloadManager;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;

import java.util.List;

/**
 * Static entry points that check the game user and input, then hand the upload to the COS API and
 * map its callbacks onto the simpler callbacks below. Every callback may be null.
 */
public final class UploadManager {

    /**
     * Receives the remote path on success; on failure the code is either -501 from the local
     * checks or whatever code the COS callback passed through.
     */
    public interface ImageUploadCallback {
        void onSuccess(String url);
        void onFail(int code, String error);
    }


    /**
     * Used only by uploadVideoFromPath. Arguments arrive as source path then cover, the reverse of
     * the order in which the COS video callback supplies them.
     */
    public interface VideoUploadCallback {
        void onSuccess(String sourceUrl, String videoCover);
        void onFail(int code, String error);
    }


    /**
     * Success carries no data, because the MediasInfo variants put their output into each item
     * through setMediaResult before calling back.
     */
    public interface MediaUploadCallback {
        void onSuccess();
        void onFail(int code, String error);
    }

    /**
     * Same avatar upload as uploadAvatar but from a raw path, with no custom file name and no
     * result stored; the callback gets the uploaded path.
     */
    public static void uploadAvatarFromPath(Context context, String path, ImageUploadCallback callback) {
        // The user info is looked up through the context on every call and is not cached here, so
        // it must exist before each upload.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        // -501 is used for every precondition failure in this class, whether the user info is
        // absent or the input is empty.
        if (gameUserInfo == null) {
            if(callback != null)
                callback.onFail(-501, "please call setGameUserInfo first !");
            return;
        }

        if (TextUtils.isEmpty(path)) {
            if(callback != null)
                callback.onFail(-501, "select media info is empty");
            return;
        }

        // Same fixed business type as uploadAvatar, so both land in the avatar category.
        String businessType = "headPicture";
        // The uuid is the plain role id, with no timestamp, unlike uploadFile and uploadImage, so
        // every avatar upload for a role uses the same uuid.
        String uuid = gameUserInfo.getRoleId();
        CosUploadBean cosUploadBean = new CosUploadBean.Builder()
                .setUuid(uuid)
                .setBusinessType(businessType)
                .setFilePath(path)
                .build();
        Logger.d(" UploadManager uploadAvatar uploadImage");
        // The uuid parameter of this callback shadows the local uuid, and the extra value is
        // ignored; only filePath reaches the caller.
        ActivitySDK.getInstance().cosAPI().uploadImage(context, cosUploadBean, new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String filePath, String extra) {
                if(callback != null)
                    callback.onSuccess(filePath);
            }

            @Override
            public void onFail(String uuid, int errCode, String errMsg) {
                if(callback != null)
                    callback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * Uploads the cropped image of mediasInfo, named after the role id plus ".png", so a role's
     * new avatar reuses the same file name.
     */
    public static void uploadAvatar(Context context, final MediasInfo mediasInfo, final MediaUploadCallback callback) {
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        if (gameUserInfo == null) {
            if(callback != null)
                callback.onFail(-501, "please call setGameUserInfo first !");
            return;
        }

        if (mediasInfo == null) {
            if(callback != null)
                callback.onFail(-501, "select media info is empty");
            return;
        }

        String businessType = "headPicture";
        // As in uploadAvatarFromPath, the bare role id is the uuid, so repeated uploads for one
        // role are not told apart by uuid.
        String uuid = gameUserInfo.getRoleId();
        CosUploadBean cosUploadBean = new CosUploadBean.Builder()
                .setUuid(uuid)
                .setBusinessType(businessType)
                .setFilePath(mediasInfo.getCropPath())
                .setCustomFileName(gameUserInfo.getRoleId() + ".png")
                .build();
        Logger.d(" UploadManager uploadAvatar uploadImage");
        // The anonymous callback captures mediasInfo and callback, which is why both parameters
        // are final.
        ActivitySDK.getInstance().cosAPI().uploadImage(context, cosUploadBean, new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String filePath, String extra) {
                // The success result, with its size read from the cropped file, is stored only
                // when a callback exists; with a null callback mediasInfo keeps no success result.
                if (callback != null) {
                    // Width and height are read from the local cropped file after the upload
                    // returns, not from the remote copy.
                    Pair<Integer, Integer> imageWidthHeight = ImageUtils
                             .getImageWidthHeight(mediasInfo.getCropPath());
                    mediasInfo.setMediaResult(new UploadResult(true,filePath
                            , imageWidthHeight.first, imageWidthHeight.second
                            , null));
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(String uuid, int errCode, String errMsg) {
                // The failure result is stored even without a callback, so callers can read it
                // from mediasInfo later.
                mediasInfo.setMediaResult(new UploadResult(false, "",
                        0, 0,
                        new UploadError(errCode, errMsg, new Exception(errMsg))));
                if(callback != null)
                    callback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * Path-only video upload: needs user info but never reads it, and stores no result.
     */
    public static void uploadVideoFromPath(Context context, String path, final VideoUploadCallback callback) {
        // The user info is only checked for presence; nothing from it goes into the video upload.
        if (GameUserInfoHolder.getInstance().getGameUserInfoBean(context) == null) {
            if(callback != null)
                callback.onFail(-501, "please call setGameUserInfo first !");
            return;
        }

        if (TextUtils.isEmpty(path)) {
            if(callback != null)
                callback.onFail(-501, "select media info is empty");
            return;
        }

        // videoUploadFromPath takes only the path, with no CosUploadBean, so no uuid, business
        // type or file name is set here.
        ActivitySDK.getInstance().cosAPI().videoUploadFromPath(context, path, new ICosUploadVideoParamCallback() {
            @Override
            public void onSuccess(String uuid, String cover, String filePath, String extra) {
                // The COS callback gives cover before filePath; they are swapped here to match
                // VideoUploadCallback's order.
                if(callback != null)
                    callback.onSuccess(filePath, cover);
            }

            @Override
            public void onFail(String uuid, int errCode, String errMsg) {
                if(callback != null)
                    callback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * Video results always carry width and height 0; the cover comes from the upload callback.
     */
    public static void uploadVideo(Context context, final MediasInfo mediasInfo, final MediaUploadCallback callback) {
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        if (gameUserInfo == null) {
            if(callback != null)
                callback.onFail(-501, "please call setGameUserInfo first !");
            return;
        }

        if (mediasInfo == null) {
            if(callback != null)
                callback.onFail(-501, "select media info is empty");
            return;
        }

        // The original path from getPath is uploaded here, while uploadAvatar uses getCropPath.
        ActivitySDK.getInstance().cosAPI().videoUploadFromPath(context, mediasInfo.getPath(), new ICosUploadVideoParamCallback() {
            @Override
            public void onSuccess(String uuid, String cover, String filePath, String extra) {
                // This six-argument UploadResult constructor takes the cover in addition to the
                // path. The result is stored even when callback is null, unlike the success branch
                // of uploadAvatar.
                mediasInfo.setMediaResult(new UploadResult(true, filePath,
                        cover, 0, 0,
                        null));

                if(callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFail(String uuid, int errCode, String errMsg) {
                // The failure result has an empty path and zero size, the same shape used by every
                // failure branch in this class.
                mediasInfo.setMediaResult(new UploadResult(false, "",
                        0, 0,
                        new UploadError(errCode, errMsg, new Exception(errMsg))));
                if(callback != null)
                    callback.onFail(errCode, errMsg);
            }
        });
    }


    /**
     * Unlike the other entry points this does not check user info, and it runs the upload on a
     * ThreadExecutor thread, so callbacks may arrive off the caller's thread. An empty list is
     * passed on, not rejected.
     */
    public static void uploadMultiImage(final Context context, final List<MediasInfo> mediasInfos, final MediaUploadCallback callback) {

        // Only a null list is rejected here; null entries inside the list are not checked before
        // the worker thread reads them.
        if (mediasInfos == null) {
            if(callback != null)
                callback.onFail(-501, "select media info is empty");
            return;
        }

        // Only the list reference is captured, not a copy, so the callbacks see its contents as
        // they are when they run; changes the caller makes after this call are visible to them.
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(" UploadManager uploadMultiImage uploadMultiImage");
                // UploadAndDownloadManager is reached directly here, while every other entry point
                // goes through ActivitySDK's cosAPI.
                UploadAndDownloadManager
                        .getInstance()
                        .uploadMultiImage(context, mediasInfos, new ICosSelectImgUploadParamCallback() {
                            @Override
                            public void onSuccess(final String[] filePaths, String[] extras) {
                                // Paths are matched to media by index, so a count mismatch fails
                                // the whole batch with -503 and stores no results.
                                if (filePaths == null || filePaths.length != mediasInfos.size()) {
                                    if (callback != null)
                                        callback.onFail(-503,"uploadMultiImage result error.");
                                    return;
                                }

                                // The min bound equals size here because the check above made the
                                // lengths equal.
                                for (int i = 0; i < Math.min(mediasInfos.size(), filePaths.length); i++) {
                                    // Sizes come from each item's original path, not its crop
                                    // path; index i pairs filePaths[i] with mediasInfos.get(i), so
                                    // order in the returned array must match the list.
                                    Pair<Integer, Integer> imageWidthHeight = ImageUtils
                                            .getImageWidthHeight(mediasInfos.get(i).getPath());
                                    mediasInfos.get(i).setMediaResult(new UploadResult(true,filePaths[i]
                                            , imageWidthHeight.first, imageWidthHeight.second
                                            , null));
                                }

                                // The callback fires only after every item has its result, so a
                                // caller reading the list in onSuccess sees all of them filled.
                                if (callback != null)
                                    callback.onSuccess();

                            }

                            @Override
                            public void onFail(int errCode, String errorInfo) {
                                // One failure marks every item as failed with the same error.
                                for (MediasInfo mediasInfo1 : mediasInfos) {
                                    mediasInfo1.setMediaResult(new UploadResult(false, "",
                                            0, 0,
                                            new UploadError(errCode, errorInfo, new Exception(errorInfo))));
                                }

                                if (callback != null)
                                    callback.onFail(errCode,errorInfo);
                            }
                        });
            }
        });

    }


    /**
     * Uploads any file under bussinessType, "file" when empty. Example: role "r1" at time 1700
     * gives uuid "r1_file_1700".
     */
    public static void uploadFile(Context context, String bussinessType, String path, final ImageUploadCallback callback) {
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        if (gameUserInfo == null) {
            if(callback != null)
                callback.onFail(-501, "please call setGameUserInfo first !");
            return;
        }

        if (TextUtils.isEmpty(path)) {
            if(callback != null)
                callback.onFail(-501, "select media info is empty");
            return;
        }
        // An empty or null bussinessType falls back to "file"; the parameter keeps its spelling,
        // and a local with the usual spelling holds the resolved value.
        String businessType = TextUtils.isEmpty(bussinessType)?"file":bussinessType;
        // The holder is queried a second time rather than reusing gameUserInfo. The millisecond
        // timestamp makes each uuid distinct, but two calls in the same millisecond for one role
        // would produce the same uuid.
        String uuid = GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId() + "_file_" + System.currentTimeMillis();
        // setUuid is called twice; the later call with the timestamped uuid is the one the builder
        // keeps, assuming it overwrites.
        CosUploadBean cosUploadBean = new CosUploadBean.Builder()
                .setUuid(gameUserInfo.getRoleId())
                .setBusinessType(businessType)
                .setFilePath(path)
                .setUuid(uuid)
                .build();
        // The log shows the timestamped uuid, not the role id given to the first setUuid call.
        Logger.d(" UploadManager uploadFile. uuid = " + uuid);
        // ICosUploadCallback has no extra argument, unlike the image callback; the path is
        // forwarded unchanged.
        ActivitySDK.getInstance().cosAPI().uploadFile(context, cosUploadBean, new ICosUploadCallback() {
            @Override
            public void onSuccess(String uuid, String filePath) {
                if(callback != null)
                    callback.onSuccess(filePath);
            }

            @Override
            public void onFail(String uuid, int errCode, String errMsg) {
                if(callback != null)
                    callback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * Album variant of uploadImage with a fixed business type.
     */
    public static void uploadAlbumPicture(Context context, int picIndex, String path, final ImageUploadCallback callback) {
        // picIndex is passed on untouched, so uploadImage does the one-based conversion for album
        // pictures too.
        String businessType = "albumPicture";
        uploadImage(context, picIndex,businessType, path, callback);
    }

    /**
     * picIndex is zero-based but stored one-based in the uuid: role "r1", time 1700, index 0 gives
     * "r1_1700_1".
     */
    public static void uploadImage(Context context, int picIndex, String businessType, String path, final ImageUploadCallback callback) {
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        if (gameUserInfo == null) {
            if(callback != null)
                callback.onFail(-501, "please call setGameUserInfo first !");
            return;
        }

        if (TextUtils.isEmpty(path)) {
            if(callback != null)
                callback.onFail(-501, "select media info is empty");
            return;
        }

        // An empty business type falls back to "albumPicture", so uploadImage with an empty type
        // behaves exactly like uploadAlbumPicture.
        String businessType1 = TextUtils.isEmpty(businessType)?"albumPicture":businessType;
        String uuid = GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId() + "_" + System.currentTimeMillis() + "_" + (picIndex + 1);
        // As in uploadFile, setUuid is called first with the bare role id and then with the
        // timestamped uuid built above.
        CosUploadBean cosUploadBean = new CosUploadBean.Builder()
                .setUuid(gameUserInfo.getRoleId())
                .setBusinessType(businessType1)
                .setFilePath(path)
                .setUuid(uuid)
                .build();
        Logger.d(" UploadManager uploadImage. uuid = " + uuid);
        // Same callback mapping as uploadAvatarFromPath: the extra value is dropped and no
        // UploadResult is stored anywhere.
        ActivitySDK.getInstance().cosAPI().uploadImage(context, cosUploadBean, new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String filePath, String extra) {
                if(callback != null)
                    callback.onSuccess(filePath);
            }

            @Override
            public void onFail(String uuid, int errCode, String errMsg) {
                if(callback != null)
                    callback.onFail(errCode, errMsg);
            }
        });
    }
}
