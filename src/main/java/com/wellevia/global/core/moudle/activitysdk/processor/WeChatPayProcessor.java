/*
 * Runs a WeChat payment requested by the web page. A PayResp listener is registered on RxBus
 * first, then a PayReq built from the page's JsWXPayParam is sent through the WeChat SDK's IWXAPI.
 * The pay result arrives later as a PayResp posted to RxBus. The listener maps its errCode to 0,
 * -2 or -1, removes its own subscription and answers the page. When WeChat is not installed, the
 * page gets -1 with a localized hint instead, and no request is sent.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.rxbus.RxBus;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsResultBean;
import com.wellevia.global.core.bean.js_bean.JsWXPayParam;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.core.web.callback.ResultCallBack;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;

public class WeChatPayProcessor extends JsActionProcessor<JsWXPayParam> {

    @Override
    protected void processData(Context context, JsWXPayParam data, ResultCallBack result) {
        // The listener is registered before sendReq, so a PayResp posted back quickly cannot
        // arrive before anyone is subscribed.
        listenForPayResult(result, data);
        launchWeChatPay(context, data, result);
    }

    /**
     * Public and static so it can be called without a processor instance. It only sends the
     * request; result is used here solely for the not-installed case.
     */
    public static void launchWeChatPay(Context context, JsWXPayParam data,
                                                     ResultCallBack result) {
        IWXAPI payApi = WXAPIFactory.createWXAPI(context, null);
        payApi.registerApp(data.getAppId());

        if (!payApi.isWXAppInstalled()) {
            Logger2.debug( "---WeChatProcessor---wechat is not exist");
            // The hint text is read from the global_share_no_wx_hint resource, using a Context
            // switched to the app's chosen locale rather than the system one.
            JsResultBean jsResultBean = new JsResultBean(
                    -1,
                    ResourceIds.getString(LanguageUtil.applyLocale(context,
                            LanguageUtil.getAppLocale(context)), "global_share_no_wx_hint"),
                    null);
            result.onResult(JsonUtil.objectToJson(jsResultBean));
            return;
        }

        Logger2.debug( "---WeChatProcessor---wechat pay start");

        // Fields are copied one to one from the page's parameters; none of them, including sign,
        // are checked here.
        PayReq req = new PayReq();
        req.appId = data.getAppId();
        req.partnerId = data.getPartnerId();
        req.prepayId = data.getPrepayId();
        req.packageValue = data.getPackageName();
        req.nonceStr = data.getNonceStr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();

        payApi.sendReq(req);
    }

    // Ждёт результата оплаты WeChat через RxBus
    private void listenForPayResult(final ResultCallBack result, JsWXPayParam data) {

        // The subscription is tagged with this processor's toString(), the same tag unRegister
        // uses below, and is tied to the order's prepayId.
        RxBus.getInstance().doSubscribe(toString(), data.getPrepayId(), PayResp.class, new Consumer<PayResp>() {

            @Override
            public void accept(PayResp baseResp) throws Exception {
                Logger2.debug( "---WeChatProcessor---errCode : " + baseResp.errCode + " errStr : " + baseResp.errStr);
                String resultStr;
                // Only ERR_OK and ERR_USER_CANCEL get their own codes; every other errCode, such
                // as ERR_COMM, is reported as -1 failure.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        resultStr = JsonUtil.objectToJson(new JsResultBean(0,
                                "success", null));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        resultStr = JsonUtil.objectToJson(new JsResultBean(-2,
                                "cancel", null));
                        break;
                    default:
                        resultStr = JsonUtil.objectToJson(new JsResultBean(-1,
                                "failure", null));
                }
                Logger2.error( "---WeChatProcessor---" + resultStr);
                // Unregisters this instance's tag before answering, so the listener is removed
                // once its result has been handled.
                RxBus.getInstance().unRegister(WeChatPayProcessor.this.toString());
                result.onResult(resultStr);
            }
        });
    }

    @Override
    protected String getTag() {
        return "---WeChatProcessor---";
    }

    @Override
    protected Type getDataType() {
        // TypeToken keeps JsActionBean<JsWXPayParam> intact at runtime, where a class literal
        // would lose the type argument.
        Type type = new TypeToken<JsActionBean<JsWXPayParam>>() {
        }.getType();
        return type;
    }
}
