/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album;

/** Width:height of a crop; RATIO_0_0 keeps the image's own shape. */
public enum CropRatio {
    RATIO_0_0(0, 0), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_1_1(1, 1);

    public final int width;
    public final int height;

    CropRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
