/*
 * Stand-in for the VIP customer-service IM SDK (com.wanmei.vipimsdk over com.sdk.mxsdk), which
 * Maven Central doesn't serve: a plain local service, its agent offline until a test or the start
 * brings one online (setAgentOnline). Messages sent are kept in a local session list, and
 * resources are downloaded by url.
 */
package com.wanmei.vipimsdk;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXSdkApi;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXProgressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The service: an account is made for the role queried, a session opens with onStartChat, and
 * messages sent are stored in that session's local list. An agent's messages arrive through
 * receive() and stay unread until marked read.
 */
public final class WMKefuSDK {
    private static final WMKefuSDK INSTANCE = new WMKefuSDK();

    private final MXSdkApi api = new MXSdkApi();
    private final List<MXMessage> messages = new ArrayList<>();
    private Context context;
    private WMKefuServiceInfo serviceInfo;
    private String sessionId = "";
    private long seq;
    private int unread;
    private boolean agentOnline;
    private SingleMessageListener messageListener;
    private WMKefuCusStateChangeListener stateListener;

    public static WMKefuSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setMessageTypeArray(MsgType[] types) {
    }

    public void setSingleMessageListener(SingleMessageListener listener) {
        this.messageListener = listener;
    }

    public void setVipCusStateChangedListener(WMKefuCusStateChangeListener listener) {
        this.stateListener = listener;
    }

    public MXSdkApi getMXSdkApi() {
        return api;
    }

    public synchronized void queryAccountInfo(GameRoleInfo role, WMKefuValueCallback<WMKefuServiceInfo> callback) {
        if (role == null || TextUtils.isEmpty(role.roleId)) {
            callback.onFail(-1, "no role.");
            return;
        }
        serviceInfo = new WMKefuServiceInfo(role.roleId, role.serverId, role.roleName, false, agentOnline);
        callback.onSuccess(serviceInfo);
    }

    /** The service's side: an agent comes online (or goes offline); the open session is told. */
    public synchronized void setAgentOnline(boolean online) {
        agentOnline = online;
        if (serviceInfo != null) {
            serviceInfo = new WMKefuServiceInfo(serviceInfo.roleId, serviceInfo.serverId, serviceInfo.roleName, serviceInfo.vipService, online);
        }
        if (stateListener != null && !sessionId.isEmpty()) {
            stateListener.onStateChanged(online);
        }
    }

    /** The service's side: an agent's message arrives in the open session. */
    public synchronized void receive(MXMessage message) {
        message.setClientMsgId(UUID.randomUUID().toString());
        message.setMsgSeq(String.valueOf(++seq));
        message.setMsgTime(System.currentTimeMillis());
        messages.add(message);
        unread++;
        if (messageListener != null) {
            messageListener.onRecNewSingleMessage(message);
        }
    }

    public WMKefuServiceInfo getWMKefuServiceInfo() {
        return serviceInfo;
    }

    public synchronized void onStartChat(WMKefuCallback callback) {
        if (serviceInfo == null) {
            callback.onFail(-1, "no account.");
            return;
        }
        sessionId = "session_" + serviceInfo.serverId + "_" + serviceInfo.roleId;
        callback.onSuccess();
        if (stateListener != null) {
            stateListener.onStateChanged(agentOnline);
        }
    }

    public synchronized void getKefuSessionId(WMKefuValueCallback<String> callback) {
        callback.onSuccess(sessionId);
    }

    public synchronized MXMessageResult sendSingleMessage(MXMessage message, int priority, Object offlinePush, String ext, MXValueCallBack<MXMessageCallbackResult> callback) {
        String clientMsgId = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        message.setClientMsgId(clientMsgId);
        message.setMsgSeq(String.valueOf(++seq));
        message.setMsgTime(time);
        message.setMsgId(time * 1000 + seq % 1000);
        messages.add(message);
        callback.onSuccess(new MXMessageCallbackResult(message.getMsgId(), clientMsgId));
        return new MXMessageResult(clientMsgId, message.getMsgSeq(), time);
    }

    public synchronized MXMessageResult resendMessage(String clientMsgId, MXValueCallBack<MXMessageCallbackResult> callback) {
        for (MXMessage message : messages) {
            if (TextUtils.equals(clientMsgId, message.getClientMsgId())) {
                callback.onSuccess(new MXMessageCallbackResult(message.getMsgId(), clientMsgId));
                return new MXMessageResult(clientMsgId, message.getMsgSeq(), message.getMsgTime());
            }
        }
        callback.onError(-1, "no such message.");
        return new MXMessageResult(clientMsgId, "", 0);
    }

    public synchronized void markMessageAsRead(int type, MXCallBack callback) {
        unread = 0;
        callback.onSuccess();
    }

    public synchronized void getTotalUnReadMessageCount(WMKefuValueCallback<Integer> callback) {
        callback.onSuccess(unread);
    }

    public void evaluateService(String sessionId, String content, MXValueCallBack<MXMessageCallbackResult> callback) {
        if (TextUtils.isEmpty(sessionId)) {
            callback.onError(-1, "no session.");
        } else {
            callback.onSuccess(new MXMessageCallbackResult(System.currentTimeMillis(), ""));
        }
    }

    public synchronized void setMessagesLocalExt(List<String> clientMsgIds, String ext, WMKefuCallback callback) {
        for (MXMessage message : messages) {
            if (clientMsgIds.contains(message.getClientMsgId())) {
                message.setLocalExt(ext);
            }
        }
        callback.onSuccess();
    }

    /** The latest {@code count} messages before the one given (all when it is empty). */
    public synchronized void getLocalSingleMessageList(String lastClientMsgId, int count, MXValueCallBack<List<MXMessage>> callback) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(lastClientMsgId, messages.get(i).getClientMsgId())) {
                end = i;
            }
        }
        callback.onSuccess(new ArrayList<>(messages.subList(Math.max(0, end - Math.max(count, 0)), end)));
    }

    /** Downloads the resource by url into the cache folder, on a thread of its own. */
    public void downloadCOSResource(final String url, final int type, final WMKefuDownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getCacheDir(), "vipim");
                dir.mkdirs();
                File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + type);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    long total = connection.getContentLengthLong();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            callback.onProgress(new MXProgressInfo(done, total));
                        }
                    }
                    callback.onSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    callback.onError(-1, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
