package com.wellevia.activity.moment;

import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;

/**
 * CallBack
 */
public interface IGameMomentCallback {

    /**
     * 登录回调
     */
    interface LoginCallback {

        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void fail(int code, String msg);
    }


    /**
     * 发布回调
     */
    interface PublishCallback {

        /**
         * 成功
         *
         * @param momentPublish 发布成功信息
         */
        void success(MomentPublish momentPublish);

        /**
         * 失败
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void fail(int code, String msg);
    }


    /**
     * 获取UserInfo回调
     */
    interface UserInfoCallback {
        /**
         * 成功
         *
         * @param userInfo 用户信息
         */
        void onResult(MomentUserInfo userInfo);

        /**
         * 失败
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void fail(int code, String msg);
    }
}
