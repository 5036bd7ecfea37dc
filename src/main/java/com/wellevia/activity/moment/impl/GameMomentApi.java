/*
 * Declares the five moment operations that GameMomentImpl performs and WMGameMoments forwards:
 * reading user info directly or by callback, storing the config, logging in and publishing a
 * moment.
 */
package com.wellevia.activity.moment.impl;

import android.content.Context;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.IGameMomentCallback;

public interface GameMomentApi {
    MomentUserInfo getUserInfo(Context context);

    void getUserInfo(Context context, IGameMomentCallback.UserInfoCallback callback);

    void initGameMoments(Context context, GameMomentConfig config);

    void login(Context context, String uid, String token, IGameMomentCallback.LoginCallback callback);

    void publishMoment(Context context, MomentEntity momentEntity, IGameMomentCallback.PublishCallback callback);
}
