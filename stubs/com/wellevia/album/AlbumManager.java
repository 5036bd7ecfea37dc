/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.album.action.CameraAction;
import com.wellevia.album.action.CoverAction;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.action.VideoEditAction;

public final class AlbumManager {
    private static Context context;
    private static String licence = "";
    private static String licenceKey = "";
    private static ImageLoaderInterface imageLoader;

    private AlbumManager() {
    }

    /** Empty licence and key give the album without video editing. */
    public static void init(Context context, String licence, String licenceKey, ImageLoaderInterface loader) {
        AlbumManager.context = context.getApplicationContext();
        AlbumManager.licence = licence == null ? "" : licence;
        AlbumManager.licenceKey = licenceKey == null ? "" : licenceKey;
        AlbumManager.imageLoader = loader;
    }

    public static boolean hasVideoLicence() {
        return !TextUtils.isEmpty(licence) && !TextUtils.isEmpty(licenceKey);
    }

    public static ImageLoaderInterface getImageLoader() {
        return imageLoader;
    }

    public static SelectedAction doSelected() {
        return new SelectedAction();
    }

    public static CropAction doCrop() {
        return new CropAction();
    }

    public static CameraAction doCamera() {
        return new CameraAction();
    }

    public static CoverAction doCover() {
        return new CoverAction();
    }

    public static VideoEditAction doVideoEdit() {
        return new VideoEditAction();
    }
}
