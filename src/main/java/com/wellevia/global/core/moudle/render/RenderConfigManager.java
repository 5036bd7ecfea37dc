/*
 * Keeps one downloaded render configuration file in the app's private files directory.
 * downloadRenderConfig removes any old copy, fetches the URL through UserApi and streams the body
 * into that file. getRenderConfigPath reports the path once the file exists. Both methods build
 * the same File from getFilesDir and the fixed name, so a lookup made while a download is still
 * running returns an empty string.
 */
package com.wellevia.global.core.moudle.render;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.FileUtil;
import com.wellevia.global.base.utils.Logger2;

import com.wellevia.global.core.net.UserApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class RenderConfigManager {

    private static final String RENDER_CONFIG_FILE_NAME = "RenderConfig";

    /**
     * 获取RenderConfig文件路径
     *
     * @param context 上下文
     * @return filePath or empty
     */
    public static String getRenderConfigPath(Context context) {
        // Returns an empty string rather than null when the file is absent, so callers should test
        // the result with TextUtils.isEmpty.
        String filePath = "";
        File file = new File(context.getFilesDir(), RENDER_CONFIG_FILE_NAME);
        if (file.exists()) {
            filePath = file.getPath();
        }
        return filePath;
    }

    /**
     * 下载RenderConfig文件
     *
     * @param url 下载路径
     */
    public static void downloadRenderConfig(Context context, String url) {
        // A null or empty URL returns early and leaves any existing file untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = new File(context.getFilesDir(), RENDER_CONFIG_FILE_NAME);
        // The old copy is deleted before the request starts, so after a failed download no file
        // remains and getRenderConfigPath returns an empty string.
        if (file.exists()) {
            file.delete();
        }
        UserApi.getRawResponse(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(responseBody -> FileUtil.writeStream(file, responseBody.byteStream(), false))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A null or false result from FileUtil.writeStream is logged as a failure,
                        // the same as an explicit false.
                        if (null != aBoolean && aBoolean) {
                            Logger2.info("---GameRenderConfigManager---" + Thread.currentThread().getName() + " download success");
                        } else {
                            Logger2.error("---GameRenderConfigManager---" + Thread.currentThread().getName() + " download failed");
                        }
                    }

                    // Request and write errors end here and produce no log line.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
