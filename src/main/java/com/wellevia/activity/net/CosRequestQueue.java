/*
 * Limits download lookups to five at a time and queues the rest. Each request is keyed by its url,
 * or by businessType plus uuid, and callbacks for the same waiting key are merged into one entry.
 * A background task either resolves a uuid to a url through a signed POST, or reports success at
 * once for beans that already carry a url. When a task ends, finish frees its key and promotes the
 * most recently queued entry. Both maps are shared state and are changed only inside methods
 * synchronized on the singleton.
 */
package com.wellevia.activity.net;

import android.text.TextUtils;
import android.util.Pair;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.thread.BackgroundExecutor;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CosRequestQueue {

  /**
   * Cap on waiting entries; only the public single-callback request enforces it, while the list
   * variant used by finish does not check it.
   */
  private static final int READY_REQUEST = 100;
  /**
   * mRunningReq never grows past this many keys, because each request checks the size before it
   * puts a key.
   */
  private static final int RUNNING_CONNECTION = 5;

  /**
   * Keys of the requests handed to startRequest; finish removes them.
   */
  private volatile LinkedHashMap<String, CosDownloadBean> mRunningReq = new LinkedHashMap<>();
  /**
   * Waiting requests in insertion order; getTail takes the last of them and eviction takes the
   * first.
   */
  private volatile LinkedHashMap<String, Pair<CosDownloadBean, List<DownloadCallback>>> mReadyReq =
      new LinkedHashMap<>();

  private CosRequestQueue() {

  }

  public static CosRequestQueue getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Sorts the keys with String.compareTo, joins only the values (a null value counts as empty),
   * appends the channel id and hashes the result; for example {appId:"7", t:"5"} hashes "75" plus
   * the channel id.
   */
  private static String generateSign(Map<String, String> args) {
    List<String> appKeys = new ArrayList<>(args.keySet());
    Collections.sort(appKeys, new Comparator<String>() {
      @Override
      public int compare(String s1, String s2) {
        return s1.compareTo(s2);
      }
    });

    StringBuilder builder = new StringBuilder();
    for (String key : appKeys) {
      builder.append(args.get(key) == null ? "" : args.get(key));
    }
    return HashUtils.hash(builder.toString() + SdkEnvironment.getInstance().getChannelId());
  }

  /**
   * The sign covers the five params put before it and is added last, so it is not part of its own
   * input.
   */
  public static CosHttpEngine getDownloadHttpEngine(String uuid) {
    Map<String, String> params = new HashMap<>();
    params.put("uuid", uuid);
    params.put("uid", GameUserInfoHolder.getInstance()
        .getGameUserInfoBean(SdkEnvironment.getInstance().getAppContext())
        .getUid());
    params.put("appId", SdkEnvironment.getInstance().getAppId());
    params.put("channel", String.valueOf(SdkEnvironment.getInstance().getAppType()));
    params.put("t", String.valueOf(System.currentTimeMillis()));
    params.put("sign", generateSign(params));
    if (!ActivityApiRequests.assetGetUrl.startsWith("https://")) {
      ActivityApiRequests.assetGetUrl =
          DomainManager.getInstance().getCosHost() + "/api/asset/get";
    }
    return new CosHttpEngine(ActivityApiRequests.assetGetUrl, CosHttpEngine.RequestMethod.POST)
        .addParams(params);
  }

  /**
   * Used by finish to re-submit a promoted entry with its whole callback list; an empty or null
   * list is dropped without being queued.
   */
  private synchronized void request(CosDownloadBean bean, List<DownloadCallback> callbacks) {
    if (callbacks == null || callbacks.size() == 0) {
      return;
    }

    String key;
    if (bean.downUrlAddress) { // 可访问 url
      key = bean.url;
    } else { // uuid 接口访问
      key = bean.businessType + bean.uuid;
    }

    // When five are running, the callbacks join an existing waiting entry for the same key, or
    // start a new entry with a copied list.
    if (mRunningReq.size() >= RUNNING_CONNECTION) {
      Pair<CosDownloadBean, List<DownloadCallback>> pair = mReadyReq.get(key);
      if (pair != null) {
        pair.second.addAll(callbacks);
      } else {
        List<DownloadCallback> value = new ArrayList<>(callbacks);
        mReadyReq.put(key, new Pair<>(bean, value));
      }
    } else {
      mRunningReq.put(key, bean);
      startRequest(bean, callbacks);
    }
  }

  /**
   * Callbacks run on the BackgroundExecutor thread; finish sits in the finally block, so the key
   * is freed even if send or a callback throws.
   */
  private void startRequest(final CosDownloadBean bean, final List<DownloadCallback> callbacks) {
    if (callbacks != null && callbacks.size() > 0) {
      BackgroundExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            if (!bean.downUrlAddress) { // uuid 接口访问
              getDownloadHttpEngine(bean.uuid).send(new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                  Logger.d("CosRequestQueue onResponse ---- thread name = "
                      + Thread.currentThread().getName() + ", control = " + callbacks.size()
                      + ", result = " + result);
                  // Success needs a parsed response with code 0 and a non-empty result url; any
                  // other outcome gives each callback onError(null).
                  BaseHttpResponse<DownloadResult> response =
                      (BaseHttpResponse<DownloadResult>) JsonUtils.fromJson(result,
                          new TypeToken<BaseHttpResponse<DownloadResult>>() {
                          }.getType());
                  Logger.d("CosRequestQueue response = " + response + ", response.getCode() = "
                      + (response != null ? response.getCode() : null));
                  if (response != null && response.getCode() == 0) {
                    Logger.d("CosRequestQueue response.getResult() = " + response.getResult());
                    if (response.getResult() != null && !TextUtils.isEmpty(response.getResult().getUrl())) {
                      Logger.d("CosRequestQueue control = " + callbacks.size());
                      for (DownloadCallback callback : callbacks) {
                        callback.onSuccess(response.getResult().getUrl());
                      }
                    } else {
                      for (DownloadCallback callback : callbacks) {
                        callback.onError(null);
                      }
                    }
                  } else {
                    for (DownloadCallback callback : callbacks) {
                      callback.onError(null);
                    }
                  }
                }

                @Override
                public void onError(Throwable error) {
                  for (DownloadCallback callback : callbacks) {
                    callback.onError(error);
                  }
                }
              });
            } else {
              // A bean flagged with downUrlAddress needs no lookup, so each callback gets an empty
              // string instead of a url.
              for (DownloadCallback callback : callbacks) {
                callback.onSuccess("");
              }
            }
          } finally {
            Logger.e("CosRequestQueue finally ---- thread name = "
                + Thread.currentThread().getName());
            finish(bean);
          }
        }
      });
    }
    Logger.d("CosRequestQueuemExecutor -----" + BackgroundExecutor.getTaskCount());
  }

  /**
   * Synchronized and reentrant, so the nested request call can run while the lock is held; a
   * promoted entry that finds no room goes back into mReadyReq.
   */
  public synchronized void finish(CosDownloadBean bean) {
    String key;
    if (bean.downUrlAddress) { // 可访问 url
      key = bean.url;
    } else { // uuid 接口访问
      key = bean.businessType + bean.uuid;
    }

    if (mRunningReq.size() > 0) {
      mRunningReq.remove(key);
    }
    Logger.d("CosRequestQueue finish---- mReadyReq.size() = " + mReadyReq.size()
        + ", mRunningReq.size() = " + mRunningReq.size());
    if (mReadyReq.size() > 0) {
      // The newest waiting entry is served first, so with keys A, B, C waiting, C starts next.
      Entry<String, Pair<CosDownloadBean, List<DownloadCallback>>> entry = getTail(mReadyReq);
      if (entry != null) {
        mReadyReq.remove(entry.getKey());
        request(entry.getValue().first, entry.getValue().second);
      }
    }
  }

  /**
   * Reports the executor's active thread count, which can differ from the size of mRunningReq.
   */
  public int getRunningTask() {
    return BackgroundExecutor.getActiveCount();
  }

  /**
   * Walks every entry to reach the last one and returns null for an empty map.
   */
  public <K, V> Entry<K, V> getTail(LinkedHashMap<K, V> map) {
    Iterator<Entry<K, V>> iterator = map.entrySet().iterator();
    Entry<K, V> tail = null;
    while (iterator.hasNext()) {
      tail = iterator.next();
    }
    return tail;
  }

  public synchronized void request(CosDownloadBean bean, DownloadCallback callback) {
    if (callback == null) {
      return;
    }

    String key;
    if (bean.downUrlAddress) { // 可访问 url
      key = bean.url;
    } else { // uuid 接口访问
      key = bean.businessType + bean.uuid;
    }
    Logger.d("CosRequestQueue key = " + key + ", mRunningReq.size() = " + mRunningReq.size());
    if (mRunningReq.size() >= RUNNING_CONNECTION) {
      Pair<CosDownloadBean, List<DownloadCallback>> pair = mReadyReq.get(key);
      Logger.d("CosRequestQueue : pair = " + pair);
      if (pair != null) {
        pair.second.add(callback);
      } else {
        Logger.d("CosRequestQueue : mReadyReq.size() = " + mReadyReq.size());
        // With 100 entries waiting, the oldest inserted entry is evicted to make room; its
        // callbacks are never called.
        if (mReadyReq.size() >= READY_REQUEST) {
          Logger.d("CosRequestQueue : mReadyReq.remove");
          Entry<String, Pair<CosDownloadBean, List<DownloadCallback>>> entry =
              mReadyReq.entrySet().iterator().next();
          mReadyReq.remove(entry.getKey());
        }
        Logger.d("CosRequestQueue : mReadyReq already tasks.");
        // A mutable list, because later calls for the same key add to it through pair.second.
        List<DownloadCallback> controls = new ArrayList<>();
        controls.add(callback);
        mReadyReq.put(key, new Pair<>(bean, controls));
      }
    } else {
      mRunningReq.put(key, bean);
      List<DownloadCallback> controls = new ArrayList<>();
      controls.add(callback);
      Logger.d("CosRequestQueue mRunningReq startRequest.");
      startRequest(bean, controls);
    }
  }

  /**
   * Holder class, so the instance is created on the first getInstance call.
   */
  private static class SingletonHolder {

    private static final CosRequestQueue INSTANCE = new CosRequestQueue();
  }

  public interface DownloadCallback {

    void onSuccess(String url);

    void onError(Throwable error);
  }
}
