/*
 * Holds the media picker options read from the "data" object of the base JSON (how many items,
 * which media types, where the request comes from and whether editing is allowed) and turns them
 * into a configured MediaPicker. The options are parsed once during construction, and the setters
 * can replace any parsed value before toImagePicker builds the picker.
 */
package com.wellevia.activity.moment.jsaction.bean;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.models.BaseInfo;

import org.json.JSONObject;

public class ImagePickerBean extends BaseInfo {

    private int countLimit;
    private int showMediaType;
    private boolean allowEdit;
    private int from;

    /**
     * parseJson runs right after the base constructor, so the fields already hold the request's
     * values when the object is returned.
     */
    public ImagePickerBean(BaseInfo base) {
        super(base);
        parseJson();
    }

    public int getCountLimit() {
        return countLimit;
    }

    public int getFrom() {
        return from;
    }

    public int getShowMediaType() {
        return showMediaType;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    /**
     * True only when from is 2, the same value as UploadResultBean.FROM_AVATAR.
     */
    public boolean isAvatar() {
        return from == 2;
    }

    /**
     * Both conditions must hold. With showMediaType 1, even a video item gives false. mediasInfo
     * must not be null.
     */
    public boolean isVideo(MediasInfo mediasInfo) {
        return (showMediaType == 2 || showMediaType == 3) && mediasInfo.isVideo();
    }

    @Override
    public void parseJson() {
        JSONObject obj = getJsonObject().optJSONObject("data");
        // The opt getters of org.json do not throw for absent keys: a missing key gives 0 or
        // false, and a missing "data" object leaves all four fields at their defaults of 0 and
        // false.
        if (obj != null) {
            countLimit = obj.optInt("countLimit");
            showMediaType = obj.optInt("showMediaType");
            from = obj.optInt("from");
            allowEdit = obj.optBoolean("allowEdit");
        }

    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setShowMediaType(int showMediaType) {
        this.showMediaType = showMediaType;
    }

    /**
     * Cropping is turned on only for a single pick with editing allowed. For example, countLimit 1
     * with allowEdit true crops, but countLimit 3 with allowEdit true does not. showMediaType and
     * from do not reach the picker.
     */
    public MediaPicker toImagePicker(){
        MediaPicker mediaPicker = MediaPicker.create().setMaxPickedNum(countLimit);
        mediaPicker.crop(countLimit == 1 && allowEdit);
        return mediaPicker;
    }

    @Override
    public String toString() {
        return "ImagePickerBean{"
            + "countLimit=" + countLimit
            + ", showMediaType=" + showMediaType
            + ", allowEdit=" + allowEdit
            + ", from=" + from
            + '}';
    }
}
