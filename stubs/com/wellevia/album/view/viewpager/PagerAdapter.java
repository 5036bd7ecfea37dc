/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album.view.viewpager;

/** The preview pager's adapter: androidx's PagerAdapter. */
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
