/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.cos.xml;

import android.content.Context;

import com.wellevia.qcloud.a.a.f;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * A storage client: its config, its credentials and the HTTP client its requests go through.
 * Buckets are reached as "bucket.host"; like the storage's wildcard DNS, a name that ends in an
 * IPv4 address resolves to that address.
 */
public class CosXmlSimpleService {
    private static final Pattern ENDS_IN_IP = Pattern.compile(".*\\.((\\d{1,3}\\.){3}\\d{1,3})");
    private static final Dns BUCKET_DNS = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            Matcher m = ENDS_IN_IP.matcher(hostname);
            return m.matches() ? Collections.singletonList(InetAddress.getByName(m.group(1))) : Dns.SYSTEM.lookup(hostname);
        }
    };
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().dns(BUCKET_DNS)
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

    final Context context;
    final CosXmlServiceConfig config;
    final f credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, f credentialProvider) {
        this.context = context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public Context getContext() {
        return context;
    }

    public f getCredentialProvider() {
        return credentialProvider;
    }

    public OkHttpClient getHttpClient() {
        return HTTP;
    }

    /**
     * The address of an object. The storage stand-in has no TLS, so requests go over plain HTTP
     * whatever scheme the config asks for.
     */
    public String objectUrl(String key) {
        return "http://" + config.host + "/" + key;
    }
}
