/*
 * Places ticket orders for one college on the market, buying or selling the count and unit price
 * typed in. Both buttons go through placeOrder, which checks the total and sends a BuildOrderTask.
 * The listener then either shows the sell result or starts WeChat pay for the new order number. A
 * receiver registered just before paying waits for the pay broadcast, shows the buy result or a
 * failure toast, and unregisters itself; onDestroy unregisters it if no broadcast came.
 */
package com.torleren.diyiketang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.WeiXinPay;

import java.math.BigDecimal;

/**
 * 订单市场 of the college "xueyuan_id" for the user "user_id": buy watch tickets on the market
 * (a market order, type "6", state "0", paid through WeChat, then StateReasultActivity "mai"), or
 * put tickets up for sale (state "1", then StateReasultActivity "rang").
 */
public class OneToMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * WeChat API handle made with the activity, used for the install check and for the payment.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private EditText mNumEdit, mPriceEdit;
    private String quotaId, userId;
    /** "0" buying, "1" selling: the order being placed. */
    private String state;
    /**
     * Total of the last order as a plain decimal string, passed again as the pay amount.
     */
    private String totalMoney;
    /**
     * -1 while no order request is pending.
     */
    private int orderTaskId = -1;
    /**
     * Non-null only between starting a payment and its broadcast or the activity's end.
     */
    private WeixinReceive mWeiXinReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_to_more);
        Intent intent = getIntent();
        quotaId = intent.getStringExtra("xueyuan_id");
        userId = intent.getStringExtra("user_id");
        // The college screens keep the activated counts of these two colleges in the cache.
        String jihuo = null;
        // Other colleges leave the info text untouched.
        if ("3d9513eb1b674af98de226b315765e3f".equals(quotaId)) {
            jihuo = EatShowApp.getACache().getAsString("one_to_one");
        } else if ("2737f7a418bf41c998728e6a0f9f253d".equals(quotaId)) {
            jihuo = EatShowApp.getACache().getAsString("one_to_one_p");
        }
        if (jihuo != null) {
            ((TextView) findViewById(R.id.market_info)).setText("已激活观看券：" + jihuo + " 张");
        }
        mNumEdit = (EditText) findViewById(R.id.market_num);
        mPriceEdit = (EditText) findViewById(R.id.market_price);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.market_buy).setOnClickListener(this);
        findViewById(R.id.market_sell).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.market_buy:
            placeOrder("0");
            break;
        case R.id.market_sell:
            placeOrder("1");
            break;
        default:
            break;
        }
    }

    private void placeOrder(String orderState) {
        String num = mNumEdit.getText().toString();
        String price = mPriceEdit.getText().toString();
        BigDecimal total;
        try {
            // E.g. price "2.5" and count "4" give 10.0; an empty or non-numeric field throws and
            // counts as zero.
            total = new BigDecimal(price).multiply(new BigDecimal(num));
        } catch (NumberFormatException e) {
            total = BigDecimal.ZERO;
        }
        // Zero or negative totals, such as a count of 0 or a negative price, stop here with a
        // prompt.
        if (total.signum() <= 0) {
            ToastUtil.showMessage(mContext, "请输入数量和单价");
            return;
        }
        // A second tap while an order is pending is ignored.
        if (orderTaskId == -1) {
            state = orderState;
            totalMoney = total.toPlainString();
            // Price and count go as the raw typed strings, alongside the computed total.
            BuildOrderTask task = new BuildOrderTask(null, "6", totalMoney, null, null, null, null, quotaId, state,
                    price, num, userId, "", "");
            task.addListener(orderListener);
            orderTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private void showResult(String result) {
        Intent intent = new Intent(mContext, StateReasultActivity.class);
        intent.putExtra("state", result);
        startActivity(intent);
        // The result screen replaces this one.
        finish();
    }

    private TaskEventListener orderListener = new ShowToastTaskEventListener(this) {

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == orderTaskId) {
                orderTaskId = -1;
                // Selling needs no payment; a buy that returned no data goes no further.
                if ("1".equals(state)) {
                    showResult("rang");
                } else if (data != null) {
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
            // Registered once; a repeat payment reuses the receiver that is still waiting.
            if (mWeiXinReceive == null) {
                mWeiXinReceive = new WeixinReceive();
                // Only senders holding the pay-result permission can deliver the broadcast.
                registerReceiver(mWeiXinReceive, new IntentFilter("weixin_pay_success_action"), WeiXinPay.PAY_RESULT_PERMISSION, null);
            }
            new WeiXinPay(msgApi, this, orderNo, "第一课堂", totalMoney);
        } else {
            ToastUtil.showMessage(mContext, R.string.need_weixin_app);
        }
    }

    class WeixinReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver removes itself first, so onDestroy finds it null and does not
            // unregister it twice.
            unregisterReceiver(mWeiXinReceive);
            mWeiXinReceive = null;
            if (intent.getBooleanExtra("weixinpay_success", false)) {
                showResult("mai");
            } else {
                ToastUtil.showMessage(mContext, "支付失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set only while a payment is still waiting for its broadcast.
        if (mWeiXinReceive != null) {
            unregisterReceiver(mWeiXinReceive);
            mWeiXinReceive = null;
        }
    }
}
