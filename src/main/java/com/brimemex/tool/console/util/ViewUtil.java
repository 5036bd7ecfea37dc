/*
 * Gives the view a new id from View.generateViewId, unique among the ids that method returns.
 */
package com.brimemex.tool.console.util;

import android.view.View;

public class ViewUtil {

    /**
     * 新版Android系统提供setId方法自动生成id的功能
     */
    public static void assignViewId(View view, int position) {
        view.setId(View.generateViewId());
    }
}
