/*
 * Turns an entered amount into a WeChat payment. The button validates the amount and queues
 * ChongzhiTask, and the OrderInfo that task returns supplies the order number for WeiXinPay. The
 * payment outcome arrives as a "weixin_pay_success_action" broadcast, restricted by
 * WeiXinPay.PAY_RESULT_PERMISSION. It is caught by a receiver registered just before paying and
 * unregistered on the first broadcast or in onDestroy. money holds the typed text, so the order
 * and the payment both get the same string.
 */
package com.torleren.diyiketang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.ChongzhiTask;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.WeiXinPay;

/**
 * 充值 of the account balance: an amount in yuan, a recharge order (ChongzhiTask), then WeChat
 * pay; a successful payment closes the screen (the balance screen reloads on return).
 */
public class RechargeActivity extends BaseActivity {

    /**
     * This is created at field initialisation, before onCreate, using this activity as the
     * Context.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private EditText mMoneyEdit;
    /**
     * This is the raw typed text, not the parsed number; "10.50" goes to the server and to WeChat
     * as "10.50".
     */
    private String money;
    private int orderTaskId = -1;
    private WeixinReceive mWeiXinReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        mMoneyEdit = (EditText) findViewById(R.id.charge_money);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.recharge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = mMoneyEdit.getText().toString();
                double yuan;
                try {
                    // Unparsable input such as "" or "abc" becomes 0 and gets the prompt, and "0"
                    // or "-5" are refused the same way.
                    yuan = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    yuan = 0;
                }
                if (yuan <= 0) {
                    ToastUtil.showMessage(mContext, "请输入充值金额");
                } else if (orderTaskId == -1) {
                    ChongzhiTask task = new ChongzhiTask(money);
                    task.addListener(orderListener);
                    orderTaskId = getEatShowApp().getTaskManager().addTask(task);
                }
            }
        });
    }

    private TaskEventListener orderListener = new ShowToastTaskEventListener(this) {

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == orderTaskId) {
                orderTaskId = -1;
                // A completion without data starts no payment, and because the id is already
                // cleared the user can tap again.
                if (data != null) {
                    doWeixinPay(((OrderInfo) data).getOrderNo());
                }
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == orderTaskId) {
                orderTaskId = -1;
            }
        }
    };

    private void doWeixinPay(String orderNo) {
        if (msgApi.isWXAppSupportAPI() && msgApi.isWXAppInstalled()) {
            // A receiver is registered only when none is live, so a second payment attempt before
            // any result arrives does not register a second one.
            if (mWeiXinReceive == null) {
                mWeiXinReceive = new WeixinReceive();
                registerReceiver(mWeiXinReceive, new IntentFilter("weixin_pay_success_action"), WeiXinPay.PAY_RESULT_PERMISSION, null);
            }
            // The arguments are the API, this screen, the order number, the goods name shown in
            // WeChat and the typed amount; the instance is not kept.
            new WeiXinPay(msgApi, this, orderNo, "第一课堂", money);
        } else {
            ToastUtil.showMessage(mContext, R.string.need_weixin_app);
        }
    }

    class WeixinReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast ends the current attempt's listening, and the next payment registers
            // a fresh receiver.
            unregisterReceiver(mWeiXinReceive);
            mWeiXinReceive = null;
            // A broadcast without the extra counts as a failure.
            if (intent.getBooleanExtra("weixinpay_success", false)) {
                ToastUtil.showMessage(mContext, "充值成功");
                finish();
            } else {
                // On failure the screen stays open, so the user can place a new order and pay
                // again.
                ToastUtil.showMessage(mContext, "支付失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This covers leaving the screen before any payment broadcast has arrived.
        if (mWeiXinReceive != null) {
            unregisterReceiver(mWeiXinReceive);
            mWeiXinReceive = null;
        }
    }
}
