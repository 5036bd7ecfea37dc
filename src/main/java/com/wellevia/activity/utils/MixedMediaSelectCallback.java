/*
 * Receives the album picker's result and splits it by media kind. Images and videos go to their
 * own callbacks with the same identifier, pick info and activity, and a failure goes straight to
 * the page as a cancel result.
 */
package com.wellevia.activity.utils;

import android.app.Activity;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles a mixed image/video pick: the images are reported as ImageSelectCallback does, each
 * video as VideoSelectCallback does.
 */
final class MixedMediaSelectCallback implements OnSelectedCallback {
    final String identifier;
    final MediaPickInfo pickInfo;
    final Activity activity;

    MixedMediaSelectCallback(String _identifier, MediaPickInfo _pickInfo, Activity _activity) {
        identifier = _identifier;
        pickInfo = _pickInfo;
        activity = _activity;
    }

    @Override
    public void onFail(int i, String s) {
        // Sends the picker's error code and message to the page, with the pick's media and upload
        // types.
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(identifier,
                pickInfo.mediaType, pickInfo.uploadType, i, s)));
    }

    @Override
    public void onSuccess(List<MediaInfo> list) {
        List<MediaInfo> images = new ArrayList<>();
        List<MediaInfo> videos = new ArrayList<>();
        if (list != null) {
            // isImage decides; anything that isn't an image counts as a video.
            for (MediaInfo info : list) {
                (info.isImage() ? images : videos).add(info);
            }
        }
        // The image path also runs when nothing was picked, with an empty list, so an empty pick
        // still gets an answer. Example: 0 images and 2 videos run only two video callbacks, while
        // 2 images and 1 video run one image callback with both images, then one video callback.
        if (!images.isEmpty() || videos.isEmpty()) {
            new ImageSelectCallback(identifier, pickInfo, activity).onSuccess(images);
        }
        for (MediaInfo video : videos) {
            // A new callback for each video, each given a one-item list, after the images.
            new VideoSelectCallback(identifier, pickInfo, activity).onSuccess(Collections.singletonList(video));
        }
    }
}
