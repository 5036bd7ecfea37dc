/*
 * Connects the SDK's moment calls to WMGameMoments through one shared instance. init builds a
 * GameMomentConfig from the app id, the signature as app key and a domain. The other two calls
 * wrap the caller's IMomentCallback in a WMGameMoments callback that passes results and failure
 * codes through unchanged. A null caller callback simply drops the result.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.moment.WMGameMoments;
import com.wellevia.activity.open.callback.IMomentCallback;
import com.wellevia.activity.utils.Logger;

public class MomentAPI {
    private MomentAPI() {
    }

    private static class MomentApiHolder {
        public static final MomentAPI INSTANCE = new MomentAPI();
    }

    public static MomentAPI getInstance() {
        return MomentAPI.MomentApiHolder.INSTANCE;
    }

    public void init(Context context, String appId, String signature, String domain) {
        String defaultWpsMomentHost = DomainManager.getInstance().getMomentHost();
        // A null or empty domain falls back to DomainManager's moment host. It is read once here,
        // so later host changes do not reach this config.
        String host = TextUtils.isEmpty(domain) ? defaultWpsMomentHost : domain;
        GameMomentConfig config = new GameMomentConfig.Builder()
                .withAppId(appId)
                .withAppKey(signature)
                .withDomain(host)
                .build();
        WMGameMoments.getInstance().initGameMoments(context, config);
    }


    public void getMomentUserInfo(Context context, final IMomentCallback.OnGetMomentUserInfoCallback callback) {
        // Without ActivitySDK init the call only logs, and the callback is never called.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        WMGameMoments.getInstance().getUserInfo(context, new IGameMomentCallback.UserInfoCallback() {
            @Override
            public void onResult(MomentUserInfo userInfo) {
                if (callback != null) {
                    callback.onSuccess(userInfo);
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void publishMoment(Context context, MomentEntity momentEntity, final IMomentCallback.OnPublishMomentCallback callback) {
        // Unlike getMomentUserInfo, there is no ActivitySDK init check before publishing.
        WMGameMoments.getInstance().publishMoment(context, momentEntity, new IGameMomentCallback.PublishCallback() {
            @Override
            public void fail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

            @Override
            public void success(MomentPublish momentPublish) {
                if (callback != null) {
                    callback.onSuccess(momentPublish);
                }
            }
        });
    }

}
