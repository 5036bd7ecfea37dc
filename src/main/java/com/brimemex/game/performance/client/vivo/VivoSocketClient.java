/*
 * Lazily created singleton that exchanges JSON with a local socket service. connect opens the
 * socket, starts a HandlerThread for writes, and starts a single-thread executor running readLoop.
 * send queues JSON text to the write thread, while readLoop splits incoming bytes into whole
 * objects and posts each one to the main-thread ReceiveHandler, which hands it to every
 * BundleListener. The connected flag gates send, and disconnect closes the socket, shuts down both
 * threads and clears the singleton.
 */
package com.brimemex.game.performance.client.vivo;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.brimemex.game.performance.log.PerfLog;

/**
 * 目前仅支持 VIVO 设备
 */
public class VivoSocketClient {
    private static VivoSocketClient instance;
    private InputStream inputStream;
    private OutputStream outputStream;

    private final LocalSocket socket;
    private final ExecutorService executor;
    /**
     * Bound to the main looper, so dispatch and every BundleListener run on the main thread.
     */
    private final ReceiveHandler receiveHandler;
    /**
     * Created only by a successful connect; send checks connected first, so it never uses this
     * while it is null.
     */
    private SendHandler sendHandler;

    /**
     * Kept in the order added; a listener added twice is called twice per message.
     */
    private final List<BundleListener> bundleListeners = new ArrayList<>();
    private boolean connected;

    private VivoSocketClient() {
        socket = new LocalSocket();
        executor = Executors.newSingleThreadExecutor();
        receiveHandler = new ReceiveHandler(Looper.getMainLooper());
    }

    /**
     * 连接local socket
     */
    public void connect() {
        try {
            // Blocks the caller until the socket is connected or fails. On IOException no thread
            // is started and connected stays false.
            socket.connect(new LocalSocketAddress(SOCKET_ADDRESS));
            HandlerThread sendThread = new HandlerThread(SEND_HANDLER_THREAD_NAME);
            sendThread.start();
            // HandlerThread.getLooper waits for the thread's looper, so sendHandler is ready
            // before send can run.
            sendHandler = new SendHandler(sendThread.getLooper());
            // The reader occupies the single executor thread, blocking in read until the socket
            // closes or fails.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    readLoop();
                }
            });
            // Set before notifying the listener, so a send made inside onSucceed is not dropped.
            connected = true;

            if (connectListener != null) {
                connectListener.onSucceed();
            }
        } catch (IOException e) {
            connected = false;

            if (connectListener != null) {
                connectListener.onConnectFailed();
            }
            e.printStackTrace();
        }
    }

    public static synchronized VivoSocketClient getInstance() {
        if (instance == null) {
            instance = new VivoSocketClient();
        }
        return instance;
    }

    /**
     * 发送消息
     */
    public void send(JSONObject json) {
        // A send before a successful connect is logged and dropped.
        if (!connected) {
            PerfLog.errorWithTag(VGBClient, "send: init was not successful");
            return;
        }
        PerfLog.debugWithTag(VGBClient, "send message start: " + json.toString());
        Message message = sendHandler.obtainMessage(WRITE_MESSAGE);
        // The text is captured now, so later changes to json do not affect what is written.
        message.obj = json.toString();
        sendHandler.sendMessage(message);
    }


    private void closeInput() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeOutput() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void writeMessage(String jsonString) {
        try {
            // The string is written with no delimiter, using the platform default charset. A write
            // error is printed and that message is lost.
            this.outputStream = socket.getOutputStream();
            if (outputStream != null) {
                this.outputStream.write(jsonString.getBytes());
                this.outputStream.flush();
            }
            PerfLog.debugWithTag(VGBClient, "send message complete: " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除Listener
     */
    public void removeListener(BundleListener bundleListener) {
        bundleListeners.remove(bundleListener);
    }

    public void disconnect() {
        try {
            // Closing the streams and socket makes the blocked read in readLoop end, so the
            // executor thread can finish after shutdown.
            closeInput();
            closeOutput();
            closeSocket();
            if (sendHandler != null) {
                // Looper.quit discards writes still queued, so messages sent just before
                // disconnect may never go out.
                sendHandler.getLooper().quit();
            }
            executor.shutdown();
            // Clearing the instance makes the next getInstance build a new client, but this
            // object's listeners are not reset.
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readLoop() {
        try {
            inputStream = socket.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Messages are JSON objects written back to back with no delimiter, so bytes are kept
            // in out until a top-level object closes; a read may end inside a message or hold
            // several, and the unfinished tail waits for the next read.
            int length = 502;
            byte[] buffer = new byte[length];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                byte[] bytes = out.toByteArray();
                // Each pass rescans the whole buffer from zero with fresh state. This works
                // because the kept tail always begins at the buffer start or right after a
                // completed object.
                int start = 0;
                int depth = 0;
                boolean inString = false;
                // Example: the bytes {"a":"}"}{"b give one message, {"a":"}"}. The brace inside
                // quotes is ignored, depth returns to 0 at the final brace, and {"b is kept for
                // the next read. A backslash skips the next byte, so \" does not end a string.
                for (int i = 0; i < bytes.length; i++) {
                    if (inString) {
                        if (bytes[i] == '\\') {
                            i++;
                        } else if (bytes[i] == '"') {
                            inString = false;
                        }
                    } else if (bytes[i] == '"') {
                        inString = true;
                    } else if (bytes[i] == '{') {
                        depth++;
                    } else if (bytes[i] == '}' && --depth == 0) {
                        // Only whole objects are decoded, so a multi-byte character split across
                        // reads is joined before conversion. Any bytes between objects become part
                        // of the next message.
                        String msg = new String(bytes, start, i + 1 - start);
                        start = i + 1;
                        // A malformed object throws out of the loop, and reading stops for this
                        // connection.
                        JSONObject json = new JSONObject(msg);
                        Message message = receiveHandler.obtainMessage(READ_MESSAGE);
                        message.obj = json;
                        receiveHandler.sendMessage(message);
                    }
                }
                out.reset();
                out.write(bytes, start, bytes.length - start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatch(JSONObject json) {
        // Every listener gets the same Bundle, holding the JSON text under "value".
        Bundle bundle = new Bundle();
        bundle.putString("value", json.toString());
        for (BundleListener bundleListener : bundleListeners) {
            bundleListener.onMessage(bundle);
        }
        PerfLog.debugWithTag(VGBClient, "handleAcceptMessage: " + json.toString());
    }

    public void addListener(BundleListener bundleListener) {
        this.bundleListeners.add(bundleListener);
    }

    private final class ReceiveHandler extends Handler {

        ReceiveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == READ_MESSAGE) {
                JSONObject json = (JSONObject) msg.obj;
                dispatch(json);
            }
        }
    }

    private ConnectListener connectListener;

    /**
     * Only one listener is kept. It must be set before connect, or that attempt's result is not
     * reported.
     */
    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }


    private final class SendHandler extends Handler {

        SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WRITE_MESSAGE) {
                String jsonString = (String) msg.obj;
                writeMessage(jsonString);
            }
        }
    }

    private static final int WRITE_MESSAGE = 1000;
    private static final int READ_MESSAGE = 1001;
    private static final String SEND_HANDLER_THREAD_NAME = "send_thread";
    /**
     * The single-argument LocalSocketAddress constructor uses the abstract namespace.
     */
    private static final String SOCKET_ADDRESS = "perfsdkmon";
    private static final String VGBClient = "VGBClient";
}
