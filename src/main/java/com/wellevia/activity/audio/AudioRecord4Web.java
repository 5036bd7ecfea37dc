/*
 * Relays one voice recording session between a web page and the native voice API, as a
 * process-wide singleton reached through getInstance. startRecord starts recording and registers
 * one callback object whose events answer the page: a successful start, a failure, completion, and
 * partial recognition text. stopRecord only stores a stop callback and asks the voice API to stop,
 * so the reply comes later through onComplete or onFail. The instance fields are shared by these
 * callbacks, so only one recording session is tracked at a time.
 */
package com.wellevia.activity.audio;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class AudioRecord4Web {

    /**
     * Set true only by onStartRecording and cleared at the end of onFail and onComplete; those two
     * callbacks use it to tell a start that never succeeded (false) from the end of a running
     * recording (true).
     */
    private volatile boolean mIsRecording = false;
    private String mMessageId = "";
    /**
     * Length of the longest recognized text already forwarded in the current recording;
     * onStartRecording resets it to 0.
     */
    private int mRecognitionLength = 0;
    /**
     * Pending stop request from stopRecord; whichever onFail or onComplete answers it sets it back
     * to null, so each stop callback fires at most once.
     */
    private JsCallback mStopCallBackFunction = null;

    /**
     * The instance is created by class initialization the first time getInstance touches Holder.
     */
    private static class Holder {
        private static final AudioRecord4Web INSTANCE = new AudioRecord4Web();
    }

    public static AudioRecord4Web getInstance() {
        return AudioRecord4Web.Holder.INSTANCE;
    }

    public void startRecord(final Activity activity, final String messageId, final JsCallback function){

        // Stored in a shared field that the callbacks read when they run, so a later startRecord
        // changes the id that callbacks of an earlier session report.
        mMessageId = messageId;

        ActivitySDK.getInstance().voiceAPI().startRecording(activity, true, new IAudioStartRecordingCallback() {

            @Override
            public void onStartRecording() {

                Logger.d("AudioRecord4Web onStartRecording.");

                mIsRecording = true;

                mRecognitionLength = 0;

                if (null != function){

                    JSONObject json = new JSONObject();

                    try {
                        json.put("code", 0);
                        json.put("message", "成功");

                        JSONObject messageData = new JSONObject();

                        messageData.put("audioMessageId", mMessageId);

                        json.put("result", messageData);

                    }catch (Exception e){
                        Logger.e("json catch :" + e.getMessage());
                    }
                    function.onCallBack(json.toString());
                }
            }

            @Override
            public void onFail(int i, String s) {

                Logger.d("AudioRecord4Web onFail code = " + i + ", msg = " + s + ", mIsRecording = " + mIsRecording);

                // Not recording means the start itself failed, so the failure answers the start
                // callback, and any pending stop callback receives the same JSON.
                if (!mIsRecording){

                    if (null != function) {

                        JSONObject json = new JSONObject();

                        try {
                            json.put("code", i);
                            json.put("message", s);

                            JSONObject messageData = new JSONObject();

                            messageData.put("audioMessageId", mMessageId);

                            json.put("result", messageData);

                        }catch (Exception e){
                            Logger.e("json catch :" + e.getMessage());
                        }
                        function.onCallBack(json.toString());
                        if (null != mStopCallBackFunction) {
                            mStopCallBackFunction.onCallBack(json.toString());
                            mStopCallBackFunction = null;
                        }
                    }
                }else {

                    // The recording was running, so the failure answers a pending stop request if
                    // there is one; otherwise it is pushed to the page as a recognitionCompleteGME
                    // event.
                    if (null != mStopCallBackFunction) {

                        JSONObject json = new JSONObject();

                        try {
                            json.put("code", i);
                            json.put("message", s);

                            JSONObject messageData = new JSONObject();

                            messageData.put("audioMessageId", mMessageId);

                            json.put("result", messageData);

                        } catch (Exception e) {
                            Logger.e("json catch :" + e.getMessage());
                        }
                        mStopCallBackFunction.onCallBack(json.toString());
                        mStopCallBackFunction = null;

                    } else {

                        HashMap<String, Object> responseDataMap = new HashMap<>();

                        responseDataMap.put("code", i);
                        responseDataMap.put("message", s);
                        responseDataMap.put("audioMessageId", mMessageId);

                        ActivitySDK.getInstance().nativeToJsUseJSON("recognitionCompleteGME", responseDataMap);
                    }
                }

                // Reset after every branch so that a later callback is not mistaken for the end of
                // this recording.
                mIsRecording = false;
            }

            @Override
            public void onMicVolume(int i) {

            }

            @Override
            public void onComplete(int i, String s, int i1) {

                Logger.d("AudioRecord4Web onComplete code = " + i + ", filePath = " + s + ", duration = " + i1 + ", mIsRecording = " + mIsRecording);

                // Same routing as onFail: start callback when recording never began, then the
                // pending stop callback, else a recognitionCompleteGME event.
                if (!mIsRecording){

                    if (null != function) {

                        JSONObject json = new JSONObject();

                        try {
                            json.put("code", i);
                            json.put("message", "success");

                            JSONObject messageData = new JSONObject();

                            messageData.put("audioMessageId", mMessageId);

                            json.put("result", messageData);

                        }catch (Exception e){
                            Logger.e("json onComplete catch :" + e.getMessage());
                        }
                        function.onCallBack(json.toString());
                        if (null != mStopCallBackFunction) {
                            mStopCallBackFunction.onCallBack(json.toString());
                            mStopCallBackFunction = null;
                        }
                    }
                }else {

                    if (null != mStopCallBackFunction){

                        JSONObject json = new JSONObject();

                        try {
                            json.put("code", i);
                            json.put("message", "success");

                            JSONObject messageData = new JSONObject();

                            messageData.put("audioMessageId", mMessageId);

                            json.put("result", messageData);

                        }catch (Exception e){
                            Logger.e("json onComplete catch :" + e.getMessage());
                        }
                        mStopCallBackFunction.onCallBack(json.toString());
                        mStopCallBackFunction = null;
                    } else {

                        HashMap<String, Object> responseDataMap = new HashMap<>();

                        responseDataMap.put("code", 0);
                        responseDataMap.put("msg", "success");
                        responseDataMap.put("audioMessageId", mMessageId);

                        ActivitySDK.getInstance().nativeToJsUseJSON("recognitionCompleteGME", responseDataMap);
                    }
                }

                mIsRecording = false;
            }

            @Override
            public void onProgress(String filePath, String text) {

                Logger.d("AudioRecord4Web onProgress filePath = " + filePath + ", text = " + text + ", mIsRecording = " + mIsRecording);

                // Partial results are forwarded only when the text grows: after "he" (2) is sent,
                // a repeated "he" is dropped and "hello" (5) is sent.
                if (!TextUtils.isEmpty(text)){
                    int length = text.length();

                    if (length > mRecognitionLength) {

                        mRecognitionLength = length;

                        String audioMessageId = mMessageId;

                        // Built with JSONObject so recognized text is escaped properly
                        JSONObject message = new JSONObject();

                        try {
                            JSONObject data = new JSONObject();
                            data.put("audioMessageId", audioMessageId);
                            data.put("text", text);

                            message.put("type", "streamingRecognitionGME");
                            message.put("data", data);
                        } catch (Exception e) {
                            Logger.e("json catch :" + e.getMessage());
                        }

                        // Sent as one prebuilt JSON string through nativeToJs, whereas the
                        // completion events hand a map to nativeToJsUseJSON.
                        ActivitySDK.getInstance().nativeToJs(message.toString());
                    }
                }

            }
        });
    }

    public void stopRecord(JsCallback function){

        // Stored before stopping so that the request is in place when onComplete or onFail reports
        // the end of the recording.
        mStopCallBackFunction = function;

        ActivitySDK.getInstance().voiceAPI().stopRecording(false);
    }
}
