/*
 * Answers a user-info request synchronously from session state. It gathers login fields from
 * UserInfo, role fields from GameInfo, the appId config value and a stored time difference. These
 * are wrapped with code 0, with the user object as data; the action payload is not parsed.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.js_bean.JsResultBean;
import com.wellevia.global.core.bean.js_bean.JsUserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class GetUserActionProcessor extends JsActionProcessor<Object> {

    @Override
    protected void processData(Context context, Object jsData, ResultCallBack callBack) {
        GameInfo gameInfo = SdkSessionManager.getInstance().getGameInfo();
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        // query result
        JsUserInfo jsUserInfo = new JsUserInfo();
        // With no logged-in user, the uid, token, login type and third-user fields stay unset
        // while the role and app fields are still filled. gameInfo, by contrast, is used without a
        // null check and must be present.
        if (userInfo != null) {
            jsUserInfo.setUid(userInfo.getUid());
            jsUserInfo.setToken(userInfo.getToken());
            jsUserInfo.setLoginType(userInfo.getType());
            jsUserInfo.setThirdUsersImmutable(userInfo.getThirdUsers());
        }
        jsUserInfo.setRoleId(gameInfo.getRoleId());
        jsUserInfo.setServerId(gameInfo.getServerId());
        jsUserInfo.setVip(gameInfo.getVip());
        jsUserInfo.setLevel(gameInfo.getLevel());
        jsUserInfo.setOfflineTime(gameInfo.getOfflineTime());
        jsUserInfo.setExtraJSONInfo(gameInfo.getExtraJSONInfo());
        jsUserInfo.setAppId(ConfigResolver.getConfigString(context, "appId"));
        // The stored long is sent as its decimal string; for example, 3600 becomes "3600".
        jsUserInfo.setTimediff(String.valueOf(PreferenceUtil.getLong(context, "preference_param_time_d_value")));
        String json = JsonUtil.objectToJson(new JsResultBean(0, "success", jsUserInfo));
        // the result carries the login token, so it is not written to the log
        Logger2.info("GetUserActionProcessor--getUserInfo finish");
        callBack.onResult(json);
    }

    @Override
    protected String getTag() {
        return "GetUserActionProcessor--";
    }

    @Override
    protected Type getDataType() {
        return null;
    }
}
