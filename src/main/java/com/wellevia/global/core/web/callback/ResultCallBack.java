/*
 * Callback that receives a result either as a string or as a map.
 */
package com.wellevia.global.core.web.callback;

import java.util.HashMap;

public interface ResultCallBack {
    /**
     * 返回结果字符串
     */
    void onResult(String result);
    void onResultMap(HashMap<String,Object> resultMap);
}
