/*
 * Reads and writes cached SDK data as files through FileCacheUtil: the init and third-account
 * configs, country codes, announcements, IP location data and logged events. Each kind has a save
 * and a load method that must build the same file name and pick the same directory, since nothing
 * else links a write to its later read. Config file names include the app id from
 * GlobalConfigManager, so each app id gets its own files. Writes go through writeCacheAsync; reads
 * come either as a returned value or through a FileCacheUtil callback.
 */
package com.wellevia.global.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.FileUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.utils.FileCacheUtil;
import com.wellevia.global.login.ThirdAccountConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigCache {

    /**
     * Lazy holder singleton; the class has no fields, so the instance only groups the methods.
     */
    public static ConfigCache getInstance() {
        return InstanceHolder.instance;
    }

    // = = = =getInitConfig  = = = = = = = = = = = = = = = = = = = = = = => getInitConfig
    public GetConfigBean getInitConfig(Context context) {
        String initConfigCacheName = "SDKInitCache_";
        // The name is the prefix plus "3.0.0-" and the app id, e.g. app id "1001" gives
        // "SDKInitCache_3.0.0-1001"; with no app id it is "SDKInitCache_3.0.0".
        String appId = GlobalConfigManager.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            initConfigCacheName += "3.0.0-" + appId;
            Logger2.debug("getInitConfigSyn = " + initConfigCacheName);
        } else {
            initConfigCacheName += "3.0.0";
        }
        // Read on the calling thread from the cache directory; loadAllConfig treats a null result
        // as a missing file.
        return FileCacheUtil.readCache(
                getCacheFile(context, initConfigCacheName),
                GetConfigBean.class
        );
    }

    // = = = = 异步读取全部配置  = = = = = = = = = = = = = = = = = = = = = = = = = = =
    public void loadAllConfig(final Context context, final FileCacheUtil.Callback<AllConfigBean> onReadCache) {
        // Both reads run on the io scheduler so the caller's thread is not blocked, and the
        // outcome is delivered on the main thread.
        Observable.create((ObservableOnSubscribe<AllConfigBean>) emitter -> {
            GetConfigBean initConfig = getInitConfig(context);
            ThirdAccountConfig thirdConfig = getThirdConfig(context);

            // 读取缓存数据
            if (initConfig == null) {
                // The init config is checked first, so when both files are missing only its error
                // is reported.
                emitter.onError(new IOException(String.format("initConfig cache file is no exits!")));
            } else if (thirdConfig == null) {
                emitter.onError(new IOException(String.format("thirdConfig cache file is no exits!")));
            } else {
                // Success needs both configs; they are passed on together as one AllConfigBean.
                emitter.onNext(new AllConfigBean(initConfig, thirdConfig));
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AllConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AllConfigBean allConfigBean) {
                        // A null callback is allowed; the result or error is then discarded.
                        if (onReadCache != null) {
                            onReadCache.onSuccess(allConfigBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onReadCache != null) {
                            onReadCache.onFail(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Must build the same name as getInitConfig; if the app id changes between save and load, the
     * load looks at a different file.
     */
    public void saveInitConfig(Context context, GetConfigBean configBean) {
        String initConfigCacheName = "SDKInitCache_";
        String appId = GlobalConfigManager.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            initConfigCacheName += "3.0.0-" + appId;
            Logger2.debug("setInitConfigAsy = " + initConfigCacheName);
        } else {
            initConfigCacheName += "3.0.0";
        }
        FileCacheUtil.writeCacheAsync(
                getCacheFile(context, initConfigCacheName),
                configBean
        );
    }

    // = = = = getThirdConfig  = = = = = = = = = = = = = = = = = = = = = = = => getThirdConfig
    public ThirdAccountConfig getThirdConfig(Context context) {
        // Same naming rule as the init config with a different prefix, e.g.
        // "ThirdAccountCache_3.0.0-1001".
        String thirdConfigCacheName = "ThirdAccountCache_";
        String appId = GlobalConfigManager.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            thirdConfigCacheName += "3.0.0-" + appId;
            Logger2.debug("getThirdConfigSyn = " + thirdConfigCacheName);
        } else {
            thirdConfigCacheName += "3.0.0";
        }
        return FileCacheUtil.readCache(
                getCacheFile(context, thirdConfigCacheName),
                ThirdAccountConfig.class
        );
    }

    /**
     * Writes where getThirdConfig reads; loadAllConfig reports an error while either this file or
     * the init config file cannot be read.
     */
    public void saveThirdConfig(Context context, ThirdAccountConfig configBean) {
        String thirdConfigCacheName = "ThirdAccountCache_";
        String appId = GlobalConfigManager.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            thirdConfigCacheName += "3.0.0-" + appId;
            Logger2.debug("setThirdConfigAsy = " + thirdConfigCacheName);
        } else {
            thirdConfigCacheName += "3.0.0";
        }
        FileCacheUtil.writeCacheAsync(
                getCacheFile(context, thirdConfigCacheName),
                configBean
        );
    }

    // = = = 国家码  = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = => 国家码
    public void saveCountryCode(Context context, CountryCodeBean bean) {
        // Country codes go to the directory from FileUtil.getDiskCacheDir rather than the app's
        // cache dir, under a fixed name without the app id.
        FileCacheUtil.writeCacheAsync(
                getExternalFile(context, "WelleVia_CountryCodeCache"),
                bean
        );
    }

    /**
     * Callback form: the result arrives through onReadCache instead of a return value.
     */
    public void loadCountryCode(final Context context, FileCacheUtil.Callback<CountryCodeBean> onReadCache) {
        FileCacheUtil.readCache(
                getExternalFile(context, "WelleVia_CountryCodeCache"),
                CountryCodeBean.class,
                onReadCache
        );
    }

    // = = = = = 公告  = = = = = = = = = = = = = = = = = = = = = = = = = = = = => 公告
    public void saveAnnounce(Context context, int type, AnnounceList data) {
        //type 为 1 时是登录前公告，否则是登录后公告
        if (type == 1) {
            FileCacheUtil.writeCacheAsync(
                    getExternalFile(context, "AnnounceCache_before"),
                    data
            );
        } else {
            FileCacheUtil.writeCacheAsync(
                    getExternalFile(context, "AnnounceCache_after"),
                    data
            );
        }
    }

    /**
     * The load must get the same type as the save, e.g. type 1 reads the before file while 0 or 2
     * read the after file.
     */
    public void loadAnnounce(Context context, int type, FileCacheUtil.Callback<AnnounceList> callback2) {
        FileCacheUtil.readCache(
                type == 1 ? getExternalFile(context, "AnnounceCache_before") :
                        getExternalFile(context, "AnnounceCache_after"),
                AnnounceList.class,
                callback2
        );
    }

    // = = = = HashMap<String, String> IpLocationData = = = = = = = = = = = = = => IpLocationData
    public void saveIpLocation(Context context, Map<String, String> ipLocationData) {
        // IP location data lives in the app's files directory, unlike the other caches here.
        FileCacheUtil.writeCacheAsync(
                getFilesFile(context, "WelleVia_IpLocationData"),
                ipLocationData
        );
    }

    public void loadIpLocation(final Context context, FileCacheUtil.Callback<HashMap<String, String>> onReadCache) {
        // A TypeToken carries the HashMap<String, String> type arguments that a plain Class
        // cannot, so Gson can rebuild the map with the right types.
        FileCacheUtil.readCache(
                getFilesFile(context, "WelleVia_IpLocationData"),
                new TypeToken<HashMap<String, String>>() {
                }.getType(),
                onReadCache
        );
    }

    /**
     * Logged events share the cache directory with the configs; loadLoggedEvents reads the same
     * file back as a List<String>.
     */
    public void saveLoggedEvents(Context context, List<String> loggedEvents) {
        FileCacheUtil.writeCacheAsync(
                getCacheFile(context, "WelleVia_LoggedEvents"),
                loggedEvents
        );
    }

    public void loadLoggedEvents(Context context, FileCacheUtil.Callback<List<String>> onReadCache) {
        FileCacheUtil.readCache(
                getCacheFile(context, "WelleVia_LoggedEvents"),
                new TypeToken<List<String>>() {
                }.getType(),
                onReadCache
        );
    }

    // = = = = file 路径  = = = = = = = = = = = = = = = = = = = = files file Cache file = = = = = = = = = = = = = = = = = = = = = = =
    private File getFilesFile(Context context, String fileName) {
        // The files directory is private app storage that the system does not clear on its own.
        return new File(context.getFilesDir(), fileName);
    }

    private File getCacheFile(Context context, String fileName) {
        // The cache directory is also private, but the system may clear it when storage runs low,
        // and a cleared config then reads as null.
        return new File(context.getCacheDir(), fileName);
    }

    private File getExternalFile(Context context, String fileName) {
        return new File(FileUtil.getDiskCacheDir(context), fileName);
    }

    // = = = = InstanceHolder  = = = = = = = = = = = = = = = = = = = = =InstanceHolder= = = = = = = = = = = = = = = = = = = = = = =
    private ConfigCache() { }

    private static class InstanceHolder {
        private static ConfigCache instance = new ConfigCache();
    }
}
