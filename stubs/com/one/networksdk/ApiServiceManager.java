/*
 * Stand-in for the maker's network SDK (com.one.networksdk, not served): builds Retrofit services
 * on the real OkHttp/Retrofit/Gson. A service's host is its @BaseUrl, replaced per call by a
 * "change_base_url" header; @Timeout gives connect/read/write ms, @Interceptors its interceptors.
 */
package com.one.networksdk;

import android.content.Context;

import com.one.networksdk.annotations.BaseUrl;
import com.one.networksdk.annotations.Interceptors;
import com.one.networksdk.annotations.Timeout;
import com.one.networksdk.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiServiceManager {
    public static final String CHANGE_BASE_URL = "change_base_url";
    private static final String DEFAULT_BASE_URL = "http://localhost/";
    private static final ApiServiceManager INSTANCE = new ApiServiceManager();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private Context context;
    private InitConfig config = new InitConfig.Builder().build();

    public static ApiServiceManager getInstance() {
        return INSTANCE;
    }

    private ApiServiceManager() {
    }

    public void init(Context context, InitConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.config = config;
        Logger.setDebug(config.isDebugMode());
    }

    @SuppressWarnings("unchecked")
    public <T> T obtainService(Class<T> service) {
        return (T) services.computeIfAbsent(service, ApiServiceManager::create);
    }

    private static Object create(Class<?> service) {
        OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(ApiServiceManager::changeBaseUrl);
        Timeout timeout = service.getAnnotation(Timeout.class);
        if (timeout != null && timeout.value().length == 3) {
            client.connectTimeout(timeout.value()[0], TimeUnit.MILLISECONDS)
                    .readTimeout(timeout.value()[1], TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout.value()[2], TimeUnit.MILLISECONDS);
        }
        Interceptors interceptors = service.getAnnotation(Interceptors.class);
        if (interceptors != null) {
            for (Class<? extends Interceptor> type : interceptors.value()) {
                try {
                    client.addInterceptor(type.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("interceptor " + type, e);
                }
            }
        }
        BaseUrl baseUrl = service.getAnnotation(BaseUrl.class);
        String base = baseUrl != null ? baseUrl.value() : DEFAULT_BASE_URL;
        return new Retrofit.Builder().baseUrl(base.endsWith("/") ? base : base + "/").client(client.build())
                .addConverterFactory(GsonConverterFactory.create()).build().create(service);
    }

    /** Sends the call to the host in its change_base_url header, keeping the path and query. */
    private static okhttp3.Response changeBaseUrl(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String target = request.header(CHANGE_BASE_URL);
        if (target == null || target.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl base = HttpUrl.parse(target.endsWith("/") ? target : target + "/");
        if (base == null) {
            return chain.proceed(request.newBuilder().removeHeader(CHANGE_BASE_URL).build());
        }
        String path = request.url().encodedPath();
        String basePath = base.encodedPath();
        HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port())
                .encodedPath(basePath.substring(0, basePath.length() - 1) + path).build();
        return chain.proceed(request.newBuilder().url(url).removeHeader(CHANGE_BASE_URL).build());
    }
}
