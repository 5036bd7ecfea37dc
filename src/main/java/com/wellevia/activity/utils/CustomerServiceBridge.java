/*
 * Bridges the customer-service web page and native chat code through JSON strings. Reply methods
 * wrap results in a {code, message, result} envelope and hand it to the page's JsCallback; request
 * methods check the page's BaseInfo, pull fields from its "data" object and pass them to the
 * ChatApi singleton or the ActivityHost, which answer later through the same callback. Broadcast
 * methods go the other way: they build a {type, data} push message and send it to every still-live
 * WebView whose url is in the given page set, looked up in WebViewManager's map of weak
 * references.
 */
package com.wellevia.activity.utils;

import android.webkit.WebView;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.chat.callback.ICustomerServiceJsonInfoCallback;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.InputViewStyleInfo;
import com.wellevia.activity.models.LeftPicInfo;
import com.wellevia.activity.models.SendFileInfo;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服页面与 JS 之间的交互工具
 */
public class CustomerServiceBridge {

    /**
     * Success envelope with code 0; in org.json, putting a null value removes the key, so a null
     * data gives a reply with only code and message.
     */
    public static void replyJsonResult(JSONObject data, JsCallback callback) {
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("code", 0);
            retObj.put("message", "success");
            retObj.put("result", data);
        } catch (Exception e) {

        }
        // The envelope is always built, but it is sent only when a callback is given, so callers
        // may pass null to skip the reply.
        if (callback != null) {
            callback.onCallBack(retObj.toString());
        }
    }

    /**
     * Same envelope as replyJsonResult, for replies whose result is a JSON array.
     */
    public static void replyArrayResult(JSONArray data, JsCallback callback) {
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("code", 0);
            retObj.put("message", "success");
            retObj.put("result", data);
        } catch (Exception e) {

        }
        if (callback != null) {
            callback.onCallBack(retObj.toString());
        }
    }

    /**
     * Failure or status reply with no result key; the -501 checks below and the ChatApi onFail
     * paths use it.
     */
    public static void replyWithCodeMessage(int code, String message, JsCallback callback) {
        JSONObject resultObj = new JSONObject();
        try{
            resultObj.put("code", code);
            resultObj.put("message", message);
        }catch(Exception e){
        }
        if (callback != null){
            callback.onCallBack(resultObj.toString());
        }
    }

    /**
     * Carries clientMsgId under result even when code is not 0, so the page can tell which of its
     * sent messages the reply belongs to.
     */
    public static void replyWithClientMsgId(int code, String message, String clientMsgId, JsCallback callback) {
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("code", code);
            retObj.put("message", message);
            JSONObject resultObj = new JSONObject();
            resultObj.put("clientMsgId", clientMsgId);
            retObj.put("result", resultObj);
        } catch (Exception e) {

        }
        if (callback != null) {
            callback.onCallBack(retObj.toString());
        }
    }

    /**
     * Success reply pairing the page's clientMsgId with the msgSeq for that message.
     */
    public static void replyMsgSeqResult(String msgSeq, String clientMsgId, JsCallback callback) {
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("code", 0);
            retObj.put("message", "success");
            JSONObject resultObj = new JSONObject();
            resultObj.put("clientMsgId", clientMsgId);
            resultObj.put("msgSeq", msgSeq);
            retObj.put("result", resultObj);
        } catch (Exception e) {

        }
        if (callback != null) {
            callback.onCallBack(retObj.toString());
        }
    }

    public static void replyFileResult(String uuid, String filePath,  JsCallback callback) {
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("code", 0);
            retObj.put("message", "success");
            JSONObject resultObj = new JSONObject();
            resultObj.put("uuid", uuid);
            resultObj.put("filePath", filePath);
            retObj.put("result", resultObj);
        } catch (Exception e) {

        }
        if (callback != null){
            callback.onCallBack(retObj.toString());
        }
    }

    /**
     * The height is read from the host at call time, so the page gets the current value, not a
     * cached one.
     */
    public static void replyKeyboardInputHeight(ActivityHost activityHost, JsCallback callback) {
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("code", 0);
            retObj.put("message", "success");
            JSONObject resultObj = new JSONObject();
            resultObj.put("height", activityHost.getKeyboardInputHeight());
            retObj.put("result", resultObj);
        } catch (Exception e) {
        }
        if (callback != null) {
            callback.onCallBack(retObj.toString());
        }
    }

    public static void replyGetLeftPicWidth(ActivityHost activityHost, JsCallback callback) {
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("code", 0);
            retObj.put("message", "success");
            JSONObject resultObj = new JSONObject();
            resultObj.put("leftPicWidth", activityHost.getChatPageLeftPicWidth());
            retObj.put("result", resultObj);
        } catch (Exception e) {
        }
        if (callback != null) {
            callback.onCallBack(retObj.toString());
        }
    }

    /**
     * The setter runs inside the try before any put, so if it throws, the callback still gets an
     * empty object "{}".
     */
    public static void replySetLeftPicWidth(ActivityHost activityHost, LeftPicInfo info, JsCallback callback) {
        JSONObject retObj = new JSONObject();
        try {
            activityHost.setChatPageLeftPicWidth(info);
            retObj.put("code", 0);
            retObj.put("message", "success");
        } catch (Exception e) {

        }
        if (callback != null) {
            callback.onCallBack(retObj.toString());
        }
    }

    public static void replyRenderCustomerServicePage(ActivityHost activityHost, InputViewStyleInfo inputViewStyleInfo, JsCallback callback) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("code", 0);
            resultObj.put("message", "success");
        } catch (Exception e) {

        }
        // The page is answered first, and only then is the host told that rendering is done with
        // the given input view style.
        if (callback != null){
            callback.onCallBack(resultObj.toString());
        }
        activityHost.renderCustomerServicePageComplete(inputViewStyleInfo);
    }

    public static void replyPlayAudio(ActivityHost activityHost, SendFileInfo sendFileInfo, JsCallback callback) {
        // Playback replies go through the host, which receives the callback; the message is then
        // marked as played by its clientMsgId, so sendFileInfo must not be null.
        activityHost.customPlayAudioFile(sendFileInfo, callback);
        ChatApi.getInstance().setSoundPlayed(sendFileInfo.clientMsgId);
    }

    public static void replyStopPlayingAudio(ActivityHost activityHost, JsCallback callback) {
        activityHost.customStopPlayingAudio();
    }

    /**
     * 获取客服信息并回传给 JS
     * @param jsCallback
     */
    public static void subscribeCustomerService(JsCallback jsCallback) {
        // The lookup is asynchronous; each outcome answers the page, success with the JSON as
        // result and failure with the error code and reason.
        ChatApi.getInstance().getServiceInfoJson(new ICustomerServiceJsonInfoCallback(){
            @Override
            public void onSuccess(JSONObject jsonObject){
                replyJsonResult(jsonObject, jsCallback);
            }
            @Override
            public void onFail(int errorCode, String reason){
                replyWithCodeMessage(errorCode, reason, jsCallback);
            }
        });
    }

    /**
     * 按 uuid 与资源类型下载资源
     * @param info
     * @param jsCallback
     */
    public static void queryResource(BaseInfo info, JsCallback jsCallback) {
        // Every query below needs a JSON object under "data"; without it the page gets code -501
        // and nothing else is called.
        if (info == null
                || info.getJsonObject() == null
                || info.getJsonObject().optJSONObject("data") == null) {
            replyWithCodeMessage(-501, "wrong json string.", jsCallback);
            return;
        }
        JSONObject dataObj = info.getJsonObject().optJSONObject("data");
        // optString gives "" and optInt gives 0 for missing keys, so the download is still
        // requested with these defaults.
        String uuid = dataObj.optString("uuid");
        int resourceType = dataObj.optInt("resourceType");
        ChatApi.getInstance().downloadResource(uuid, resourceType, jsCallback);
    }

    public static void queryMessageByClientId(BaseInfo info, JsCallback jsCallback) {
        if (info == null
                || info.getJsonObject() == null
                || info.getJsonObject().optJSONObject("data") == null) {
            replyWithCodeMessage(-501, "wrong json string.", jsCallback);
            return;
        }
        JSONObject dataObj = info.getJsonObject().optJSONObject("data");
        String clientMsgId = dataObj.optString("clientMsgId");
        // The clientMsgId goes to ChatApi.resendMessage, which answers the page through
        // jsCallback.
        ChatApi.getInstance().resendMessage(clientMsgId, jsCallback);
    }

    public static void queryMessagesAfter(BaseInfo info, JsCallback jsCallback) {
        if (info == null
                || info.getJsonObject() == null
                || info.getJsonObject().optJSONObject("data") == null) {
            replyWithCodeMessage(-501, "wrong json string.", jsCallback);
            return;
        }
        JSONObject dataObj = info.getJsonObject().optJSONObject("data");
        String lastMsgSeq = dataObj.optString("lastMsgSeq");
        // A missing count arrives as 0; paging starts from the lastMsgSeq string.
        int count = dataObj.optInt("count");
        ChatApi.getInstance().getLocalMessages(lastMsgSeq, count, jsCallback);
    }

    public static void submitEvaluate(BaseInfo info, JsCallback jsCallback) {
        if (info == null
                || info.getJsonObject() == null
                || info.getJsonObject().optJSONObject("data") == null) {
            replyWithCodeMessage(-501, "wrong json string.", jsCallback);
            return;
        }
        JSONObject dataObj = info.getJsonObject().optJSONObject("data");
        String sessionId = dataObj.optString("sessionId");
        String evaluate = dataObj.optString("evaluate");
        // Note the argument order: the evaluation comes before the session id.
        ChatApi.getInstance().evaluateService(evaluate, sessionId, new ICustomerServiceJsonInfoCallback(){
            @Override
            public void onSuccess(JSONObject jsonObject){
                replyJsonResult(jsonObject, jsCallback);
            }
            @Override
            public void onFail(int errorCode, String reason){
                replyWithCodeMessage(errorCode, reason, jsCallback);
            }
        });
    }

    /**
     * Push message for a finished send; the timestamp travels under the "msgId" key, next to the
     * msgSeq.
     */
    private static String buildCustomerServiceCompleteJson(int code, String message, String clientMsgId, long timestamp, String msgSeq) {
        JSONObject retObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            retObj.put("type", "vipCustomerServiceCompleteMsg");
            dataObj.put("code", code);
            dataObj.put("message", message);
            dataObj.put("clientMsgId", clientMsgId);
            dataObj.put("msgId", timestamp);
            dataObj.put("msgSeq", msgSeq);
            retObj.put("data", dataObj);
        } catch (JSONException e) {

        }
        return retObj.toString();
    }

    private static String buildSendMsgJson(JSONObject jsonObject) {
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("type", "vipCustomerServiceSendMsg");
            retObj.put("data", jsonObject);
        } catch (JSONException e) {

        }
        return retObj.toString();
    }

    private static String buildOnlineUpdateJson(boolean online) {
        JSONObject retObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            retObj.put("type", "vipCustomerServiceKeFuOnlineUpdate");
            dataObj.put("online", online);
            retObj.put("data", dataObj);
        } catch (JSONException e) {

        }
        return retObj.toString();
    }

    /**
     * For each url, a page with no map entry or whose WebView has been garbage-collected is
     * skipped, so a stale url in pageSet is ignored.
     */
    public static void broadcastCompleteMsg(HashSet<String> pageSet, int code, String message, String clientMsgId, long timestamp, String msgSeq) {
        for (String url : pageSet) {
            WeakReference<WebView> web = WebViewManager.getInstance().getWebViewMap().get(url);
            if (web == null) {
                continue;
            }
            if (web.get() == null) {
                continue;
            }
            // The JSON string is rebuilt for each page; all pages get the same content.
            WebViewBridgeManager.getInstance().nativeToJsWithWebView(
                    buildCustomerServiceCompleteJson(code, message, clientMsgId, timestamp, msgSeq), web.get());
        }
    }

    public static void broadcastSendMsg(HashSet<String> pageSet, JSONObject jsonObject) {
        for (String url : pageSet) {
            WeakReference<WebView> web = WebViewManager.getInstance().getWebViewMap().get(url);
            if (web == null) {
                continue;
            }
            if (web.get() == null) {
                continue;
            }
            WebViewBridgeManager.getInstance().nativeToJsWithWebView(buildSendMsgJson(jsonObject), web.get());
        }
    }

    public static void broadcastOnlineUpdate(HashSet<String> pageSet, boolean online) {
        for (String url : pageSet) {
            WeakReference<WebView> web = WebViewManager.getInstance().getWebViewMap().get(url);
            if (web == null) {
                continue;
            }
            if (web.get() == null) {
                continue;
            }
            WebViewBridgeManager.getInstance().nativeToJsWithWebView(buildOnlineUpdateJson(online), web.get());
        }
    }
}
