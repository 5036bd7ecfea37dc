/*
 * Keeps a lazily filled table of localised error messages for negative error codes and turns a
 * code into the JSON produced by ErrorResponse. loadMessages must run before getErrorJson for the
 * text to be present; otherwise the code is sent with a null message.
 */
package com.wellevia.global.core.web.manager;

import android.content.Context;
import android.util.SparseArray;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.models.ErrorResponse;

public class ErrorMessageManager {

	/**
	 * Null until loadMessages runs; once set it is never reloaded.
	 */
	private SparseArray<String> messages;

	private ErrorMessageManager() {
	}

	public static ErrorMessageManager getInstance() {
		return ErrorMessageManagerHolder.INSTANCE;
	}

	public void loadMessages(Context context) {
		// Only the first call builds the table, so texts stay in the language of that first
		// context.
		if (messages != null) {
			return;
		}
		messages = new SparseArray<String>();
		messages.put(-1, ActivityResources.getLocalizedString(context, "global_lib_wp_act_error_function_not_exist"));
		messages.put(-2, ActivityResources.getLocalizedString(context, "global_lib_wp_act_error_param"));
		messages.put(-3, ActivityResources.getLocalizedString(context, "global_lib_wp_act_error_net"));
		messages.put(-4, ActivityResources.getLocalizedString(context, "global_lib_wp_act_error_app_not_implement"));
		messages.put(-5, ActivityResources.getLocalizedString(context, "global_lib_wp_act_error_cancel"));
		messages.put(-6, ActivityResources.getLocalizedString(context, "global_lib_wp_act_error_no_permission"));
	}

	/**
	 * Unknown codes, or calls made before loadMessages, pass a null message to ErrorResponse along
	 * with the code.
	 */
	public String getErrorJson(int code) {
		String response = null;  

		try {
			if (messages != null) {
				response = messages.get(code);
			}
		} catch (NullPointerException e) {
			Logger2.error(e.getMessage());
		} catch (Exception e) {
			Logger2.error(e.getMessage());
		}
		ErrorResponse responseObj = new ErrorResponse(code, response);
		return responseObj.toJson();
	}

	private static class ErrorMessageManagerHolder {
		private static final ErrorMessageManager INSTANCE = new ErrorMessageManager();
	}
}
