/*
 * Narrows the generic info callback so that a successful result arrives as a JSONObject.
 */
package com.wellevia.activity.chat.callback;

import org.json.JSONObject;

public interface ICustomerServiceJsonInfoCallback extends ICustomerServiceInfoCallback<JSONObject> {
}
