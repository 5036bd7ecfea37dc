/*
 * Turns numeric error codes into JSON error responses with localised text. loadMessages fills
 * codes -1 to -6 from string resources once; getErrorMessage looks the code up and serialises code
 * and message through ErrorResponse. Before loadMessages runs, or for any code outside -1 to -6,
 * the ErrorResponse is built with a null message.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.util.SparseArray;

import com.wellevia.activity.models.ErrorResponse;
import com.wellevia.activity.utils.Logger;

public class ErrorMessageManager {

    /**
     * Stays null until loadMessages runs and is never cleared afterwards.
     */
    private SparseArray<String> messages;

    private ErrorMessageManager() {
    }

    private static class SingletonHolder {
        private static final ErrorMessageManager instance = new ErrorMessageManager();
    }

    public static ErrorMessageManager getInstance() {
        return SingletonHolder.instance;
    }

    public String getErrorMessage(int code) {
        String message = null;
        // Without loaded messages, the lookup is skipped and message stays null.
        if (messages != null) {
            try {
                message = messages.get(code);
            } catch (NullPointerException e) {
                Logger.e(e.getMessage());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
        ErrorResponse errorResponse = new ErrorResponse(code, message);
        return errorResponse.toJson();
    }

    /**
     * 从字符串资源加载错误信息
     *
     * @param context
     */
    public void loadMessages(Context context) {
        // Only the first call loads the texts; later calls, even with another Context, keep the
        // texts loaded first.
        if (messages == null) {
            messages = new SparseArray<String>();
            messages.put(-1, TipResources.getString(context, "wp_act_error_function_not_exist"));
            messages.put(-2, TipResources.getString(context, "wp_act_error_param"));
            messages.put(-3, TipResources.getString(context, "wp_act_error_net"));
            messages.put(-4, TipResources.getString(context, "wp_act_error_app_not_implement"));
            messages.put(-5, TipResources.getString(context, "wp_act_error_cancel"));
            messages.put(-6, TipResources.getString(context, "wp_act_error_no_permission"));
        }
    }

}
