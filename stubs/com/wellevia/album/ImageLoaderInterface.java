/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album;

import android.widget.ImageView;

public interface ImageLoaderInterface {
    void loadImage(ImageView imageView, String url);
}
