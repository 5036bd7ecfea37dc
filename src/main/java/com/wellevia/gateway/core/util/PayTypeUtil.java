/*
 * Reads the pay type from the integer resource "gateway_pay_type" through ResourceUtil.
 */
package com.wellevia.gateway.core.util;

import android.content.Context;

public class PayTypeUtil {

    public static int getPayType(Context context) {
        return ResourceUtil.getInteger(context, "gateway_pay_type");
    }
}
