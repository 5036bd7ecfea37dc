/*
 * Gives a TextView used as a button its enabled or disabled look and sets its clickability to
 * match. Colors and drawables are looked up by resource name through ResourceIds and read through
 * DrawableUtil.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.DrawableUtil;

public class ButtonStyleUtil {

    /**
     * 主要按钮
     *
     * @param btn 按钮
     */
    public static void applyPrimaryButtonStyle(Context context, TextView btn, boolean enable) {
        // Both states keep the same white text color; only the background selector changes between
        // enabled and disabled.
        if(enable) {
            btn.setTextColor(DrawableUtil.getColor(context, ResourceIds.getColor(context, "global_lib_primary_white")));
            btn.setBackground(DrawableUtil.getDrawable(context,ResourceIds.getDrawable(context,"global_lib_btn_normal_selector")));
        }else {
            btn.setTextColor(DrawableUtil.getColor(context, ResourceIds.getColor(context,  "global_lib_primary_white")));
            btn.setBackground(DrawableUtil.getDrawable(context,ResourceIds.getDrawable(context,"global_lib_btn_disable_selector")));
        }
        // If a click listener is attached after this call, Android makes the view clickable again,
        // so apply the style after setting listeners.
        btn.setClickable(enable);
    }

    /**
     * 次要按钮
     *
     * @param btn 按钮
     */
    public static void applyOutlineButtonStyle(Context context, TextView btn, boolean enable) {
        // Unlike the primary style, both the text color and the background follow the state:
        // orange text on a white selector when enabled, gray text on a gray-white background when
        // disabled.
        if(enable) {
            btn.setTextColor(DrawableUtil.getColor(context, ResourceIds.getColor(context, "global_lib_primary_orange_tx")));
            btn.setBackground(DrawableUtil.getDrawable(context,ResourceIds.getDrawable(context,"global_lib_btn_white_selector")));
        }else {
            btn.setTextColor(DrawableUtil.getColor(context, ResourceIds.getColor(context,  "global_lib_primary_gray_text")));
            btn.setBackground(DrawableUtil.getDrawable(context,ResourceIds.getDrawable(context,"global_lib_gray_white_bg")));
        }
        btn.setClickable(enable);
    }
}
