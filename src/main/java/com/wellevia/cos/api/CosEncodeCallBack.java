package com.wellevia.cos.api;

import com.wellevia.cos.api.request.EncodeResult;

/**
 * 获取文件转码之后的信息的Cb
 */
public abstract class CosEncodeCallBack<T> implements CosCallback<EncodeResult> {

}
