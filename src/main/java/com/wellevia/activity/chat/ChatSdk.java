/*
 * Wraps the WMKefuSDK customer-service client and turns its callbacks into replies for JS pages
 * and native listeners. init registers the SDK's incoming-message and agent-state listeners.
 * Outgoing text, image, sound and video messages are built by the SDK's MX API and pass through
 * sendMessage, which needs a session id first. The JS listener ids in listenerIds decide where
 * CustomerServiceBridge broadcasts sent, received, completed and online-state events, and also
 * whether an incoming message is marked read or reported with an unread count. Only one native
 * online listener and one receive listener are held at a time.
 */
package com.wellevia.activity.chat;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXProgressInfo;
import com.sdk.mxsdk.bean.body.MXCustomMsg;
import com.wanmei.vipimsdk.GameRoleInfo;
import com.wanmei.vipimsdk.MsgType;
import com.wanmei.vipimsdk.SingleMessageListener;
import com.wanmei.vipimsdk.WMKefuCallback;
import com.wanmei.vipimsdk.WMKefuCusStateChangeListener;
import com.wanmei.vipimsdk.WMKefuDownloadCallback;
import com.wanmei.vipimsdk.WMKefuSDK;
import com.wanmei.vipimsdk.WMKefuServiceInfo;
import com.wanmei.vipimsdk.WMKefuValueCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceJsonInfoCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.CustomerServiceBridge;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSdk {

    /**
     * JS listener ids that receive broadcast events. Whether this set is empty also decides how
     * init's message listener handles an incoming message.
     */
    private HashSet<String> listenerIds;
    /**
     * Single native listener for agent online state; null until setOnlineListener is called.
     */
    private ICustomerServiceOnlineListener onlineListener;
    /**
     * Single native listener for incoming messages; null until setReceiveMsgListener is called.
     */
    private ICustomerServiceReceiveMsgListener<MXMessage> receiveMsgListener;

    private ChatSdk() {
        listenerIds = new HashSet<>();
    }

    /**
     * The holder class delays creating the instance until getInstance is first called.
     */
    private static class SingletonHolder {
        private static final ChatSdk instance = new ChatSdk();
    }

    public static ChatSdk getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Serialises a message through JsonUtils into a JSONObject. It returns null when any step
     * throws, so callers get null instead of an exception.
     */
    private JSONObject toJsonObject(MXMessage mXMessage) {
        JSONObject ret = null;
        try {
            // Types 200 and 100 carry a custom body whose raw bytes are rewritten as text below.
            // Every other type is serialised unchanged.
            if (mXMessage.getMsgType() == 200 || mXMessage.getMsgType() == 100) {
                MXCustomMsg customMsg = mXMessage.getCustomMsg();
                Logger.e("getSendJsMessage customMsg = " + customMsg);
                // Decodes the payload bytes with the platform default charset. A null customMsg or
                // null data throws here, the exception is caught below, and the method returns
                // null.
                String data = new String(customMsg.getData());
                ret = new JSONObject(JsonUtils.toJson(mXMessage));
                // Replaces the customMsg.data entry produced by JsonUtils with the decoded string,
                // so JS receives readable text. getJSONObject throws if the serialised message has
                // no customMsg object.
                JSONObject jSONObject = ret.getJSONObject("customMsg");
                jSONObject.put("data", data);
                ret.put("customMsg", jSONObject);
            } else {
                ret = new JSONObject(JsonUtils.toJson(mXMessage));
            }
            Logger.e("getSendJsMessage jsonObject = " + ret.toString());
        } catch (Exception e) {
            Logger.e("getSendJsMessage e = " + e.getMessage());
        }
        return ret;
    }

    /**
     * Shared send path for text, image, sound and video messages. It first asks WMKefuSDK for the
     * session id, and only a non-empty id lets the message go out. The outcome reaches three
     * places: the optional callback, a send broadcast to every registered listener id, and a later
     * completion broadcast.
     */
    private void sendMessage(final MXMessage mXMessage, final ICustomerServiceSendMsgCallback callback) {
        WMKefuSDK.getInstance().getKefuSessionId(new WMKefuValueCallback<String>() {

            @Override
            public void onFail(int i, String str) {
                // A failed session lookup passes the SDK's own code and text straight to the
                // callback.
                if (callback != null) {
                    callback.onFail(i, str);
                }
            }

            @Override
            public void onSuccess(String str) {
                Logger.d("getKefuSessionId s = " + str);
                if (!TextUtils.isEmpty(str)) {
                    // sendSingleMessage returns at once with the local ids and sequence, and the
                    // delivery outcome arrives later through this callback.
                    MXMessageResult trySendSingleMessage = WMKefuSDK.getInstance().sendSingleMessage(mXMessage, 0, null, "", new MXValueCallBack<MXMessageCallbackResult>() {

                        @Override
                        public void onSuccess(MXMessageCallbackResult mXMessageCallbackResult) {
                            Logger.d("sendSingleMessage onSuccess mxMessageCallbackResult = " + mXMessageCallbackResult);
                            // On success the completion broadcast carries code 0, "success" and
                            // the msgId from the callback result, together with the local client
                            // id and sequence.
                            CustomerServiceBridge.broadcastCompleteMsg(ChatSdk.this.listenerIds, 0, "success", mXMessage.getClientMsgId(), mXMessageCallbackResult.getMsgId(), mXMessage.getMsgSeq());
                        }

                        @Override
                        public void onError(int i, String str) {
                            // On error there is no callback result, so the message's own msgId is
                            // used.
                            CustomerServiceBridge.broadcastCompleteMsg(ChatSdk.this.listenerIds, i, str, mXMessage.getClientMsgId(), mXMessage.getMsgId(), mXMessage.getMsgSeq());
                        }
                    });
                    // Copies the client id, sequence and time from the immediate result onto the
                    // message and marks it as the user's own, so the send broadcast below carries
                    // them.
                    mXMessage.setClientMsgId(trySendSingleMessage.getClientMsgId());
                    mXMessage.setMsgSeq(trySendSingleMessage.getMsgSeq());
                    mXMessage.setMsgTime(trySendSingleMessage.getMsgTime());
                    mXMessage.setFromMe(true);
                    Logger.d("sendMessage message = " + mXMessage);
                    try {
                        // This broadcast goes out before delivery completes. A JSONException
                        // during serialisation skips the broadcast, but the callback still
                        // succeeds.
                        CustomerServiceBridge.broadcastSendMsg(ChatSdk.this.listenerIds, new JSONObject(JsonUtils.toJson(mXMessage)));
                    } catch (JSONException unused) {
                    }
                    if (callback != null) {
                        // onSuccess here means the message was handed to the SDK, not that it was
                        // delivered. Delivery status comes only through the completion broadcast.
                        callback.onSuccess();
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    // -502 marks an empty or null session id.
                    callback.onFail(-502, "sessionId is empty.");
                }
            }
        });
    }

    /**
     * Connects WMKefuSDK to this class. It initialises the SDK, limits accepted message types to
     * the six listed, and installs the incoming-message and agent-state listeners that feed
     * listenerIds and the native listeners. Later send and query calls depend on this having run.
     */
    public void init(Context context) {
        WMKefuSDK.getInstance().init(context);
        WMKefuSDK.getInstance().setMessageTypeArray(new MsgType[]{MsgType.TEXT, MsgType.EMOTION, MsgType.IMAGE, MsgType.AUDIO, MsgType.VIDEO, MsgType.RICH_TEXT});
        WMKefuSDK.getInstance().setSingleMessageListener(new SingleMessageListener() {

            @Override
            public void onRecNewSingleMessage(final MXMessage mXMessage) {
                try {
                    Logger.d("setSingleMessageListener");
                    // The native listener hears about a message only when one is set. The JS
                    // broadcast below runs whether or not it is set.
                    if (ChatSdk.this.receiveMsgListener != null) {
                        if (!ChatSdk.this.listenerIds.isEmpty()) {
                            // While a page is listening, the unread count passed is 0 and messages
                            // are marked read at once by calling markMessageAsRead with 1; that
                            // call's result is only logged.
                            ChatSdk.this.receiveMsgListener.onReceiveMsg(0, 0, mXMessage);
                            WMKefuSDK.getInstance().markMessageAsRead(1, new MXCallBack() {

                                @Override
                                public void onSuccess() {
                                    Logger.d("markMessageAsRead onSuccess");
                                }

                                @Override
                                public void onError(int i, String str) {
                                    Logger.e("markMessageAsRead i = " + i + ", s = " + str);
                                }
                            });
                        } else {
                            // no page is listening, so report the unread count instead
                            WMKefuSDK.getInstance().getTotalUnReadMessageCount(new WMKefuValueCallback<Integer>() {

                                // Passes the SDK's total unread count, so the native listener
                                // learns how many messages are waiting, for example 3 when three
                                // are unread.
                                @Override
                                public void onSuccess(Integer integer) {
                                    Logger.d("getTotalUnReadMessageCount integer = " + integer);
                                    ChatSdk.this.receiveMsgListener.onReceiveMsg(0, integer, mXMessage);
                                }

                                @Override
                                public void onFail(int i, String str) {
                                    Logger.e("getTotalUnReadMessageCount i = " + i + ", s = " + str);
                                    // If the count lookup fails, 0 is passed so the listener still
                                    // receives the message.
                                    ChatSdk.this.receiveMsgListener.onReceiveMsg(0, 0, mXMessage);
                                }
                            });
                        }
                    }
                    // Broadcasts the message JSON only while a page is registered; toJsonObject
                    // can return null here.
                    if (!ChatSdk.this.listenerIds.isEmpty()) {
                        CustomerServiceBridge.broadcastSendMsg(ChatSdk.this.listenerIds, ChatSdk.this.toJsonObject(mXMessage));
                    }
                } catch (Exception e) {
                    // Any exception from the listeners or the broadcast is logged and swallowed,
                    // so it does not propagate back into WMKefuSDK.
                    Logger.e("onRecNewSingleMessage e = " + e.getMessage());
                }
            }
        });
        WMKefuSDK.getInstance().setVipCusStateChangedListener(new WMKefuCusStateChangeListener() {

            @Override
            public void onStateChanged(boolean online) {
                // Each state change goes first to every registered JS listener id, then to the
                // native online listener if one is set.
                CustomerServiceBridge.broadcastOnlineUpdate(ChatSdk.this.listenerIds, online);
                if (ChatSdk.this.onlineListener != null) {
                    ChatSdk.this.onlineListener.onStatus(online);
                }
            }
        });
    }

    /**
     * Uses the game user info currently held for the app context. If that info is null or has an
     * empty role id, queryServiceAccount does nothing and the callback is never called.
     */
    public void getServiceUserInfo(final ICustomerServiceInfoBeanCallback callback) {
        queryServiceAccount(GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkEnvironment.getInstance().getAppContext()),
                new ServiceInfoListener() {
                    @Override
                    public void onFail(int i, String str) {
                        Logger.e("getServiceUserInfoWithSuccess code = " + i + ", msg = " + str);
                        if (callback != null) {
                            callback.onFail(i, str);
                        }
                    }

                    @Override
                    public void onSuccess(WMKefuServiceInfo wMKefuServiceInfo) {
                        Logger.d("getServiceUserInfoWithSuccess onSuccess serviceInfo = " + wMKefuServiceInfo);
                        if (callback != null) {
                            callback.onSuccess(wMKefuServiceInfo);
                        }
                    }
                });
    }

    /**
     * Reads the service info WMKefuSDK already holds and answers synchronously; with a null
     * callback nothing is read. The failure codes are -507 when no info is held and -502 when the
     * info can't be converted to JSON.
     */
    public void getServiceInfoJson(ICustomerServiceJsonInfoCallback callback) {
        if (callback != null) {
            WMKefuServiceInfo wMKefuServiceInfo = WMKefuSDK.getInstance().getWMKefuServiceInfo();
            Logger.d("getKeFuUserInfoJsonString serviceInfo = " + wMKefuServiceInfo);
            if (wMKefuServiceInfo != null) {
                try {
                    callback.onSuccess(new JSONObject(JsonUtils.toJson(wMKefuServiceInfo)));
                } catch (JSONException e2) {
                    callback.onFail(-502, "Get service info error. e = " + e2.getMessage());
                }
            } else {
                callback.onFail(-507, "serviceInfo is null.");
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops native online notifications, while JS
     * broadcasts continue.
     */
    public void setOnlineListener(ICustomerServiceOnlineListener listener) {
        this.onlineListener = listener;
    }

    /**
     * Replaces any earlier listener. With null, incoming messages are still broadcast to pages,
     * but there is no read-marking and no unread-count query.
     */
    public void setReceiveMsgListener(ICustomerServiceReceiveMsgListener<MXMessage> listener) {
        this.receiveMsgListener = listener;
    }

    /**
     * Internal result for queryServiceAccount: either the SDK's error code and text, or the
     * resolved service info.
     */
    private interface ServiceInfoListener {
        void onFail(int i, String str);

        void onSuccess(WMKefuServiceInfo wMKefuServiceInfo);
    }

    /**
     * Resolves the customer-service account for a game role. On success it reports the info first,
     * then starts the chat and requests the session id; the results of those two calls are only
     * logged.
     */
    public void queryServiceAccount(GameUserInfo gameUserInfo, final ServiceInfoListener serviceInfoListener) {
        Logger.e("setGameUserInfo gameUserInfo = " + gameUserInfo + ", gameInfoListener = " + serviceInfoListener);
        // Without a role id the call returns at once, and neither listener method runs.
        if (gameUserInfo != null && !TextUtils.isEmpty(gameUserInfo.getRoleId())) {
            WMKefuSDK.getInstance().queryAccountInfo(new GameRoleInfo(gameUserInfo.getRoleId(), gameUserInfo.getServiceId(), gameUserInfo.getRoleName(), gameUserInfo.getServiceName(), gameUserInfo.getRoleLevel(), gameUserInfo.getRoleVip(), gameUserInfo.getAvatar()), new WMKefuValueCallback<WMKefuServiceInfo>() {

                @Override
                public void onSuccess(WMKefuServiceInfo wMKefuServiceInfo) {
                    Logger.d("queryAccountInfo setGameUserInfo onSuccess value = " + wMKefuServiceInfo);
                    if (serviceInfoListener != null) {
                        serviceInfoListener.onSuccess(wMKefuServiceInfo);
                    }
                    // The chat starts only after the account query succeeds. A failure here is
                    // logged but not reported, because the listener has already received success.
                    WMKefuSDK.getInstance().onStartChat(new WMKefuCallback() {

                        @Override
                        public void onSuccess() {
                            Logger.e("onStartChat onSuccess");
                        }

                        @Override
                        public void onFail(int i, String str) {
                            Logger.e("onStartChat code = " + i + ", msg = " + str);
                        }
                    });
                    // The session id is fetched here only for logging; sendMessage requests it
                    // again on each send.
                    WMKefuSDK.getInstance().getKefuSessionId(new WMKefuValueCallback<String>() {

                        @Override
                        public void onSuccess(String str) {
                            Logger.d("getKefuSessionId onSuccess s = " + str);
                        }

                        @Override
                        public void onFail(int i, String str) {
                            Logger.d("getKefuSessionId i = " + i + ", s = " + str);
                        }
                    });
                }

                @Override
                public void onFail(int i, String str) {
                    Logger.e("queryAccountInfo setGameUserInfo code = " + i + ", msg = " + str);
                    if (serviceInfoListener != null) {
                        serviceInfoListener.onFail(i, str);
                    }
                }
            });
        }
    }

    /**
     * Registers a JS page to receive events; the HashSet keeps a duplicate id as a single entry.
     * Once the set is non-empty, incoming messages are marked read and broadcast instead of taking
     * the unread-count path. The session id request that follows only logs its result.
     */
    public void addListenerId(String jsListenerId) {
        this.listenerIds.add(jsListenerId);
        WMKefuSDK.getInstance().getKefuSessionId(new WMKefuValueCallback<String>() {

            @Override
            public void onSuccess(String str) {
                Logger.d("getKefuSessionId onSuccess s = " + str);
            }

            @Override
            public void onFail(int i, String str) {
                Logger.d("getKefuSessionId i = " + i + ", s = " + str);
            }
        });
    }

    public void sendSoundMessage(String strUrl, int duration, ICustomerServiceSendMsgCallback callback) {
        sendMessage(WMKefuSDK.getInstance().getMXSdkApi().createSoundMessage(strUrl, duration, null, "", ""), callback);
    }

    /**
     * Maps the caller's type code to the one passed to downloadCOSResource: 0 becomes 3, 1 becomes
     * 5, 2 becomes 6, 3 becomes 7, and any other value becomes 0.
     */
    public void downloadResource(final String uuid, int typeCos, final JsCallback jsCallback) {
        if (typeCos != 0) {
            // For example, typeCos 2 fails the first test, matches the second and yields 6, while
            // typeCos 9 matches no test and yields 0.
            typeCos = typeCos == 1 ? 5 : typeCos == 2 ? 6 : typeCos == 3 ? 7 : 0;
        } else {
            typeCos = 3;
        }
        WMKefuSDK.getInstance().downloadCOSResource(uuid, typeCos, new WMKefuDownloadCallback() {

            // Progress updates are ignored, so the page hears only about the final path or the
            // error.
            public void onProgress(MXProgressInfo mXProgressInfo) {
            }

            public void onSuccess(String path) {
                // On success the page gets the uuid together with the local file path.
                CustomerServiceBridge.replyFileResult(uuid, path, jsCallback);
            }

            public void onError(int i, String str) {
                CustomerServiceBridge.replyWithCodeMessage(i, str, jsCallback);
            }
        });
    }

    public void sendImageMessage(String filePath, ICustomerServiceSendMsgCallback callback) {
        sendMessage(WMKefuSDK.getInstance().getMXSdkApi().createImageMessage(filePath), callback);
    }

    /**
     * Resends a stored message identified by its client id. A new MXMessage holds that id and the
     * sequence that resendMessage returns immediately, so the callbacks can report both to the
     * page.
     */
    public void resendMessage2(String clientMsgId, final JsCallback jsCallback) {
        final MXMessage mXMessage = new MXMessage();
        mXMessage.setClientMsgId(clientMsgId);
        mXMessage.setMsgSeq(WMKefuSDK.getInstance().resendMessage(clientMsgId, new MXValueCallBack<MXMessageCallbackResult>() {

            @Override
            public void onSuccess(MXMessageCallbackResult mXMessageCallbackResult) {
                // Success replies with the sequence and client id. Failure, below, replies with
                // the SDK code and text plus the client id.
                CustomerServiceBridge.replyMsgSeqResult(mXMessage.getMsgSeq(), mXMessage.getClientMsgId(), jsCallback);
            }

            @Override
            public void onError(int i, String str) {
                CustomerServiceBridge.replyWithClientMsgId(i, str, mXMessage.getClientMsgId(), jsCallback);
            }
        }).getMsgSeq());
    }

    public void sendVideoMessage(String strUrl, String strCoverImageUrl, int iDuration, int videoWidth, int videoHeight, String strThumbImageUrl, ICustomerServiceSendMsgCallback callback) {
        // The creator takes no snapshot size, so width and height are set on the video body
        // afterwards, before the message goes to sendMessage.
        MXMessage createVideoMessage = WMKefuSDK.getInstance().getMXSdkApi().createVideoMessage(strUrl, strCoverImageUrl, iDuration, strThumbImageUrl);
        createVideoMessage.getVideoMsg().setSnapshotWidth(videoWidth);
        createVideoMessage.getVideoMsg().setSnapshotHeight(videoHeight);
        sendMessage(createVideoMessage, callback);
    }

    /**
     * Forwards a rating for a session. On success the SDK result is converted to JSON for the
     * callback, and errors pass their code and text through.
     */
    public void evaluateService(String sessionId, String strEvaluateContent, final ICustomerServiceJsonInfoCallback callback) {
        WMKefuSDK.getInstance().evaluateService(sessionId, strEvaluateContent, new MXValueCallBack<MXMessageCallbackResult>() {

            @Override
            public void onSuccess(MXMessageCallbackResult mXMessageCallbackResult) {
                if (callback != null) {
                    try {
                        callback.onSuccess(new JSONObject(JsonUtils.toJson(mXMessageCallbackResult)));
                    } catch (JSONException unused) {
                    }
                }
            }

            @Override
            public void onError(int i, String str) {
                if (callback != null) {
                    callback.onFail(i, str);
                }
            }
        });
    }

    /**
     * Records locally that a sound message was played by setting its local extension to
     * soundMsgHasPlay "1". Each call sends a single id, and the outcome is ignored on both paths.
     */
    public void setSoundPlayed(String clientMsgId) {
        Logger.d("setLocalAudioFileExt clientMsgId = " + clientMsgId);
        ArrayList arrayList = new ArrayList();
        arrayList.add(clientMsgId);
        WMKefuSDK.getInstance().setMessagesLocalExt(arrayList, "{\"soundMsgHasPlay\":\"1\"}", new WMKefuCallback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int i, String str) {
            }
        });
    }

    /**
     * Passes clientMsgId and size unchanged to the SDK's local message lookup and replies with the
     * results, each converted by toJsonObject, as a JSON array.
     */
    public void getLocalMessages(String clientMsgId, int size, final JsCallback jsCallback) {
        WMKefuSDK.getInstance().getLocalSingleMessageList(clientMsgId, size, new MXValueCallBack<List<MXMessage>>() {

            @Override
            public void onSuccess(List<MXMessage> list) {
                JSONArray jSONArray = new JSONArray();
                // A null list gives an empty array, not an error.
                if (list != null) {
                    for (MXMessage mXMessage : list) {
                        jSONArray.put(ChatSdk.this.toJsonObject(mXMessage));
                    }
                }
                // Loading local messages also marks them read, as receiving one does while a page
                // is listening; the result is only logged.
                WMKefuSDK.getInstance().markMessageAsRead(1, new MXCallBack() {

                    @Override
                    public void onSuccess() {
                        Logger.d("getLocalMsg markMessageAsRead onSuccess");
                    }

                    @Override
                    public void onError(int i, String str) {
                        Logger.e("getLocalMsg markMessageAsRead i = " + i + ", s = " + str);
                    }
                });
                // The page gets its reply before the native listener is notified below.
                CustomerServiceBridge.replyArrayResult(jSONArray, jsCallback);
                if (ChatSdk.this.receiveMsgListener != null) {
                    try {
                        // The native listener is called with first argument 1, count 0 and an
                        // empty message; any exception it throws is ignored.
                        ChatSdk.this.receiveMsgListener.onReceiveMsg(1, 0, new MXMessage());
                    } catch (Exception unused) {
                    }
                }
            }

            @Override
            public void onError(int i, String str) {
                // Load failures reach the page as the SDK's code and text.
                CustomerServiceBridge.replyWithCodeMessage(i, str, jsCallback);
            }
        });
    }

    public void sendTextMessage(String strMessage, ICustomerServiceSendMsgCallback callback) {
        sendMessage(WMKefuSDK.getInstance().getMXSdkApi().createTextMessage(strMessage), callback);
    }

    /**
     * Removing the last id sends later incoming messages down the unread-count path and stops all
     * broadcasts to pages.
     */
    public void removeListenerId(String listenerId) {
        this.listenerIds.remove(listenerId);
    }
}
