/*
 * Fluent builder that opens ImageSelectorActivity for picking images or videos. Each setter writes
 * into one MediaOptions and returns this, so calls can be chained after create. start puts the
 * options into the Intent as the IMAGE_PICKER_OPTIONS extra. The result listener travels through a
 * static setter on ImageSelectorActivity instead of the Intent, so only the most recently started
 * picker's listener is the one registered.
 */
package com.wellevia.activity.media;

import android.content.Context;
import android.content.Intent;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.ui.ImageSelectorActivity;

import java.util.List;

public class MediaPicker {

    public static final String IMAGE_PICKER_OPTIONS = "imagePicker_options";
    private MediaOptions mOptions;

    private OnSelectorListener mOnSelectorListener;

    public interface OnSelectorListener {
        void onResult(List<MediasInfo> mediasInfoList);
    }

    private MediaPicker() {
        mOptions = new MediaOptions();
    }

    public static MediaPicker create() {
        return new MediaPicker();
    }

    /**
     * The listener is registered here, at start time, so addSelectorListener must be called before
     * start for it to take effect.
     */
    private Intent getIntent(Context context) {
        ImageSelectorActivity.setSelectorListener(mOnSelectorListener);
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity Context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IMAGE_PICKER_OPTIONS, mOptions);
        return intent;
    }

    public MediaPicker addSelectorListener(OnSelectorListener listener) {
        mOnSelectorListener = listener;
        return this;
    }

    public MediaPicker containGif() {
        mOptions.isContainGif = true;
        return this;
    }

    public MediaPicker crop(boolean crop) {
        mOptions.isCrop = crop;
        return this;
    }

    public MediaPicker setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mOptions.aspectRatioX = aspectRatioX;
        mOptions.aspectRatioY = aspectRatioY;
        return this;
    }

    public MediaPicker setMaxPickedNum(int maxPickedNum) {
        mOptions.maxPickedNum = maxPickedNum;
        return this;
    }

    public MediaPicker setMediaType(MediaType mediaType) {
        mOptions.mMediaType = mediaType;
        return this;
    }

    public MediaPicker setVideoLimitDuration(long limitDuration) {
        mOptions.videoLimitDuration = limitDuration;
        return this;
    }

    public MediaPicker setVideoLimitSize(long limitSize) {
        mOptions.videoLimitSize = limitSize;
        return this;
    }

    public void start(Context context) {
        context.startActivity(getIntent(context));
    }
}
