package com.torleren.diyiketang.util;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * One WeChat payment, started by the constructor: sends the PayReq for the app's order through
 * the caller's IWXAPI. WeChat reports the result to the app's pay callback screen, which
 * broadcasts "weixin_pay_success_action" with the boolean "weixinpay_success".
 */
public class WeiXinPay {

    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String MCH_ID = "YOUR_WX_MCH_ID";

    /** Held only by apps signed as this one, so no other app can send a paying screen a result. */
    public static final String PAY_RESULT_PERMISSION = "com.torleren.diyiketang.permission.PAY_RESULT";

    /** A screen that wants to hear about the payment. */
    public interface Pay_callListener {
        void onItemLongClick();
    }

    /**
     * @param totalFee the amount in yuan, e.g. "6" or "0.5"
     */
    public WeiXinPay(IWXAPI api, Activity activity, String orderNo, String body, String totalFee) {
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = MCH_ID;
        req.prepayId = orderNo;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = Long.toHexString(System.nanoTime());
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.extData = body + "|" + totalFee;
        api.sendReq(req);
    }
}
