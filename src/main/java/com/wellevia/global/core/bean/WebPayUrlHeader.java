/*
 * Builds the JSON header sent with web payment URLs. Each call fills a fresh instance from stored
 * preferences, device utilities and app config, then serializes it with JsonUtil. Nothing is
 * cached, so every call reads all sources again.
 */
package com.wellevia.global.core.bean;

import android.content.Context;

import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.utils.DeviceUtil;

/**
 * 网页支付url请求头
 */
public class WebPayUrlHeader {

    private String androidAdId;

    private String app_language;

    private String channelId;

    private String client_device_id;

    private String deviceTimeZone;

    private String device_id;

    private String device_type;

    private String devicesys;

    private String game_id;

    private String mediaId;

    private String ndid;

    private String ostype;

    //暂不使用
    private String pcAdid;

    public static String getHeaderJson(){
        Context context = AppContextProvider.getContext();
        WebPayUrlHeader Header = new WebPayUrlHeader();
        Header.androidAdId = PreferenceUtil.getString(context, "preference_param_advertising_id");
        Header.app_language = PreferenceUtil.getString(context, "preference_param_current_language");
        // String.valueOf turns the numeric pay channel id into text; mediaId below repeats the
        // same value.
        Header.channelId = String.valueOf(Constant.getPayChannelId(context));
        // device_id, client_device_id and ndid all receive the same unique id, each fetched by its
        // own call.
        Header.device_id = DeviceUtil.getUniqueId(context);
        Header.client_device_id = DeviceUtil.getUniqueId(context);
        Header.deviceTimeZone = DeviceUtil.getTimeZoneOffset();
        Header.device_type = DeviceUtil.getBrand();
        Header.devicesys = DeviceUtil.getOsVersion();
        Header.game_id = ConfigResolver.getConfigString(context,"appId");
        Header.mediaId = String.valueOf(Constant.getPayChannelId(context));
        Header.ndid = DeviceUtil.getUniqueId(context);
        Header.ostype = String.valueOf(DeviceUtil.getPlatformType());

        return JsonUtil.objectToJson(Header);
    }
}
