/*
 * Stand-in for the vendor network SDK (com.one.networksdk), which Maven Central doesn't serve:
 * turns an annotated Retrofit interface into a service on the real Retrofit and OkHttp, with the
 * interface's @Timeout, @BaseUrl (replaced per request by a change_base_url header) and @Interceptors, Gson bodies, and the progress of bodies sent
 * and read reported to a ProgressListener tag.
 */
package com.one.networksdk;

import android.content.Context;

import com.one.networksdk.annotations.BaseUrl;
import com.one.networksdk.annotations.Interceptors;
import com.one.networksdk.annotations.Timeout;
import com.one.networksdk.progress.ProgressListener;
import com.one.networksdk.utils.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiServiceManager {
    /** Base URL of interfaces that name none; their methods take a full @Url. */
    private static final String NO_BASE_URL = "https://base-url.invalid/";
    private static final ApiServiceManager INSTANCE = new ApiServiceManager();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private volatile Context context;
    private volatile boolean debugMode;

    private ApiServiceManager() {
    }

    public static ApiServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitConfig config) {
        this.context = context;
        this.debugMode = config != null && config.isDebugMode();
        Logger.init(debugMode);
    }

    @SuppressWarnings("unchecked")
    public <T> T obtainService(Class<T> service) {
        Object cached = services.get(service);
        if (cached == null) {
            cached = create(service);
            services.put(service, cached);
        }
        return (T) cached;
    }

    private <T> T create(Class<T> service) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        Timeout timeout = service.getAnnotation(Timeout.class);
        if (timeout != null && timeout.value().length >= 3) {
            client.connectTimeout(timeout.value()[0], TimeUnit.MILLISECONDS)
                    .readTimeout(timeout.value()[1], TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout.value()[2], TimeUnit.MILLISECONDS);
        }
        client.addInterceptor(ApiServiceManager::changeBaseUrl);
        Interceptors interceptors = service.getAnnotation(Interceptors.class);
        if (interceptors != null) {
            for (Class<? extends Interceptor> type : interceptors.value()) {
                try {
                    client.addInterceptor(type.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("cannot create interceptor " + type.getName(), e);
                }
            }
        }
        client.addNetworkInterceptor(new ProgressInterceptor());
        BaseUrl baseUrl = service.getAnnotation(BaseUrl.class);
        String base = baseUrl != null ? baseUrl.value() : NO_BASE_URL;
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /** A request's change_base_url header replaces the scheme, host and port of its URL. */
    private static Response changeBaseUrl(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String base = request.header("change_base_url");
        if (base == null) {
            return chain.proceed(request);
        }
        HttpUrl target = HttpUrl.parse(base.endsWith("/") ? base : base + "/");
        HttpUrl url = target == null ? request.url() : request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).removeHeader("change_base_url").build());
    }

    /** Reports the bytes sent and read to the request's ProgressListener tag and logs each call. */
    private final class ProgressInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            final ProgressListener listener = request.tag(ProgressListener.class);
            if (listener != null && request.body() != null) {
                request = request.newBuilder().method(request.method(), new CountingRequestBody(request.body(), listener)).build();
            }
            Response response = chain.proceed(request);
            Logger.d("ApiServiceManager", request.method() + " " + request.url() + " -> " + response.code());
            if (listener != null && response.body() != null) {
                response = response.newBuilder().body(new CountingResponseBody(response.body(), listener)).build();
            }
            return response;
        }
    }

    private static final class CountingRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressListener listener;

        CountingRequestBody(RequestBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(written, total);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }

    private static final class CountingResponseBody extends ResponseBody {
        private final ResponseBody delegate;
        private final BufferedSource source;

        CountingResponseBody(final ResponseBody delegate, final ProgressListener listener) {
            this.delegate = delegate;
            this.source = Okio.buffer(new ForwardingSource(delegate.source()) {
                long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    if (n > 0) {
                        read += n;
                    }
                    listener.onProgress(read, delegate.contentLength());
                    return n;
                }
            });
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            return source;
        }
    }
}
