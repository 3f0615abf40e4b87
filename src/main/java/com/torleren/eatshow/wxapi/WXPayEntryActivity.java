/*
 * Receives WeChat's answers and turns a payment answer into a broadcast inside this app. Both
 * onCreate and onNewIntent hand the incoming intent to the IWXAPI, which calls back onReq or
 * onResp on this activity. onResp broadcasts only for pay responses, and every path through it
 * ends with finish().
 */
package com.torleren.eatshow.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's pay callback screen: WeChat opens it with the answer to a PayReq. It broadcasts
 * "weixin_pay_success_action" with "weixinpay_success" (true when WeChat answered OK) to the
 * paying screen, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WEIXIN_PAY_SUCCESS_ACTION = "weixin_pay_success_action";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent calls back into onReq or onResp, so the screen can finish itself while
        // still inside onCreate.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused rather than recreated, setIntent keeps getIntent() pointing
        // at the newest WeChat answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types send no broadcast, but the screen still closes.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        Intent intent = new Intent(WEIXIN_PAY_SUCCESS_ACTION);
        // Any errCode other than ERR_OK is reported as false.
        intent.putExtra("weixinpay_success", resp.errCode == BaseResp.ErrCode.ERR_OK);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
