/*
 * Process-wide singleton that builds service clients per unique id and caches them. getClient
 * lazily builds a ConfigCosService from the CosConfig held in CosConfigStore and keeps it in
 * clientCache. getXmlClient wraps that cached client in a BucketCosService, sets its id and
 * encrypt key, and keeps it in xmlClientCache. removeClient drops both entries for an id so the
 * next lookup rebuilds them from the store. Credentials come from TmpSecretCredentialProvider,
 * which reads the temporary secret id, key, token and expiry from the config.
 */
package com.wellevia.cos.helper;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigStore;
import com.wellevia.cos.storage.service.ConfigCosService;
import com.wellevia.cos.upload.CosFileActionImpl;
import com.wellevia.cos.xml.CosXmlServiceConfig;
import com.wellevia.cos.xml.d.g;
import com.wellevia.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.wellevia.qcloud.core.auth.QCloudCredentialProvider;
import com.wellevia.qcloud.core.auth.QCloudLifecycleCredentials;
import com.wellevia.qcloud.core.auth.SessionQCloudCredentials;

import java.util.HashMap;
import java.util.Map;

public final class CosServiceFactory {

    private static final CosServiceFactory instance = new CosServiceFactory();
    /**
     * key->uniqueID,value->ConfigCosService
     */
    private final Map<String, ConfigCosService> clientCache = new HashMap<>();
    /**
     * key->uniqueID, value->BucketCosService; each entry wraps the clientCache entry that existed
     * for the same id when it was built.
     */
    private final Map<String, BucketCosService> xmlClientCache = new HashMap<>();

    private CosServiceFactory() {
    }

    public static CosServiceFactory getInstance() {
        return instance;
    }

    /**
     * Shared by createClient and getClient so both build their service config the same way from
     * region, host and the literal "Pic-Operations".
     */
    private CosXmlServiceConfig buildServiceConfig(String region, String host) {

        return new CosXmlServiceConfig.Builder()
                .b(region)
                .a(true)
                .a(host)
                .c("Pic-Operations")
                .a();
    }

    /**
     * Not cached. The host is always bucket + "." + uploadHost and ignores fullUploadHost, unlike
     * getClient; for example, bucket "img" with uploadHost "up.x" gives "img.up.x".
     */
    public ConfigCosService createClient(Context context, CosConfig cosConfig) {

        String host = cosConfig.getBucket() + "." + cosConfig.getUploadHost();
        CosXmlServiceConfig serviceConfig = buildServiceConfig(cosConfig.getRegion(), host);

        QCloudCredentialProvider credentials = createCredentialProvider(cosConfig);
        return new ConfigCosService(context, serviceConfig, credentials, cosConfig);
    }

    /**
     * Throws IllegalStateException when the store has no config for the id. A cached client keeps
     * the config it was built with until removeClient drops it.
     */
    public ConfigCosService getClient(Context context, String uniqueID) {

        ConfigCosService cosAction = clientCache.get(uniqueID);
        if (cosAction == null) {
            CosConfig cosConfig = CosConfigStore.getInstance().getConfig(uniqueID);
            if (cosConfig == null) {
                throw new IllegalStateException("uniqueID:[" + uniqueID + "] match to empty config");
            }

            // A non-empty fullUploadHost wins; otherwise the host is formed the same way as in
            // createClient.
            String host = TextUtils.isEmpty(cosConfig.getFullUploadHost())
                    ? cosConfig.getBucket() + "." + cosConfig.getUploadHost()
                    : cosConfig.getFullUploadHost();

            CosXmlServiceConfig serviceConfig = buildServiceConfig(cosConfig.getRegion(), host);

            QCloudCredentialProvider credentials = createCredentialProvider(cosConfig);

            cosAction = new ConfigCosService(context, serviceConfig, credentials, cosConfig);
            clientCache.put(uniqueID, cosAction);
        }
        return cosAction;
    }


    /**
     * Both caches are cleared because the xml client wraps the plain one. Returns the removed
     * ConfigCosService, or null if none was cached.
     */
    public ConfigCosService removeClient(String uniqueID) {
        Logger.w("CosServiceFactory clear uniqueID=" + uniqueID);
        xmlClientCache.remove(uniqueID);
        return clientCache.remove(uniqueID);
    }

    /**
     * Builds a new provider on every call; nothing here caches it.
     */
    public QCloudCredentialProvider createCredentialProvider(CosConfig cosConfig) {
        return new TmpSecretCredentialProvider(cosConfig);
    }


    /**
     * Not cached, and no unique id or encrypt key is set on the result, unlike getXmlClient.
     */
    public BucketCosService createXmlClient(Context context, CosConfig config) {

        g dataConfig = new g.a_2().a();
        return new BucketCosService(createClient(context, config), dataConfig);
    }

    public BucketCosService getXmlClient(Context context, String uniqueID) {
        BucketCosService cosClientAction = xmlClientCache.get(uniqueID);

        if (cosClientAction == null) {
            g dataConfig = new g.a_2().a();
            // getClient runs before the store lookup, so an id with neither a cached client nor a
            // stored config fails there with IllegalStateException.
            cosClientAction = new BucketCosService(getClient(context, uniqueID), dataConfig);
            CosConfig config = CosConfigStore.getInstance().getConfig(uniqueID);

            cosClientAction.setUniqueId(uniqueID);
            cosClientAction.setEncryptKey(config.getEncryptkey(), new CosFileActionImpl());
            xmlClientCache.put(uniqueID, cosClientAction);
        }
        return xmlClientCache.get(uniqueID);
    }

    static class TmpSecretCredentialProvider extends BasicLifecycleCredentialProvider {

        CosConfig config;

        public TmpSecretCredentialProvider(CosConfig config) {
            this.config = config;
        }

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() {

            String secretId = config.getTmpSecretId();
            String secretKey = config.getTmpSecretKey();
            String token = config.getSessionToken();
            long expiredTime = config.getExpiredTime();
            return new SessionQCloudCredentials(secretId, secretKey, token, expiredTime);
        }
    }
}
