/*
 * Logs each HTTP exchange at debug level as a network interceptor, without changing the request or
 * the response. Before proceeding it prints the URL, timeouts, decoded form parameters and
 * headers. After the call it prints the status, elapsed time and headers, then reads the body from
 * a buffered copy, unzipping gzip content, so the caller can still consume the body.
 */
package com.wellevia.gateway.core.network;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import com.wellevia.gateway.core.util.LogUtil2;

public class LogInterceptor implements Interceptor {

    private static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    @Override
    public Response intercept(Chain chain) throws IOException {
        long t0 = System.nanoTime();
        Request request = chain.request();

        // GET is only the text shown for any request that has no POST body.
        String params = "GET";
        if ("POST".equals(request.method()) && request.body() != null) {
            Buffer buffer = new Buffer();
            RequestBody requestBody = request.body();
            // Copies the body bytes into a separate buffer so they can be read as text for the
            // log.
            request.body().writeTo(buffer);
            Charset charset = UTF8_CHARSET;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // The declared charset of the content type is used if present, else UTF-8; a form
                // body with no charset parameter falls back to UTF-8.
                charset = contentType.charset(UTF8_CHARSET);
            }
            if (charset != null) {
                params = buffer.readString(charset);
            }
        }

        LogUtil2.debug("------request log------"
                + "\nurl->  " + request.url().toString()
                + "\nconnectTimeout->  " + Integer.toString(chain.connectTimeoutMillis())
                + "\nreadTimeout->  " + Integer.toString(chain.readTimeoutMillis())
                + "\nparamsStr->  " + URLDecoder.decode(params.replace("&", "\nparamsStr->  "), "UTF-8")
                + "\n\nrequest headers->  " + "\n" + request.headers().toString());

        Response response = chain.proceed(request);
        long t1 = System.nanoTime();
        if (("get".equalsIgnoreCase(request.method()) || "post".equalsIgnoreCase(request.method()))
                && response.body() != null) {
            LogUtil2.debug("------response log------"
                    + "\nurl->  " + request.url().toString()
                    + "\nnetwork code->  " + String.valueOf(response.code())
                    + "\ntime->  " + String.format(Locale.getDefault(), "%.1fms", (t1 - t0) / 1e6d)
                    + "\n\nrequest headers->  " + "\n" + response.headers().toString());

            BufferedSource source = response.body().source();
            // Asking for Long.MAX_VALUE buffers the entire body; reading from a clone of that
            // buffer leaves the bytes in place for the real consumer.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            if ("gzip".equalsIgnoreCase(response.header("Content-Encoding")) && HttpHeaders.hasBody(response)) {
                // The buffered gzip bytes are cloned and inflated into a fresh buffer, so the
                // compressed original stays untouched.
                GzipSource gzippedResponseBody = new GzipSource(buffer.clone());
                buffer = new Buffer();
                try {
                    buffer.writeAll(gzippedResponseBody);
                } finally {
                    buffer.close();
                }
            }

            String bodyString = buffer.clone().readString(UTF8_CHARSET);
            // A 200 body is pretty-printed as JSON, and any other status is logged as plain text.
            if (response.code() == 200) {
                LogUtil2.logJson(bodyString);
            } else {
                LogUtil2.debug(bodyString);
            }
        }
        return response;
    }
}
