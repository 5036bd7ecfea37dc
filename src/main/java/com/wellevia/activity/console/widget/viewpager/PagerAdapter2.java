package com.wellevia.activity.console.widget.viewpager;

/** The adapter of the console's ViewPager: androidx's PagerAdapter. */
public abstract class PagerAdapter2 extends androidx.viewpager.widget.PagerAdapter {
}
