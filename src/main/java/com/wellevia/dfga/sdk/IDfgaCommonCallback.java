package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.utils.IProguard;

/**
 * 返回结果给前端的回调 注意:返回的结果,可能是null值,需要做好处理
 *
 */
public interface IDfgaCommonCallback<T> extends IProguard {
    /**
     * 回调
     *
     * @param result 回调内容
     */
    void onCallback(T result);
}
