/*
 * Gates each customer-service chat call behind two checks, its own initialized flag and
 * ActivitySDK's isInit, and forwards the call to the ChatSdk singleton only when both hold. init
 * must run first: it probes for the two chat SDK classes by name and then initialises ChatSdk, so
 * without those classes on the classpath every later call takes the fallback path. The fallback
 * depends on the call: callback-style methods get onFail(-500, "Init fail.") when the callback is
 * non-null, JsCallback methods get the same code and text through CustomerServiceBridge, and
 * listener-registration methods do nothing.
 */
package com.wellevia.activity.chat;

import android.content.Context;

import com.sdk.mxsdk.bean.MXMessage;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceJsonInfoCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.CustomerServiceBridge;
import com.wellevia.jsbridge.JsCallback;

public class ChatApi {

    /**
     * Stays false until both chat SDK classes are found on the classpath and ChatSdk.init returns without
     * throwing.
     */
    private boolean initialized = false;

    /**
     * Private so the only instance is the one built in InstanceHolder.
     */
    private ChatApi() {
        // no instance
    }

    /**
     * The holder class is initialised on the first call to getInstance, so the singleton is
     * created lazily and only once, by the JVM's class-initialisation rules.
     */
    private static class InstanceHolder {
        public static final ChatApi instance = new ChatApi();
    }

    public static ChatApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Must run before any other call, since every later method checks the flag it sets. Either
     * Class.forName probe throws ClassNotFoundException when its chat SDK is absent, which skips
     * ChatSdk.init entirely.
     */
    public void init(Context context) {
        try {
            Class.forName("com.wanmei.vipimsdk.WMKefuSDK");
            Class.forName("com.wellevia.chat.WMChatSDK");
            ChatSdk.getInstance().init(context);
            // Set only after ChatSdk.init returns, so an exception from init leaves the flag
            // false.
            initialized = true;
        } catch (Exception e) {
            // Only Exception is caught, so a linkage Error thrown from ChatSdk.init would propagate to
            // the caller.
            initialized = false;
        }
    }

    public void getServiceInfoJson(ICustomerServiceJsonInfoCallback callback) {
        // Both conditions are read on every call, so if ActivitySDK later reports it is not
        // initialised, callers also get the fallback.
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().getServiceInfoJson(callback);
        } else if (callback != null) {
            // With a null callback the failure is dropped and nothing else signals it.
            callback.onFail(-500, "Init fail.");
        }
    }

    /**
     * When not initialised the id is discarded, not queued, so a page that registers too early
     * receives no broadcasts.
     */
    public void addListenerId(String jsListenerId) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().addListenerId(jsListenerId);
        }
    }

    public void sendSoundMessage(String strUrl, int duration, ICustomerServiceSendMsgCallback callback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().sendSoundMessage(strUrl, duration, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Init fail.");
        }
    }

    public void downloadResource(String uuid, int typeCos, JsCallback jsCallback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().downloadResource(uuid, typeCos, jsCallback);
        } else {
            // JsCallback replies go through CustomerServiceBridge with the same -500 code and
            // message the callback-style methods use.
            CustomerServiceBridge.replyWithCodeMessage(-500, "Init fail.", jsCallback);
        }
    }

    /**
     * Like sendTextMessage, this method reports "Init fail." to the callback when not initialised.
     */
    public void sendImageMessage(String filePath, ICustomerServiceSendMsgCallback callback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().sendImageMessage(filePath, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Init fail.");
        }
    }

    public void resendMessage(String clientMsgId, JsCallback jsCallback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().resendMessage2(clientMsgId, jsCallback);
        } else {
            CustomerServiceBridge.replyWithCodeMessage(-500, "Init fail.", jsCallback);
        }
    }

    /**
     * Like sendImageMessage, this method gives the callback an "Init fail." reply when not
     * initialised.
     */
    public void sendVideoMessage(String strUrl, String strCoverImageUrl, int iDuration, int videoWidth, int videoHeight, String strThumbImageUrl, ICustomerServiceSendMsgCallback callback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().sendVideoMessage(strUrl, strCoverImageUrl, iDuration, videoWidth, videoHeight, strThumbImageUrl, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Init fail.");
        }
    }

    public void evaluateService(String sessionId, String strEvaluateContent, ICustomerServiceJsonInfoCallback callback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().evaluateService(sessionId, strEvaluateContent, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Init fail.");
        }
    }

    /**
     * Does nothing when not initialised, because there is no callback to report to.
     */
    public void setSoundPlayed(String clientMsgId) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().setSoundPlayed(clientMsgId);
        }
    }

    public void getLocalMessages(String clientMsgId, int size, JsCallback jsCallback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().getLocalMessages(clientMsgId, size, jsCallback);
        } else {
            CustomerServiceBridge.replyWithCodeMessage(-500, "Init fail.", jsCallback);
        }
    }

    public void sendTextMessage(String strMessage, ICustomerServiceSendMsgCallback callback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().sendTextMessage(strMessage, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Init fail.");
        }
    }

    public void removeListenerId(String listenerId) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().removeListenerId(listenerId);
        }
    }


    /**
     * This reaches ChatSdk.getServiceUserInfo, which first queries the account using the stored
     * game user info.
     */
    public void getServiceUserInfoWithSuccess(final ICustomerServiceInfoBeanCallback callback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().getServiceUserInfo(callback);
        } else if (callback != null) {
            callback.onFail(-500, "Init fail.");
        }
    }

    /**
     * ChatSdk keeps a single receive listener, so a second call replaces the first.
     */
    public void receiveServiceSingleMessage(ICustomerServiceReceiveMsgListener<MXMessage> listener) {
        Logger.d("receiveServiceSingleMessage mIsInit = " + this.initialized);
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().setReceiveMsgListener(listener);
        }
    }

    /**
     * As with the receive listener, only the most recent online listener is kept.
     */
    public void serviceOnlineStatusUpdateHandler(ICustomerServiceOnlineListener listener) {
        Logger.d("serviceOnlineStatusUpdateHandler mIsInit = " + this.initialized);
        if (initialized && ActivitySDK.getInstance().isInit()) {
            ChatSdk.getInstance().setOnlineListener(listener);
        }
    }
}
