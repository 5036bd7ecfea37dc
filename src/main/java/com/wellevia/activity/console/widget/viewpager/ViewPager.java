package com.wellevia.activity.console.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/** The console's page switcher: androidx's ViewPager. */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    /** Page changes, as the console's tab row takes them. */
    public interface PageChangeListener extends OnPageChangeListener {
    }

    public ViewPager(Context context) {
        super(context);
    }

    /**
     * The attribute constructor is the one layout inflation calls, so the pager can be declared in
     * XML.
     */
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
