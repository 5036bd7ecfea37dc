package com.wellevia.activity.widget;

import android.view.View;

/**
 * utlis for setting view's id.
 */
class ViewIdHelper {
    /**
     * generates a view id, or uses the default id instead if generating fails.
     *
     * @param view      the view to set the id on.
     * @param defaultId the id used when generating fails.
     */
    static void setViewIdSafely(View view, int defaultId) {
        // On any exception the fixed default id is used instead. Such ids are not checked against
        // other views.
        try {
            view.setId(View.generateViewId());
        } catch (Exception e) {
            view.setId(defaultId);
        }
    }
}
