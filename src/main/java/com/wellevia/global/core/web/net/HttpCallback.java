/*
 * Receives one request's outcome: the typed result on success, or the thrown error.
 */
package com.wellevia.global.core.web.net;

/**
 * http请求回调接口
 *
 */
public interface HttpCallback<T> {
  void onSuccess(T result);

  void onError(Throwable error);
}
