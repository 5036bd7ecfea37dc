package com.wellevia.activity.panel.view.panel.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    /** Loads a url or a local file path into the view. */
    public static void load(ImageView view, String uri) {
        // With a null view or uri nothing loads and the view keeps its image.
        if (view != null && uri != null) {
            Glide.with(view.getContext()).load(uri).into(view);
        }
    }
}
