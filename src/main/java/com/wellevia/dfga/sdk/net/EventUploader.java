/*
 * Sends the SDK's HTTP requests with HttpURLConnection, one connection per call. Config reads are
 * GETs whose body or error goes to a callback. Event and error uploads build one JSON body,
 * holding the type name and the device record plus the events or message, and POST it to the
 * address for the type. read accepts only 2xx answers and always disconnects, so every failure
 * ends as onFailure for a GET or as null for a POST.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.UploadResponse;
import com.wellevia.dfga.sdk.device.ConfigManager;
import com.wellevia.dfga.sdk.device.DeviceInfoManager;
import com.wellevia.dfga.sdk.upload.UploadManager2;
import com.wellevia.dfga.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The SDK's HTTP client. Calls block the calling thread, so they run on the SDK's worker threads.
 * Uploads post JSON (the device record and the events) and return the server's answer, or null
 * when the request failed.
 */
public class EventUploader {
    /**
     * Used for both the connect and the read timeout, so one request can wait about 20 seconds in
     * all.
     */
    private static final int TIMEOUT_MS = 10000;

    public static void getByAppId(Context context, String url, int appId, ConfigManager.ResponseCallback callback) {
        get(url + "?appId=" + appId, callback);
    }

    public static void getByAppAndTid(Context context, String url, int appId, int tid, ConfigManager.ResponseCallback callback) {
        get(url + "?appId=" + appId + "&tid=" + tid, callback);
    }

    /**
     * Null or empty events send nothing and return null, the same value as a failed post.
     */
    public static UploadResponse uploadByType(Context context, UploadManager2.UploadEventType type, List<Event> events) {
        if (events == null || events.isEmpty()) {
            return null;
        }
        JsonObject body = envelope(context, type);
        JsonArray array = new JsonArray();
        for (Event event : events) {
            // Each event goes through the shared Gson, so only its @Expose fields are sent.
            array.add(JsonUtils.GSON.toJsonTree(event));
        }
        body.add("events", array);
        return post(ApiUrls.uploadUrl(type), body);
    }

    /** Uploads one SDK error message. */
    public static UploadResponse upload(Context context, String message) {
        JsonObject body = envelope(context, UploadManager2.UploadEventType.REALTIME_SDK_ERROR);
        body.addProperty("message", message);
        return post(ApiUrls.uploadUrl(UploadManager2.UploadEventType.REALTIME_SDK_ERROR), body);
    }

    private static JsonObject envelope(Context context, UploadManager2.UploadEventType type) {
        JsonObject body = new JsonObject();
        // The enum constant's name, such as "REALTIME_SDK_ERROR", tells the server the kind of
        // upload.
        body.addProperty("type", type.name());
        body.add("device", JsonUtils.GSON.toJsonTree(DeviceInfoManager.getInstance().getDeviceInfo(context)));
        return body;
    }

    /**
     * Blocks until the answer arrives; the callback is called on this same thread, once with the
     * body or once with the error.
     */
    private static void get(String url, ConfigManager.ResponseCallback callback) {
        try {
            HttpURLConnection connection = open(url, "GET");
            callback.onSuccess(read(connection));
        } catch (Exception e) {
            Logger.d("---EventUploader---GET " + url + " failed: " + e);
            callback.onFailure(e);
        }
    }

    private static UploadResponse post(String url, JsonObject body) {
        try {
            HttpURLConnection connection = open(url, "POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and its stream closed before read asks for the status, which
            // sends the request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A body that isn't valid JSON for UploadResponse gives null here without throwing.
            UploadResponse response = JsonUtils.fromJson(read(connection), UploadResponse.class);
            Logger.d("---EventUploader---POST " + url + " -> " + response);
            return response;
        } catch (Exception e) {
            Logger.d("---EventUploader---POST " + url + " failed: " + e);
            return null;
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    /** The body of a 2xx answer; any other status is an IOException. */
    private static String read(HttpURLConnection connection) throws IOException {
        // getResponseCode blocks until the server answers or the read timeout expires.
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on both success and error status, so no connection is left open.
            connection.disconnect();
        }
    }
}
