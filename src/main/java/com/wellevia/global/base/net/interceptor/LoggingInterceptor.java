/*
 * OkHttp interceptor that logs each request's URL, effective timeouts, POST body and headers. It
 * throws NetworkDisconnectedException when the device has no network. Otherwise it forwards the
 * request and logs the status, elapsed time, headers and body of GET and POST responses. The
 * response body is read from a buffered copy, so the returned response can still be consumed
 * downstream. CgBody supplies the fixed labels that prefix each log line.
 */
package com.wellevia.global.base.net.interceptor;

import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.net.exception.NetworkDisconnectedException;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.NetworkUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public class LoggingInterceptor implements Interceptor {

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Timing starts before the request logging and the network check, so the reported time
        // includes them.
        long t1 = System.nanoTime();

        Request request = chain.request();

        // Shown as the params for every non-POST request and for a POST without a body, whatever
        // the actual method.
        String paramStr = "GET";

        if ("POST".equals(request.method()) && request.body() != null) {

            Buffer buffer = new Buffer();
            RequestBody requestBody = request.body();
            // Writes the body into a separate buffer only to read it as text for the log.
            request.body().writeTo(buffer);

            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Uses the declared charset, or UTF-8 when the content type names none.
                charset = contentType.charset(UTF8_CHARSET);
            }

            if (charset != null) {
                paramStr = buffer.readString(charset);
            }
        }

        // Each & in the params starts a new labeled line, e.g. a=1&b=2 logs as "paramsStr->  a=1"
        // and "paramsStr->  b=2" on two lines.
        StringBuilder sb = new StringBuilder()
                .append(CgBody.getBodyStartFlag("request log")).append("\n")
                .append(CgBody.getHeaderUrl()).append(request.url().toString()).append("\n")
                .append(CgBody.getHeaderNetRequestConnectTimeout()).append(Integer.toString(chain.connectTimeoutMillis())).append("\n")
                .append(CgBody.getHeaderNetRequestReadTimeout()).append(Integer.toString(chain.readTimeoutMillis())).append("\n")
                .append(CgBody.getHeaderNetRequestParamsStr()).append(paramStr.replace("&", "\n" + CgBody.getHeaderNetRequestParamsStr())).append("\n\n")
                .append(CgBody.getHeaderNetRequestRequestHeaders()).append("\n").append(request.headers().toString()).append("\n\n")
                .append(CgBody.getHeaderNetRequestRequestHeadersDecode()).append("\n").append(EncodeUtil.decode(request.headers().toString()));

        Logger2.debug(sb.toString());

        // The check runs after the request is logged, so offline attempts still appear in the log.
        // ApiException maps the thrown exception to code 1007.
        if (!NetworkUtils.isNetworkAvailable(AppContextProvider.getContext())) {
            throw new NetworkDisconnectedException("network is disabled");
        }

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        // Only GET and POST responses with a body are logged; other methods pass through unlogged.
        if (("get".equalsIgnoreCase(request.method()) || "post".equalsIgnoreCase(request.method()))
                && response.body() != null) {
            // Elapsed nanoseconds are shown in milliseconds with one decimal, e.g. 12345678 ns
            // prints as 12.3ms in an English locale.
            StringBuilder resSb = new StringBuilder()
                    .append(CgBody.getBodyStartFlag("response log")).append("\n")
                    .append(CgBody.getHeaderUrl()).append(request.url().toString()).append("\n")
                    .append(CgBody.getHeaderNetResponseNetworkResponseCode()).append(String.valueOf(response.code())).append("\n")
                    .append(CgBody.getHeaderNetResponseNetworkResponseTime()).append(String.format(Locale.getDefault(), "%.1fms", (t2 - t1) / 1e6d)).append("\n\n")
                    .append(CgBody.getHeaderNetResponseNetworkRequestHeaders()).append("\n").append(response.headers().toString()).append("\n\n")
                    .append(CgBody.getHeaderNetRequestRequestHeadersDecode()).append("\n").append(EncodeUtil.decode(response.headers().toString()));

            Logger2.debug(resSb.toString());

            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Buffers the whole body in memory without consuming it, so the caller still reads the
            // full body. The log works on clones of this buffer.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            // For gzip responses a clone is decompressed into a new buffer, leaving the original
            // compressed bytes for the caller.
            if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                if (HttpHeaders.hasBody(response)) {
                    GzipSource gzippedResponseBody = null;

                    try {
                        gzippedResponseBody = new GzipSource(buffer.clone());
                        buffer = new Buffer();
                        buffer.writeAll(gzippedResponseBody);
                    } finally {
                        if (gzippedResponseBody != null) {
                            buffer.close();
                        }
                    }
                }
            }

            // Decoded as UTF-8 regardless of the response's declared charset.
            String responseContent = buffer.clone().readString(UTF8_CHARSET);

            // A 200 body is logged at info level, and any other status at debug level.
            if (response.code() == 200) {
                Logger2.info(responseContent);
            } else {
                Logger2.debug(responseContent);
            }

        }

        return response;
    }

    /**
     * Fixed label strings used to prefix the request and response log lines.
     */
    static class CgBody {

        /**
         * headers 标志
         */
        static String getBodyStartFlag(String tag) {
            return "------" + tag + "------";
        }


        /**
         * request 配置
         */
        static String getHeaderUrl() {
            return "url->  ";
        }

        static String getHeaderNetRequestConnectTimeout() {
            return "connectTimeout->  ";
        }

        static String getHeaderNetRequestReadTimeout() {
            return "readTimeout->  ";
        }

        static String getHeaderNetRequestRequestHeaders() {
            return "request headers->  ";
        }

        static String getHeaderNetRequestRequestHeadersDecode() {
            return "request headers decode->  ";
        }

        static String getHeaderNetRequestParamsStr() {
            return "paramsStr->  ";
        }

        /**
         * response 配置
         */
        static String getHeaderNetResponseNetworkResponseCode() {
            return "network code->  ";
        }

        static String getHeaderNetResponseNetworkResponseTime() {
            return "time->  ";
        }

        static String getHeaderNetResponseNetworkRequestHeaders() {
            return "request headers->  ";
        }
    }
}
