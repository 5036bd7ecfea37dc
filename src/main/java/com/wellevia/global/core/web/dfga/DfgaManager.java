/*
 * Keeps a single delegate for the process and passes initAppInfo and uploadEvent to it, logging
 * what was sent. The report helpers build a map of url, task type and SDK version, or a custom
 * event name and its JSON. They send it through uploadEvent under a fixed event name, so they are
 * dropped too while no delegate is set.
 */
package com.wellevia.global.core.web.dfga;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Singleton that forwards to a delegate; every call is a no-op until setDelegate has run.
 */
public class DfgaManager implements IDfgaInterface {
    /**
     * Set only by setDelegate; it stays null until then, which is the no-op state every call
     * checks first.
     */
    private IDfgaInterface delegate;
    private static volatile DfgaManager instance;

    private DfgaManager() {
    }

    public static DfgaManager getInstance() {
        // Double-checked locking; volatile keeps other threads from seeing a half-built instance.
        if (instance == null) {
            synchronized (DfgaManager.class) {
                if (instance == null) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        if (delegate == null){
            return;
        }
        delegate.initAppInfo(context,taskVersion);
        // Logged only after the delegate has been given the call, and not at all when there is
        // none.
        Logger2.log("dfga taskVersion = "+taskVersion);
    }

    @Override
    public void uploadEvent(String eventName, HashMap eventjson) {
        if (delegate == null){
            return;
        }
        // The raw HashMap goes to the delegate as it is; the helpers below pass HashMap<String,
        // Object>, so keys are Strings and values may be null.
        delegate.uploadEvent(eventName,eventjson);
        Logger2.log("dfga eventKey = "+eventName);
        // eventjson must be non-null here; the delegate receives it before this loop.
        for (Object key:eventjson.keySet()) {
            Logger2.logDetail("key = "+ key.toString() + ", value = "+eventjson.get(key));
        }
    }

    public void setDelegate(IDfgaInterface delegate){
        if (delegate != null){
            this.delegate = delegate;
        } else {
            // A null delegate installs the reflective fallback, so after this call delegate is
            // never null.
            this.delegate = new ReflectiveDfgaInterface();
        }
    }

    //埋点==========================================================================================

    /**
     * 开始进行自定义url上报
     */
    public void reportStartOpenWebUrl(String url, String type){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("url",url);
        hashMap.put("type",type);
        // The version string must be kept in step with sdkVersion() in ActivitySdkImpl.
        hashMap.put("sdkVersion","3.0.0");
        uploadEvent("startOpenWebUrlASDK",hashMap);
    }

    /**
     * 完成自定义url的上报
     */
    public void reportFinishOpenWebUrl(String url, String type){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("url",url);
        hashMap.put("type",type);
        hashMap.put("sdkVersion","3.0.0");
        uploadEvent("finishOpenWebUrlASDK",hashMap);
    }

    /**
     * 上报错误的加载URL
     * {url}是当前要打开的H5页面URL
     * {type}是当前任务类型
     * {error}是要上报的错误信息
     */
    public void reportErrorOpenWebUrl(String url, String type, String error) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("url",url);
        hashMap.put("type",type);
        // Same keys as the start and finish reports plus the error text; only the event name tells
        // the three apart.
        hashMap.put("error",error);
        hashMap.put("sdkVersion", "3.0.0");
        uploadEvent("errorOpenWebUrlASDK",hashMap);
    }

    public void reportCustomEvent(String dfgaEvent,JSONObject data) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("event",dfgaEvent);
        hashMap.put("sdkVersion","3.0.0");
        // The JSON is sent as a single string under "value"; without data that key is absent.
        if (data != null){
            // For example, data {"a":1} is put as the string "{"a":1}", not as a nested map.
            hashMap.put("value",data.toString());
        }
        uploadEvent("customizeWebUrlASDK",hashMap);
    }
}
