/*
 * Reads and writes cache files that hold either raw text or JSON. The synchronous readCache
 * overloads return the parsed object, or null when the file is absent. The callback overloads run
 * the same read on RxJava's io scheduler and deliver the result on the Android main thread,
 * turning a null result into an IOException failure. Writing turns non-String data into JSON with
 * JsonUtil, and writeCacheAsync hands the write to ThreadUtils without reporting the outcome.
 */
package com.wellevia.global.core.utils;

import com.wellevia.global.base.utils.FileUtil;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ThreadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 文件缓存辅助类
 */
public class FileCacheUtil {

    /**
     * 读取文件缓存
     * @param cacheFile 缓存文件
     * @param type 缓存内容类型
     * @param <T> 结果类型
     * @return 缓存内容
     */
    public static <T> T readCache(File cacheFile, Type type) {
        // Returns null when the file does not exist; parsing uses the Type form, which can
        // describe a parameterized type, unlike a Class.
        T result = null;
        if(FileUtil.exists(cacheFile)){
            String cacheData = FileUtil.readText(cacheFile);
            Logger2.debug("--FileCacheUtil--" + "read cache form " + cacheFile.getName() + ":\n" + cacheData);
            result = JsonUtil.jsonToObject(cacheData,type);
        }
        return result;
    }

    /**
     * 读取文件缓存，通过回调返回缓存数据
     * @param cacheFile 缓存文件
     * @param type 缓存内容类型
     * @param callback 缓存内容回调
     */
    public static <T> void readCache(final File cacheFile, final Type type, final Callback<T> callback) {
        // subscribeOn makes the read run on an io thread, and observeOn makes the callback run on
        // the main thread. A missing file and content that parses to null both reach onFail as the
        // same IOException. An exception thrown while reading is also routed to onError by
        // Observable.create.
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                T result = readCache(cacheFile,type);
                if(result==null) {
                    emitter.onError(new IOException(String.format("%s is no exits!",cacheFile.getName())));
                } else {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
            // The Disposable is not kept, so callers have no handle to cancel a read once it
            // starts.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(T t) {
                // The callback may be null; the result is then read and discarded.
                if(callback!=null) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(callback!=null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 读取文件缓存
     * @param cacheFile 缓存文件
     * @param clazz 缓存内容类型
     * @param <T> 结果类型
     * @return 缓存内容
     */
    public static <T> T readCache(File cacheFile, Class<T> clazz) {
        T result = null;
        if(FileUtil.exists(cacheFile)){
            String cacheData = FileUtil.readText(cacheFile);
            Logger2.debug("--FileCacheUtil--" + "read cache form " + cacheFile.getName() + ":\n" + cacheData);
            // For String.class, the file text is returned as-is without JSON parsing, matching
            // writeCache, which writes Strings unchanged.
            if(clazz == String.class) {
                result = (T) cacheData;
            } else {
                result = JsonUtil.jsonToObject(cacheData,clazz);
            }
        }
        return result;
    }

    /**
     * 读取文件缓存，通过回调返回缓存数据
     * @param cacheFile 缓存文件
     * @param clazz 缓存内容类型
     * @param callback 缓存内容回调
     */
    public static <T> void readCache(final File cacheFile, final Class<T> clazz, final Callback<T> callback) {
        // Same flow as the Type-based overload, but it calls the Class overload of readCache, so a
        // String target gets raw text.
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                T result = readCache(cacheFile,clazz);
                if(result==null) {
                    emitter.onError(new IOException(String.format("%s is no exits!",cacheFile.getName())));
                } else {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(T t) {
                if(callback!=null) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(callback!=null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 异步写入数据到文件
     * @param cacheFile 缓存文件
     * @param data 缓存数据
     * @param <T> 数据类型
     */
    public static <T> void writeCacheAsync(final File cacheFile, final T data) {
        // The boolean from writeCache is dropped, so callers cannot tell whether the write
        // succeeded.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                writeCache(cacheFile,data);
            }
        });

    }

    /**
     * 写入数据到到文件
     * @param cacheFile 缓存文件
     * @param data 缓存数据
     * @param <T> 数据类型
     * @return 写入结果
     */
    public static <T> boolean writeCache(File cacheFile, T data) {
        // A null file or null data returns false without touching the disk. Strings are written
        // verbatim and everything else as JSON, so read text back with the String.class overload
        // and other data with a matching type.
        if(cacheFile!=null&&data!=null) {
            String cacheData;
            if(data instanceof String) {
                cacheData = (String) data;
            } else {
                cacheData = JsonUtil.objectToJson(data);
            }
            Logger2.debug("--FileCacheUtil--" + "write cache to " + cacheFile.getName() + ":\n" + cacheData);
            return FileUtil.writeString(cacheFile,cacheData,false);
        } else {
            return false;
        }
    }

    /**
     * Each read calls exactly one of onSuccess or onFail, on the main thread.
     */
    public interface Callback<T> {
        void onFail(Throwable e);
        void onSuccess(T t);
    }

}
