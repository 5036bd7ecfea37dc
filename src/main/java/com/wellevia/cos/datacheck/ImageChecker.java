package com.wellevia.cos.datacheck;

import com.one.networksdk.progress.ProgressListener;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.cos.bean.as.AsImageResult;
import com.wellevia.cos.bean.as.AsRowImage;
import retrofit2.Callback;

import java.util.List;

/**
 * 检测文件的相关操作；
 */

public interface ImageChecker {
    /**
     * 检测文件数据是否合法；
     * @param files 需要检测的文件数据；
     */
    void checkImages(List<AsRowImage> files, Callback<BaseHttpResponse<List<AsImageResult>>> callback);

    /**
     * 检测文件数据是否合法；
     * @param files 需要检测的文件数据；
     * @param listener 文件上传进度监听；
     */
    void checkImagesWithProgress(List<AsRowImage> files, Callback<BaseHttpResponse<List<AsImageResult>>> callback, ProgressListener listener);

}
