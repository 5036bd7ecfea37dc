package com.wellevia.global.core.net;

import com.wellevia.global.base.net.BaseRetrofitClient;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.utils.DomainUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK server's Retrofit client. Each ApiService call names its server group in the
 * "tag_group" header: "activity" goes to the activity domains (when the server sent any), the
 * others to the SDK domains (config sdk_domain, the server's domain list, sdk_assist_domain).
 * A call that can't reach its domain is tried on the next one, once round the list; the domain
 * that answered stays the current one.
 */
public class RetrofitClient extends BaseRetrofitClient {

    private static final String TAG = "---RetrofitClient---";
    private static final String TAG_GROUP = "tag_group";

    private static volatile RetrofitClient sInstance;

    /**
     * Double-checked locking: the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static RetrofitClient getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitClient.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitClient();
                }
            }
        }
        return sInstance;
    }

    private RetrofitClient() {
        super();
    }

    public <T> T create(Class<T> service) {
        return createService(service);
    }

    @Override
    protected String getBaseUrl() {
        // This base URL is only a starting point; DomainInterceptor still moves each tagged
        // request onto its group's current domain.
        return baseUrl(DomainUtils.getCurrentDomain()).toString();
    }

    @Override
    protected OkHttpClient.Builder getClientBuilder() {
        // The 10 s timeouts apply per attempt, so three dead domains can hold one call for 30 s or
        // more. addInterceptor (an application interceptor) may call proceed more than once, which
        // failover relies on.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new DomainInterceptor());
    }

    private static HttpUrl baseUrl(String domain) {
        // The trailing slash makes relative paths resolve below the domain instead of replacing
        // its last path segment.
        HttpUrl url = domain == null ? null : HttpUrl.parse(domain.endsWith("/") ? domain : domain + "/");
        if (url == null) {
            // A null or unparsable domain fails at once.
            throw new IllegalStateException("no usable SDK domain: " + domain);
        }
        return url;
    }

    /**
     * Puts the request on its group's current domain and fails over to the next ones.
     */
    static final class DomainInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String group = request.header(TAG_GROUP);
            if (group == null) {
                // Untagged requests go out unchanged, with no failover.
                return chain.proceed(request);
            }
            // The group header is only for routing and is stripped before the request leaves.
            Request.Builder builder = request.newBuilder().removeHeader(TAG_GROUP);
            // With no activity domains, an activity call uses the SDK domains.
            boolean activity = "activity".equals(group) && DomainUtils.hasActivityDomains();
            String domain = activity ? DomainUtils.getActivityCurrentDomain() : DomainUtils.getCurrentDomain();
            // The loop stops when the rotation comes back to this starting domain, so each domain
            // is tried at most once.
            String first = domain;
            IOException failure = null;
            do {
                HttpUrl target = onDomain(request.url(), domain);
                if (target == null) {
                    // A domain that won't parse is skipped rather than ending the call.
                    Logger2.error(TAG + "bad domain " + domain);
                } else {
                    try {
                        // Any HTTP response returns here, error statuses included; only an
                        // IOException moves on to the next domain.
                        return chain.proceed(builder.url(target).build());
                    } catch (IOException e) {
                        Logger2.warn(TAG + target + " failed: " + e);
                        failure = e;
                    }
                }
                domain = activity ? DomainUtils.getActivityNextDomain() : DomainUtils.getNextDomain();
            } while (!domain.equals(first) && !chain.call().isCanceled());
            // The last IOException is rethrown; a new one is made only when no domain parsed. A
            // cancelled call stops after its current attempt.
            throw failure != null ? failure : new IOException("no usable domain for " + request.url().encodedPath());
        }

        /**
         * The URL on the domain's scheme, host and port (the API paths are absolute).
         */
        private static HttpUrl onDomain(HttpUrl url, String domain) {
            HttpUrl base = domain == null ? null : HttpUrl.parse(domain);
            if (base == null) {
                return null;
            }
            // Only the scheme, host and port change; the path, query and fragment stay.
            return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
    }
}
