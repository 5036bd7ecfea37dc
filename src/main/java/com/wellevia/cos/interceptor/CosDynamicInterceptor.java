/*
 * Rewrites outgoing requests that carry marker query parameters into authorized object-storage
 * requests, and passes every other request through untouched. A COSuniqueID marker makes it look
 * up stored temporary credentials and sign the request locally. A COSuniqueAuth marker instead
 * carries a ready-made signature, optionally with a COSuniqueToken session token. In both cases
 * the marker parameters are removed from the URL before the request moves on down the chain.
 */
package com.wellevia.cos.interceptor;

import android.util.Base64;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.config.CosConfigStore;
import com.wellevia.cos.helper.CosServiceFactory;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.wellevia.qcloud.core.auth.CosCredentials;
import com.wellevia.qcloud.core.auth.CosSigner;
import com.wellevia.qcloud.core.auth.SignParams;
import com.wellevia.qcloud.core.error.SignatureException;

import java.io.IOException;

public class CosDynamicInterceptor implements Interceptor {
    /**
     * Public query parameter names that select the signing mode; each is read from the URL and
     * then removed from it.
     */
    public final static String UNIQUE_KEY = "COSuniqueID";
    public final static String UNIQUE_TOKEN = "COSuniqueToken";
    public final static String UNIQUE_AUTH = "COSuniqueAuth";

    private final static String TAG = "CosDynamicInterceptor";

    private CosCredentials getCredentialByUniqueId(String uniqueId) {
        CosConfig cosConfig = CosConfigStore.getInstance().getConfig(uniqueId);
        return CosServiceFactory.getInstance().createCredentialProvider(cosConfig);
    }

    /**
     * Strips both the pre-signed signature and its token for the COSuniqueAuth branch; COSuniqueID
     * is left alone, since that branch runs only when it is absent.
     */
    private HttpUrl getUrlRemoveUniQueId(Request request) {
        return request.url().newBuilder().removeAllQueryParameters(UNIQUE_AUTH).removeAllQueryParameters(UNIQUE_TOKEN).build();
    }

    private HttpUrl getUrlRemoveUniQueKey(Request request) {
        return request.url().newBuilder().removeAllQueryParameters(UNIQUE_KEY).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only the first value of each marker is read, and the order of the checks below gives
        // COSuniqueID priority when both markers are present.
        String uniqueId = request.url().queryParameter(UNIQUE_KEY);
        String uniqueAuth = request.url().queryParameter(UNIQUE_AUTH);
        Logger.d(TAG, "uniqueID=" + uniqueId);

        Logger.d(TAG, "url=" + request.url().toString());
        if (uniqueId != null) {
            HttpUrl newUrl = getUrlRemoveUniQueKey(request);

            // Credentials come from CosConfigStore, while the session token below comes from
            // CosConfigManager; both are keyed by the same unique id.
            CosCredentials credentials = getCredentialByUniqueId(uniqueId);
            CosSigner cosSigner = new CosSigner();
            SignParams params = new SignParams();
            CosConfig config = CosConfigManager.getInstance().getConfig(uniqueId);


            String host = newUrl.host();
            // The lowercase host header is added before signing, so it is part of the request
            // handed to the signer.
            Request tmpRequest = request.newBuilder().url(newUrl).addHeader("Host".toLowerCase(), host).build();
            try {
                // Sign the request locally with the temporary credentials of this unique id
                String sign = cosSigner.sign(tmpRequest, credentials.getSecretKey(), params);
                Logger.d(TAG, "secondHttUrl=" + newUrl.url());
                Request newRequest = tmpRequest.newBuilder().addHeader(cosSigner.getTokenHeaderName(), config.getSessionToken()).addHeader("Authorization", sign).build();
                Logger.d(TAG, "request.header=" + newRequest.headers().names());
                return chain.proceed(newRequest);
            } catch (SignatureException e) {
                e.printStackTrace();
            }

        } else if (uniqueAuth != null) {
            String uniqueToken = request.url().queryParameter(UNIQUE_TOKEN);

            HttpUrl newUrl = getUrlRemoveUniQueId(request);
            String host = newUrl.host();
            Request tmpRequest;

            tmpRequest = request.newBuilder().url(newUrl).addHeader("Host".toLowerCase(), host).build();
            // The signature arrives URL-safe Base64 encoded in the query
            String afterSign = new String(Base64.decode(uniqueAuth, Base64.URL_SAFE));
            Logger.d(TAG, "after url=" + tmpRequest.url().toString());
            Request newRequest;
            // Example: a URL ending in ?COSuniqueAuth=sig&COSuniqueToken=t becomes the bare URL,
            // with an x-cos-security-token: t header and the decoded Authorization; without a
            // token, only Authorization is added. Either way, any api_service_name header is
            // dropped.
            if (uniqueToken != null) {
                newRequest = tmpRequest.newBuilder().addHeader("x-cos-security-token", uniqueToken).addHeader("Authorization", afterSign)
                    .removeHeader("api_service_name").build();
            } else {
                newRequest = tmpRequest.newBuilder().addHeader("Authorization", afterSign).removeHeader("api_service_name").build();
            }
            return chain.proceed(newRequest);
        }

        // Requests with neither marker are forwarded unchanged.
        return chain.proceed(request);
    }
}
