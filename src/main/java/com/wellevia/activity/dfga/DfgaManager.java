/*
 * Turns app events into string maps and hands them to an event reporter behind IDfgaInterface. The
 * shared instance needs a delegate from init before anything is sent: until then initAppInfo and
 * uploadEvent return without doing anything, and init with null installs ReflectiveDfgaBridge.
 * Every report method builds a fresh HashMap of field names to strings and ends in uploadEvent,
 * which forwards the map and then logs each entry. Durations come from System.nanoTime readings
 * and are sent as whole milliseconds.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DfgaManager implements IDfgaInterface {

    /**
     * volatile, so double-checked getInstance never hands another thread a partly built object.
     */
    private static volatile DfgaManager instance = null;
    /**
     * Written by init and read without locking by later calls; it stays null until init runs.
     */
    private IDfgaInterface delegate;

    private DfgaManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating an instance.
     */
    public static DfgaManager getInstance() {
        if (instance == null) {
            synchronized (DfgaManager.class) {
                if (instance == null) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    /**
     * May be called again to swap the delegate; null selects the reflection bridge.
     */
    public void init(IDfgaInterface delegate) {
        this.delegate = delegate != null ? delegate : new ReflectiveDfgaBridge();
    }

    /**
     * The delegate decides what to keep from the context; the reflection bridge keeps the
     * application context.
     */
    @Override
    public void initAppInfo(Context context, String taskVersion) {
        if (this.delegate == null) {
            return;
        }
        this.delegate.initAppInfo(context, taskVersion);
        Logger.i("dfga taskVersion = " + taskVersion);
    }

    /**
     * Forwards first, then logs every key and value at verbose level. hint must be non-null,
     * because the loop calls keySet on it.
     */
    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        if (this.delegate == null) {
            return;
        }
        this.delegate.uploadEvent(eventKey, hint);
        Logger.d("dfga eventKey = " + eventKey);
        for (Object key :
                hint.keySet()) {
            Logger.v("key = " + key.toString() + ", value = " + hint.get(key));
        }
    }

    /**
     * Reports a download with code fixed at 0. Duration is milliseconds since bean.startTime,
     * which is a System.nanoTime reading, or -1 when startTime is -1. Example: a start 250,000,000
     * ns ago gives 250.
     */
    public void reportCosDownload(CosDownloadBean bean, int downloadType, boolean isSignature) {
        HashMap<String, String> data = new HashMap<>();

        data.put("businessType", bean.businessType);
        data.put("url", bean.url);
        data.put("customFileName", bean.customFileName);
        data.put("uuid", bean.uuid);
        data.put("isSignature", String.valueOf(isSignature));
        data.put("type", String.valueOf(downloadType));
        data.put("code", String.valueOf(0));
        long nanoTime = bean.startTime;
        data.put("duration", nanoTime != -1 ? String.valueOf((System.nanoTime() - nanoTime) / 1000000L) : "-1");

        uploadEvent("ActivityCosDownloadResource", data);
    }

    /**
     * Same fields and event key as reportCosDownload, but code and msg come from the caller, so
     * the receiver tells outcomes apart by code.
     */
    public void reportCosDownloadResult(CosDownloadBean bean, int downloadType, boolean isSignature,
                                        int code, String msg) {
        HashMap<String, String> data = new HashMap<>();

        data.put("businessType", bean.businessType);
        data.put("url", bean.url);
        data.put("customFileName", bean.customFileName);
        data.put("uuid", bean.uuid);
        data.put("isSignature", String.valueOf(isSignature));
        data.put("type", String.valueOf(downloadType));
        data.put("code", String.valueOf(code));
        data.put("msg", msg);
        long nanoTime = bean.startTime;
        data.put("duration", nanoTime != -1 ? String.valueOf((System.nanoTime() - nanoTime) / 1000000L) : "-1");

        uploadEvent("ActivityCosDownloadResource", data);
    }

    /**
     * url is always sent empty here; reportCosUploadStart carries the real url under the same
     * event key.
     */
    public void reportCosUploadResult(CosUploadBean bean, int uploadType, boolean isSignature,
                                      int code, String msg) {
        HashMap<String, String> data = new HashMap<>();

        data.put("businessType", bean.businessType);
        data.put("url", "");
        data.put("customFileName", bean.customFileName);
        data.put("uuid", bean.uuid);
        data.put("isSignature", String.valueOf(isSignature));
        data.put("type", String.valueOf(uploadType));
        data.put("code", String.valueOf(code));
        data.put("msg", msg);
        long nanoTime = bean.startTime;
        data.put("duration", nanoTime != -1 ? String.valueOf((System.nanoTime() - nanoTime) / 1000000L) : "-1");

        uploadEvent("ActivityCosUploadResource", data);
    }

    /**
     * Sends code 0. Unlike the other cos reports, duration is left out entirely when startTime is
     * -1 rather than sent as -1.
     */
    public void reportCosUploadStart(CosUploadBean bean, String url, int uploadType, boolean isSignature) {
        HashMap<String, String> data = new HashMap<>();
        data.put("businessType", bean.businessType);
        data.put("url", url);
        data.put("customFileName", bean.customFileName);
        data.put("uuid", bean.uuid);
        data.put("isSignature", String.valueOf(isSignature));
        data.put("type", String.valueOf(uploadType));
        data.put("code", "0");
        long nanoTime = bean.startTime;
        if (nanoTime != -1) {
            data.put("duration", String.valueOf((System.nanoTime() - nanoTime) / 1000000L));
        }
        uploadEvent("ActivityCosUploadResource", data);
    }

    /**
     * The four speaker and microphone open/close reports share one field layout and differ only in
     * event key. Ints are sent as decimal strings, vision goes under GMEsdkVision, and sdkVersion
     * is a fixed string.
     */
    public void reportCloseSpeaker(String roomId, int hasSpeaker, int hasMicrophone, int speakerStatus, int microphoneStatus,
                                   int speakerVolume, int microphoneVolume, int errorCode, String vision) {
        HashMap<String, String> data = new HashMap<>();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(hasSpeaker));
        data.put("hasMicrophone", String.valueOf(hasMicrophone));
        data.put("speakerStatus", String.valueOf(speakerStatus));
        data.put("microphoneStatus", String.valueOf(microphoneStatus));
        data.put("speakerVolume", String.valueOf(speakerVolume));
        data.put("microphoneVolume", String.valueOf(microphoneVolume));
        data.put("errorCode", String.valueOf(errorCode));
        data.put("GMEsdkVision", vision);
        data.put("sdkVersion", "1.33.5");
        uploadEvent("CloseSpeaker", data);
    }

    public void reportCloseMicrophone(String roomId, int hasSpeaker, int hasMicrophone, int speakerStatus, int microphoneStatus,
                                      int speakerVolume, int microphoneVolume, int errorCode, String vision) {
        HashMap<String, String> data = new HashMap<>();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(hasSpeaker));
        data.put("hasMicrophone", String.valueOf(hasMicrophone));
        data.put("speakerStatus", String.valueOf(speakerStatus));
        data.put("microphoneStatus", String.valueOf(microphoneStatus));
        data.put("speakerVolume", String.valueOf(speakerVolume));
        data.put("microphoneVolume", String.valueOf(microphoneVolume));
        data.put("errorCode", String.valueOf(errorCode));
        data.put("GMEsdkVision", vision);
        data.put("sdkVersion", "1.33.5");
        uploadEvent("CloseMicrophone", data);
    }

    /**
     * The room enter and quit reports carry only the presence flags and the error code, without
     * status or volume fields.
     */
    public void reportEnterVoiceRoom(String roomId, int hasSpeaker, int hasMicrophone, int errorCode, String vision) {
        HashMap<String, String> data = new HashMap<>();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(hasSpeaker));
        data.put("hasMicrophone", String.valueOf(hasMicrophone));
        data.put("errorCode", String.valueOf(errorCode));
        data.put("GMEsdkVision", vision);
        data.put("sdkVersion", "1.33.5");
        uploadEvent("EnterVoiceRoom", data);
    }

    public void reportOpenSpeaker(String roomId, int hasSpeaker, int hasMicrophone, int speakerStatus, int microphoneStatus,
                                  int speakerVolume, int microphoneVolume, int errorCode, String vision) {
        HashMap<String, String> data = new HashMap<>();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(hasSpeaker));
        data.put("hasMicrophone", String.valueOf(hasMicrophone));
        data.put("speakerStatus", String.valueOf(speakerStatus));
        data.put("microphoneStatus", String.valueOf(microphoneStatus));
        data.put("speakerVolume", String.valueOf(speakerVolume));
        data.put("microphoneVolume", String.valueOf(microphoneVolume));
        data.put("errorCode", String.valueOf(errorCode));
        data.put("GMEsdkVision", vision);
        data.put("sdkVersion", "1.33.5");
        uploadEvent("OpenSpeaker", data);
    }

    public void reportOpenMicrophone(String roomId, int hasSpeaker, int hasMicrophone, int speakerStatus, int microphoneStatus,
                                     int speakerVolume, int microphoneVolume, int errorCode, String vision) {
        HashMap<String, String> data = new HashMap<>();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(hasSpeaker));
        data.put("hasMicrophone", String.valueOf(hasMicrophone));
        data.put("speakerStatus", String.valueOf(speakerStatus));
        data.put("microphoneStatus", String.valueOf(microphoneStatus));
        data.put("speakerVolume", String.valueOf(speakerVolume));
        data.put("microphoneVolume", String.valueOf(microphoneVolume));
        data.put("errorCode", String.valueOf(errorCode));
        data.put("GMEsdkVision", vision);
        data.put("sdkVersion", "1.33.5");
        uploadEvent("OpenMicrophone", data);
    }

    public void reportQuitVoiceRoom(String roomId, int hasSpeaker, int hasMicrophone, int errorCode, String vision) {
        HashMap<String, String> data = new HashMap<>();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(hasSpeaker));
        data.put("hasMicrophone", String.valueOf(hasMicrophone));
        data.put("errorCode", String.valueOf(errorCode));
        data.put("GMEsdkVision", vision);
        data.put("sdkVersion", "1.33.5");
        uploadEvent("QuitVoiceRoom", data);
    }

    /**
     * Voice clip transfer: the download and upload reports differ only in event key, and voiceTime
     * is sent unchanged.
     */
    public void reportDownloadGmeVoice(String openId, String voiceFix, String voiceURL, int voiceTime, int errorCode, String vision) {
        HashMap<String, String> data = new HashMap<>();
        data.put("openId", openId);
        data.put("voiceFix", voiceFix);
        data.put("voiceURL", voiceURL);
        data.put("voiceTime", String.valueOf(voiceTime));
        data.put("errorCode", String.valueOf(errorCode));
        data.put("GMEsdkVision", vision);
        data.put("sdkVersion", "1.33.5");
        uploadEvent("DownloadGMEVoice", data);
    }

    public void reportUploadGmeVoice(String openId, String voiceFix, String voiceURL, int voiceTime, int errorCode, String vision) {
        HashMap<String, String> data = new HashMap<>();
        data.put("openId", openId);
        data.put("voiceFix", voiceFix);
        data.put("voiceURL", voiceURL);
        data.put("voiceTime", String.valueOf(voiceTime));
        data.put("errorCode", String.valueOf(errorCode));
        data.put("GMEsdkVision", vision);
        data.put("sdkVersion", "1.33.5");
        uploadEvent("UploadGMEVoice", data);
    }


    /**
     * Adds uid, role id and server id from GameUserInfoHolder, read with the application context.
     * The holder must return an info object, since its getters are called before anything is sent.
     */
    public void reportOpenWebUrl(Context context, String url, String type) {
        HashMap<String, String> data = new HashMap<>();
        GameUserInfo bean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        data.put("url", url);
        data.put("type", type);
        data.put("uid", bean.getUid());
        data.put("roleid", bean.getRoleId());
        data.put("serverid", bean.getServiceId());
        data.put("sdkVersion", "1.33.5");
        uploadEvent("startOpenWebUrlASDK", data);
    }

    /**
     * Here nanoTime is an elapsed span, not a start time. Integer division floors it to whole
     * milliseconds, so 1,999,999 ns reports 1.
     */
    public void reportPreDownloadResource(String url, long nanoTime, int errorCode, String message) {
        HashMap<String, String> data = new HashMap<>();
        data.put("url", url);
        data.put("duration", String.valueOf(nanoTime / 1000000L));
        data.put("code", String.valueOf(errorCode));
        data.put("msg", message);
        uploadEvent("ActivityPreDownloadResource", data);
    }

    /**
     * Same conversion as reportPreDownloadResource, under the zip event key.
     */
    public void reportPreDownloadZip(String url, long nanoTime, int errorCode, String message) {
        HashMap<String, String> data = new HashMap<>();
        data.put("url", url);
        data.put("duration", String.valueOf(nanoTime / 1000000L));
        data.put("code", String.valueOf(errorCode));
        data.put("msg", message);
        uploadEvent("ActivityPreDownloadZip", data);
    }

    /**
     * Shown and finished web reports share this layout of url, type and sdkVersion.
     */
    public void reportWebUrlShown(String url, String type) {
        HashMap<String, String> data = new HashMap<>();
        data.put("url", url);
        data.put("type", type);
        data.put("sdkVersion", "1.33.5");
        uploadEvent("actWebShowUrlASDK", data);
    }

    /**
     * userInfo, when given, travels as a single JSON string under value; without it only event and
     * sdkVersion are sent.
     */
    public void reportCustomizeWebUrl(String value, JSONObject userInfo) {
        HashMap<String, String> data = new HashMap<>();
        data.put("event", value);
        data.put("sdkVersion", "1.33.5");
        if (userInfo != null) {
            data.put("value", userInfo.toString());
        }
        uploadEvent("customizeWebUrlASDK", data);
    }

    public void reportFinishOpenWebUrl(String url, String type) {
        HashMap<String, String> data = new HashMap<>();
        data.put("url", url);
        data.put("type", type);
        data.put("sdkVersion", "1.33.5");
        uploadEvent("finishOpenWebUrlASDK", data);
    }

    /**
     * The code argument is sent under the type key.
     */
    public void reportOpenWebUrlError(String url, String code, String error) {
        HashMap<String, String> data = new HashMap<>();
        data.put("url", url);
        data.put("type", code);
        data.put("error", error);
        data.put("sdkVersion", "1.33.5");
        uploadEvent("errorOpenWebUrlASDK", data);
    }

    /**
     * Flattens userInfo by one level into string values: nested objects become their JSON text,
     * and every other value goes through optString. sdkVersion is written into the caller's own
     * userInfo before copying. If anything throws, the pairs copied so far are still sent. With a
     * null userInfo, put throws at once and an empty map is sent.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void reportCustomEvent(String eventStr, JSONObject userInfo) {
        HashMap<String, String> data = new HashMap<>();
        try {
            userInfo.put("sdkVersion", "1.33.5");
            Iterator iterator = userInfo.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object opt = userInfo.opt(key);
                if (opt instanceof JSONObject) {
                    data.put(key, userInfo.optJSONObject(key).toString());
                } else {
                    data.put(key, userInfo.optString(key));
                }
            }
        } catch (Exception e) {
            Logger.d("dfga customReportASDK e = " + e.getMessage());
        }
        uploadEvent(eventStr, data);
    }
}
