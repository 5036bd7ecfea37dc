/*
 * Gives a view a fresh id from View.generateViewId, which does not clash with ids from aapt
 * resources.
 */
package com.wellevia.activity.console.ui;

import android.view.View;

public class ViewUtil {

	public static void assignViewId(View view, int id) {
		id = View.generateViewId();
		view.setId(id);
	}

}
