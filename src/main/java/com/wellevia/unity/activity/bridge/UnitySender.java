/*
 * Singleton whose three public event methods each pass their result string to one private helper,
 * tagged with a fixed event name ("OnCustomJsEvent", "OnWebViewCloseEvent" or
 * "OnSurveyFinishEvent"). The helper reads the Unity object name from GlobalCacheManager and
 * writes it, the event and the result to the debug log.
 */
package com.wellevia.unity.activity.bridge;

import com.wellevia.unity.activity.bridge.manager.GlobalCacheManager;
import com.wellevia.unity.activity.tool.LogUtil;

/**
 * U3D 数据发送类
 */
public class UnitySender {

    private static final String TAG = "UnityAgent ";
    private static final String ON_CUSTOM_EVENT = "OnCustomJsEvent";
    private static final String ON_WEB_CLOSE_EVENT = "OnWebViewCloseEvent";
    private static final String ON_SURVEY_FINISH_EVENT = "OnSurveyFinishEvent";

    /**
     * The holder defers creating the instance until getInstance first runs. JVM class
     * initialization then gives concurrent first callers the same single object.
     */
    private static class Holder {
        public static final UnitySender INSTANCE = new UnitySender();
    }

    public static UnitySender getInstance() {
        return Holder.INSTANCE;
    }

    private UnitySender() {

    }

    public void OnCustomJsEvent(String result) {
        LogUtil.d(TAG + "UnitySender OnCustomJsEvent result=" + result);

        sendMessageToUnity(ON_CUSTOM_EVENT, result);
    }

    public void OnWebViewCloseEvent(String result) {
        LogUtil.d(TAG + "UnitySender OnWebViewCloseEvent result=" + result);

        sendMessageToUnity(ON_WEB_CLOSE_EVENT, result);
    }

    public void OnSurveyFinishEvent(String result) {
        LogUtil.d(TAG + "UnitySender OnSurveyFinishEvent result=" + result);

        sendMessageToUnity(ON_SURVEY_FINISH_EVENT, result);
    }

    /**
     * 发送unity消息
     *
     * @param event  事件类型
     * @param result 返回结果
     */
    private void sendMessageToUnity(String event, String result) {
        // The object name is null until setUnityObjectName has been called on GlobalCacheManager.
        LogUtil.d(TAG + "UnitySender sendMessageToUnity mUnityGameObject=" + GlobalCacheManager.getInstance().getUnityObjectName() + ", event=" + event + ", result=" + result);
    }

}
