/*
 * Gives callers one shared entry point to the moment features. The single instance, created on
 * first use by InstanceHolder, wraps a GameMomentImpl in a dynamic proxy. Each public method hands
 * its arguments to that proxy, which forwards them to the implementation by reflection.
 */
package com.wellevia.activity.moment;

import android.content.Context;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.moment.impl.GameMomentApi;
import com.wellevia.activity.moment.impl.GameMomentImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WMGameMoments implements GameMomentApi {

    private GameMomentApi mMoment;

    private WMGameMoments() {
        if (mMoment == null) {
            mMoment = getProxy(new GameMomentImpl());
        }
    }

    public static WMGameMoments getInstance() {
        return InstanceHolder.instance;
    }


    private GameMomentApi getProxy(final GameMomentImpl impl) {
        // Each call on the proxy reaches impl through Method.invoke. An exception thrown by impl
        // comes back wrapped in InvocationTargetException, and the proxy in turn wraps that in
        // UndeclaredThrowableException, because the interface methods declare no checked
        // exceptions.
        return (GameMomentApi) Proxy.newProxyInstance(WMGameMoments.class.getClassLoader(), new Class[]{GameMomentApi.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                return method.invoke(impl, args);
            }
        });
    }

    @Override
    public MomentUserInfo getUserInfo(Context context) {
        return mMoment.getUserInfo(context);
    }

    @Override
    public void getUserInfo(Context context, IGameMomentCallback.UserInfoCallback callback) {
        mMoment.getUserInfo(context, callback);
    }

    @Override
    public void initGameMoments(Context context, GameMomentConfig config) {
        mMoment.initGameMoments(context, config);
    }

    @Override
    public void login(Context context, String uid, String token, IGameMomentCallback.LoginCallback callback) {
        mMoment.login(context, uid, token, callback);
    }

    @Override
    public void publishMoment(Context context, MomentEntity momentEntity, IGameMomentCallback.PublishCallback callback) {
        mMoment.publishMoment(context, momentEntity, callback);
    }

    /**
     * 实例持有内部类
     */
    static class InstanceHolder {

        /**
         * Created when InstanceHolder is first loaded, on the first getInstance call; class
         * initialisation runs once, so every caller gets this same object.
         */
        private static final WMGameMoments instance = new WMGameMoments();
    }
}
