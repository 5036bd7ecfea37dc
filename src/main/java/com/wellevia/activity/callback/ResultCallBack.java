package com.wellevia.activity.callback;

import java.util.HashMap;

/**
 * Callback that may deliver a result either as a plain string or as a map, depending on which
 * method the caller fires.
 */
public interface ResultCallBack {
    /**
     * 基础接口返回类型
     *
     * @param result 接口返回信息
     */
    void onResult(String result);

    /**
     * 基础接口返回类型
     *
     * @param result 接口返回信息
     */
    void onResultMap(HashMap<String, Object> result);

}
