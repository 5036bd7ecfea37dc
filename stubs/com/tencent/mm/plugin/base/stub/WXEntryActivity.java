/*
 * Stand-in for the WeChat app (com.tencent.mm): the screen the WeChat OpenSDK's sendReq opens in it
 * (MMessageActV2.MM_MSG_ENTRY_CLASS_NAME). The WeChat user signed in on the phone agrees at once to
 * a SendAuth request: WeChat answers the requesting app's <package>.wxapi.WXEntryActivity through
 * the OpenSDK's message channel with a SendAuth.Resp carrying the request's state and transaction
 * and a code the login servers' stand-in issued to this user for the request's app id; the user
 * sends a SendMessageToWX request's message at once, and WeChat answers it the same way. Other
 * requests it leaves unanswered. The phone has WeChat once ThirdLoginTest.installWeChat installs it.
 */
package com.tencent.mm.plugin.base.stub;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import stub.server.LoginEndpoints;

public class WXEntryActivity extends Activity {
    /** The WeChat account signed in on the phone. */
    static final String USER = "wxid_player";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String app = request.getStringExtra(ConstantsAPI.APP_PACKAGE);
        String appId = Uri.parse(String.valueOf(request.getStringExtra(ConstantsAPI.CONTENT))).getQueryParameter("appid");
        int command = request.getIntExtra("_wxapi_command_type", 0);
        BaseResp resp = null;
        if (command == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(request.getExtras());
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = LoginEndpoints.weChatCode(USER, appId);
            auth.state = req.state;
            resp = auth;
        } else if (command == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            resp = new SendMessageToWX.Resp();
        }
        if (app != null && appId != null && resp != null) {
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = request.getStringExtra("_wxapi_basereq_transaction");
            Bundle answer = new Bundle();
            resp.toBundle(answer);
            answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = app;
            args.content = "weixin://sendresp?appid=" + appId;
            args.bundle = answer;
            MMessageActV2.send(new ContextWrapper(this) {
                @Override
                public String getPackageName() {
                    return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
                }
            }, args);
        }
        finish();
    }
}
