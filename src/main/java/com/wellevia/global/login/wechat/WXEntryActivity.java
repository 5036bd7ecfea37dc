/*
 * Receives WeChat's calls back into the app: the API object built in onCreate parses the launching
 * intent, and onNewIntent passes later intents the same way. WeChat's API then calls onReq or
 * onResp on this activity, and responses go out on RxBus. The activity finishes after a request, a
 * response, an intent the API does not handle, or an error while handling it.
 */
package com.wellevia.global.login.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.rxbus.RxBus;
import com.wellevia.global.base.utils.Logger2;

/**
 * The activity WeChat answers to (declared as &lt;applicationId&gt;.wxapi.WXEntryActivity): it posts
 * each response on RxBus, where the login waits for SendAuth.Resp and the share for BaseResp, then
 * closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument turns WeChat's signature check off.
        api = WXAPIFactory.createWXAPI(this, ResourceIds.getString(this, "wechat_app_id"), false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the first
        // launch.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            if (!api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            Logger2.error("--WXEntryActivity-- handleIntent error: " + e);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logs type and error code before posting, so a response that no subscriber takes still
        // leaves a trace.
        Logger2.debug("--WXEntryActivity-- onResp type = " + resp.getType() + " errCode = " + resp.errCode);
        RxBus.getInstance().post(resp);
        finish();
    }
}
