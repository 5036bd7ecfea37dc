/*
 * Supplies the web activity UI's colours, drawable ids, progress-bar shape and localised strings,
 * looking each up by resource name through ResourceUtils. Colours fall back to fixed hex values
 * and strings fall back to a built-in English table when the app defines no matching resource.
 * Other managers read their texts through getLocalizedString, so keys added there should also get
 * a fallback entry in the table.
 */
package com.wellevia.global.core.web.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import com.wellevia.global.core.web.utils.ResourceUtils;

import java.util.HashMap;

/**
 * All members are static; there is no instance state.
 */
public class ActivityResources {

	/**
	 * Fallback English texts, keyed by the same resource names the app may override. The table is
	 * filled once in the static block and only read afterwards.
	 */
	private static HashMap<String, String> stringTable = new HashMap<String, String>();

	static {
		stringTable.put("global_lib_wp_act_net_error", "Network exception, click retry");
		stringTable.put("global_lib_wp_act_net_error_tip", "Load failed, page exception");
		stringTable.put("global_lib_wp_act_net_error_retry", "Click retry");
		stringTable.put("global_lib_wp_act_net_error_close", "Close the page");
		stringTable.put("global_lib_wp_act_security_domain_tip", "Linked address is not a secure address, access is prohibited");
		stringTable.put("global_lib_wp_act_domain_invalid", "Link is not valid");
		stringTable.put("global_lib_wp_act_web_first_page", "It\\'s already the first page.");
		stringTable.put("global_lib_wp_act_web_last_page", "It\\'s the last page.");

		stringTable.put("global_lib_wp_act_error_function_not_exist", "This function is not implemented");
		stringTable.put("global_lib_wp_act_error_param", "The parameters are incorrect");
		stringTable.put("global_lib_wp_act_error_net", "Network exception, request failed.");
		stringTable.put("global_lib_wp_act_error_app_not_implement", "Function forwarding failed, the game was not implemented this function.");
		stringTable.put("global_lib_wp_act_error_cancel", "The user canceled the operation");
		stringTable.put("global_lib_wp_act_error_no_permission", "App camera permissions is not enabled, please enable it in settings");

		stringTable.put("global_lib_wp_act_tip_read_external_storage", "Read external storage");
		stringTable.put("global_lib_wp_act_tip_write_external_storage", "Write to external storage");
		stringTable.put("global_lib_wp_act_tip_open_camera", "Camera");
		stringTable.put("global_lib_wp_act_tip_open_camera_permission", "The operation requires camera permissions");
		stringTable.put("global_lib_wp_act_tip_read_write_storage", "The operation requires storage permissions");
		stringTable.put("global_lib_wp_act_tip_open_camera_and_storage_permission", "The operation requires storage and camera permissions");
		stringTable.put("global_lib_wp_act_tip_retry_permission", "Do you want to apply for this permission again");
		stringTable.put("global_lib_wp_act_img_js_success", "Success");
		stringTable.put("global_lib_wp_act_img_js_failed", "Failed");
		stringTable.put("global_lib_wp_act_img_select", "Select image");
		stringTable.put("global_lib_wp_log_start_success", "Open Log Successfully");
		stringTable.put("global_lib_wp_act_tip_open_files", "Files");
	}

	/**
	 * Any lookup failure or a zero value falls back to the default colour. The result is treated
	 * as a colour value, so a resolved colour that is negative as an int, such as any opaque
	 * colour, is kept. The same holds for getErrorTipColor.
	 */
	public static int getProgressBarColor(Context context) {
		// The lookup is wrapped because a missing resource may throw; the exception is swallowed
		// and the zero value triggers the default.
		int colorResource = 0;
		try {
			colorResource = ResourceUtils.getColorResource(context, "global_lib_wp_act_net_progress_bar");
		} catch (Exception e) {
		}
		if (colorResource == 0) {
			return Color.parseColor("#5a90d4");
		}
		return colorResource;
	}

	public static int getErrorTipColor(Context context) {
		int colorResource = 0;
		try {
			colorResource = ResourceUtils.getColorResource(context, "global_lib_wp_act_net_error_tip");
		} catch (Exception e) {
		}
		if (colorResource == 0) {
			return Color.parseColor("#767676");
		}
		return colorResource;
	}

	/**
	 * Unlike the colour getters, this returns -1 when the lookup throws, and otherwise whatever
	 * getDrawableId reports for that name.
	 */
	public static int getRetryTextId(Context context) {
		int colorResource = -1;
		try {
			colorResource = ResourceUtils.getDrawableId(context, "global_lib_wp_act_net_error_retry");
		} catch (Exception e) {
		}
		return colorResource;
	}

	public static Drawable getProgressDrawable(Context context) {
		// The corner radius is 2dp in pixels; at density 3.0 that is (int)(6 + 0.5) = 6 px.
		float radius = ScreenMetrics.getInstance().dpToPx(context, 2);
		// The eight values are x/y radius pairs for the four corners. A null inset makes the shape
		// a filled rounded rectangle, not a ring.
		RoundRectShape roundRectShape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);

		// Fill colour follows the same resource-or-default rule as getProgressBarColor.
		shapeDrawable.getPaint().setColor(getProgressBarColor(context));
		return shapeDrawable;
	}

	/**
	 * These icon getters have no try/catch, so any exception from the lookup reaches the caller.
	 */
	public static int getBackIconId(Context context) {
		return ResourceUtils.getDrawableId(context, "global_lib_wp_act_nav_back");
	}

	public static int getCloseIconId(Context context) {
		return ResourceUtils.getDrawableId(context, "global_lib_wp_act_nav_close");
	}

	/**
	 * Resolves the named resource through getDrawableId, like the icon getters.
	 */
	public static int getNetErrorTextId(Context context) {
		return ResourceUtils.getDrawableId(context, "global_lib_wp_act_net_error");
	}

	public static int getForwardIconId(Context context) {
		return ResourceUtils.getDrawableId(context, "global_lib_wp_act_nav_front");
	}

	public static int getOpenIconId(Context context) {
		return ResourceUtils.getDrawableId(context, "global_lib_wp_act_nav_open");
	}

	public static int getRefreshIconId(Context context) {
		return ResourceUtils.getDrawableId(context, "global_lib_wp_act_nav_refresh");
	}

	/**
	 * The app's string resource wins. When the lookup throws or gives an empty text, the built-in
	 * table is used, and a key absent there yields null.
	 */
	public static String getLocalizedString(Context context, String key) {
		String value = "";
		try {
			value = ResourceUtils.getStringResource(context, key);
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(value)) {
			String tempValue = stringTable.get(key);
			value = tempValue;
		}
		return value;
	}

}
