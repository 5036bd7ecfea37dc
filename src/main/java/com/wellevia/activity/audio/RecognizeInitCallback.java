/*
 * After the config check, chooses how to turn an audio URL into text. An empty URL fails with
 * -501. When the manager's mIsSpamUrl is 1 the URL goes to a remote text check whose reply
 * RecognizeResponseCallback handles; otherwise the platform key is applied, the SDK speech-to-text
 * call starts, and the callback is stored under the URL for the later result.
 */
package com.wellevia.activity.audio;

import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.voicesdk.LanguageType;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.WMRTCErrorCode;

class RecognizeInitCallback implements AudioOperationManager.IGMEInitCallback {
    final RecognizeAudioTask task;

    RecognizeInitCallback(RecognizeAudioTask recognizeTask) {
        this.task = recognizeTask;
    }

    @Override
    public void onFail(int code, String msg) {
        IAudioBaseCallback callback = task.callback;
        if (callback != null) {
            callback.onFail(code, msg);
        }
    }

    @Override
    public void onSuccess() {
        if (!TextUtils.isEmpty(task.url)) {
            // Only the exact value 1 selects the remote check, and that path never applies the
            // platform key; any other value uses the SDK path below.
            if (task.manager.mIsSpamUrl == 1) {
                ActivityApiRequests.checkVoiceText(task.manager.mRoleId, task.url).enqueue(new RecognizeResponseCallback(this));
                Logger.d("recognizeAudioUrl mIsSpamUrl");
                return;
            }

            OneVoiceSDK.getInstance().applyTranslationKeyPlatform(task.manager.mPlatformType, Base64.decode(task.manager.authBuffer, Base64.DEFAULT));
            Logger.d("recognizeAudioUrl applyTranslationKeyPlatform");

            OneVoiceSDK oneVoiceSDK = OneVoiceSDK.getInstance();
            PlatformType platformType = task.manager.mPlatformType;
            String audioUrl = task.url;
            // Simplified Chinese is passed as both the source and the target language.
            LanguageType languageType = LanguageType.CHINESE_SIMPLE;
            if (oneVoiceSDK.speechToTextPlatform(platformType, audioUrl, languageType, languageType, -1) == WMRTCErrorCode.Success) {
                // The callback is stored only once the SDK accepted the request; a rejection is
                // reported at once with -501 and nothing is stored.
                task.manager.mUploadRecognizeCallback.put(task.url, task.callback);
                return;
            } else if (task.callback != null) {
                task.callback.onFail(-501, "recognizeAudioUrl fail");
                return;
            } else {
                return;
            }
        }
        if (task.callback != null) {
            task.callback.onFail(-501, "recognizeAudioUrl url is null.");
        }
    }
}
