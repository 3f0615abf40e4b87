// Stand-in for the WeChat app behind the WeChat Android SDK (com.tencent.mm.sdk, not served by
// Maven Central). It acts as an installed WeChat that refuses sign-in, accepts every share and
// answers every payment unpaid. Like the SDK it delivers each answer by starting the app's entry
// activity in com.torleren.eatshow.wxapi (WXEntryActivity for sign-in and share, WXPayEntryActivity
// for pay) with the answer in the extras; handleIntent reads it back.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

final class StandInWeChat implements IWXAPI {

    /**
     * Test-only switch: when true, payments are answered paid. Package-private and written
     * nowhere in the app; only a test class in this package (under src/test) sets it.
     */
    static boolean payAnswersPaid;

    private static final String ENTRY_PACKAGE = "com.torleren.eatshow.wxapi.";

    private final Context context;

    StandInWeChat(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        String entry = "WXEntryActivity";
        if (req instanceof SendAuth.Req) {
            resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
        } else if (req instanceof PayReq) {
            resp = new PayResp();
            resp.errCode = payAnswersPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            entry = "WXPayEntryActivity";
        } else {
            return false;
        }
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), ENTRY_PACKAGE + entry);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra("_wxapi_command_type", 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.fromBundle(intent.getExtras());
        handler.onResp(resp);
        return true;
    }
}
