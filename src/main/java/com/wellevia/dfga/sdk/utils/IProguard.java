package com.wellevia.dfga.sdk.utils;

/**
 * 标记接口：实现该接口的类不参与混淆
 */
public interface IProguard {
}
