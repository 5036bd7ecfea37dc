/*
 * Holds the five string fields of one bridge message and converts them both ways: toJson writes
 * one message as a JSON object, and toList reads the JSON array the page hands over into a list of
 * messages. Both directions use the same key constants, so a message read by toList and written by
 * toJson keeps its layout.
 */
package com.wellevia.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One message between the page's WebViewJavascriptBridge and the native side. */
public class JsMessage {
    /**
     * Key names shared by toJson and toList; renaming one changes the wire format on both sides at
     * once.
     */
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so fields never set are absent
            // from the output rather than written as null.
            object.put(CALLBACK_ID, callbackId);
            object.put(DATA, data);
            object.put(HANDLER_NAME, handlerName);
            object.put(RESPONSE_ID, responseId);
            object.put(RESPONSE_DATA, responseData);
        } catch (JSONException e) {
            return "{}";
        }
        return object.toString();
    }

    /** The messages of a queue the page hands over (a JSON array). */
    public static List<JsMessage> toList(String json) throws JSONException {
        List<JsMessage> list = new ArrayList<>();
        // Input that is not a JSON array throws JSONException to the caller, and getJSONObject
        // throws for any element that is not an object, so one bad element fails the whole list.
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            JsMessage message = new JsMessage();
            message.setCallbackId(text(object, CALLBACK_ID));
            message.setResponseId(text(object, RESPONSE_ID));
            message.setResponseData(text(object, RESPONSE_DATA));
            message.setData(text(object, DATA));
            message.setHandlerName(text(object, HANDLER_NAME));
            list.add(message);
        }
        return list;
    }

    /**
     * Returns null for a missing key or a JSON null; any other value, nested objects and numbers
     * included, becomes its string form, e.g. {"data":{"a":1}} gives the string {"a":1}.
     */
    private static String text(JSONObject object, String key) {
        if (!object.has(key) || object.isNull(key)) {
            return null;
        }
        return object.opt(key).toString();
    }
}
