package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.wellevia.global.base.commom.ResourceIds;

/**
 * dp to pixels, dimens by name, and a view's measured size.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.625 is 26.25, which
        // gives 26. The system's display metrics are used, not the context's.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int getDimen(Context context, String name) {
        return context.getResources().getDimensionPixelSize(ResourceIds.getDimen(context, name));
    }

    /**
     * The width the view wants with no limit (measured now, so it works before layout).
     */
    public static int getViewWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    public static int getViewHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view) {
        // UNSPECIFIED lets the view take the size it wants. This replaces any earlier measurement
        // of the view.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
