/*
 * Pairs a pay status code with a localized message.
 */
package com.wellevia.global.core.moudle.pay;

import android.content.Context;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.core.utils.LanguageUtil;

/**
 * 支付状态信息
 */
public class PayResult {
    /**
     * 错误码
     */
    public int code;
    /**
     * 错误信息
     */
    public String message;

    private PayResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Applies the app's chosen locale to the context before the lookup, so the message follows the
     * app language; whatever the code, the message is the generic unknown-error text.
     */
    public static PayResult create(Context context, int code) {
        context = LanguageUtil.applyLocale(context, LanguageUtil.getAppLocale(context));
        return new PayResult(code, ResourceIds.getString(context, "global_lib_gw_unknown"));
    }
}
