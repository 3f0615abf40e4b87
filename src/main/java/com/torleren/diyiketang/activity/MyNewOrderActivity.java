/*
 * Lists the orders with one MyOrderTask per refresh and copies the rows into mOrders, so adapter
 * callbacks, which give only a position, can find the order. Paying takes two steps.
 * BuildOrderTask first creates a payment order from the row's price and count, and the order
 * number in its answer then starts WeiXinPay. A WeixinReceive registered just before that waits
 * for the result broadcast, refreshes on success and unregisters itself. orderListTaskId and
 * payTaskId let one listener tell list answers from pay answers and keep each kind to one request
 * at a time.
 */
package com.torleren.diyiketang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.MyNewOrderAdapter;
import com.torleren.diyiketang.data.NewOrderInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.MyOrderTask;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.WeiXinPay;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: the user's watch-ticket orders in the college of "type" ("zhuanyun" or "parent").
 * An order pushed to a friend can be recalled to them by a message ("tixing"); an order received
 * is paid through WeChat ("zhifu"), and the list reloads after a successful payment.
 */
public class MyNewOrderActivity extends BaseActivity implements MyNewOrderAdapter.Pay_btnListener,
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    /**
     * Used by doWeixinPay to check for a supported, installed WeChat app, and handed to WeiXinPay.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private PullToRefreshListView mListView;
    private MyNewOrderAdapter mAdapter;
    /** The rows as the adapter shows them; the adapter hands back only a position. */
    private List<NewOrderInfo.ListBean> mOrders = new ArrayList<NewOrderInfo.ListBean>();
    /**
     * Set in onCreate from the "type" extra: "parent" picks one id, and any other value or a
     * missing extra picks the other. It is sent with both the list request and the pay request.
     */
    private String quotaId;
    /**
     * Amount of the order being paid. pay_btn computes it, and doWeixinPay reads it again when the
     * build task answers.
     */
    private String payMoney;
    private int orderListTaskId = -1, payTaskId = -1;
    /**
     * Non-null only while registered; a payment result or onDestroy unregisters it and clears the
     * field.
     */
    private WeixinReceive mWeiXinReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list_page);
        String type = getIntent().getStringExtra("type");
        quotaId = "parent".equals(type) ? "2737f7a418bf41c998728e6a0f9f253d" : "3d9513eb1b674af98de226b315765e3f";
        ((TextView) findViewById(R.id.title_name)).setText("我的订单");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.init(mContext, true);
        mAdapter = new MyNewOrderAdapter(mContext);
        mAdapter.setPay_btnListener(this);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        mListView.doRefresh();
    }

    @Override
    public void pay_btn(int position, String ordernum, String type) {
        // "tixing" sends no request: it opens the system share chooser with a reminder text that
        // carries the order number.
        if ("tixing".equals(type)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "我转让给你的观看券订单（订单号：" + ordernum + "）还未支付，请打开第一课堂确认支付。");
            startActivity(Intent.createChooser(intent, "提醒小伙伴"));
        } else if ("zhifu".equals(type) && payTaskId == -1 && position < mOrders.size()) {
            NewOrderInfo.ListBean order = mOrders.get(position);
            try {
                // BigDecimal keeps the product exact: price "9.90" times count "3" gives "29.70"
                // with no binary rounding, and toPlainString avoids exponent notation.
                payMoney = new BigDecimal(order.getPrice()).multiply(new BigDecimal(order.getQuotaSunm())).toPlainString();
            } catch (RuntimeException e) {
                // a row without a numeric price or count cannot be paid
                return;
            }
            // The row's price, count and order number go with the computed total and quotaId; the
            // OrderInfo in the answer carries the order number that WeiXinPay is started with.
            BuildOrderTask task = new BuildOrderTask(null, "7", payMoney, null, null, null, null, quotaId, "0",
                    order.getPrice(), order.getQuotaSunm(), null, "", ordernum);
            task.addListener(orderListener);
            payTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private void doWeixinPay(String orderNo) {
        // Without a supported, installed WeChat app, only a toast is shown and no receiver is
        // registered.
        if (msgApi.isWXAppSupportAPI() && msgApi.isWXAppInstalled()) {
            // The null check keeps a second payment from registering another receiver while one is
            // still waiting.
            if (mWeiXinReceive == null) {
                mWeiXinReceive = new WeixinReceive();
                // Only senders that hold WeiXinPay.PAY_RESULT_PERMISSION can deliver this
                // broadcast to the receiver.
                registerReceiver(mWeiXinReceive, new IntentFilter("weixin_pay_success_action"), WeiXinPay.PAY_RESULT_PERMISSION, null);
            }
            new WeiXinPay(msgApi, this, orderNo, "第一课堂", payMoney);
        } else {
            ToastUtil.showMessage(mContext, R.string.need_weixin_app);
        }
    }

    class WeixinReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as a failure.
            if (intent.getBooleanExtra("weixinpay_success", false)) {
                mListView.doRefresh();
            } else {
                ToastUtil.showMessage(mContext, "支付失败");
            }
            // The receiver removes itself after one result, so each payment gets one answer and
            // onDestroy has nothing left to unregister.
            unregisterReceiver(mWeiXinReceive);
            mWeiXinReceive = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters a receiver still waiting when the screen closes; otherwise Android reports a
        // leaked receiver.
        if (mWeiXinReceive != null) {
            unregisterReceiver(mWeiXinReceive);
            mWeiXinReceive = null;
        }
    }

    private TaskEventListener orderListener = new ShowToastTaskEventListener(this) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == orderListTaskId) {
                orderListTaskId = -1;
                // Every answer replaces the whole list. mOrders is refilled alongside the adapter
                // so that positions from pay_btn index the same rows.
                mAdapter.clearData();
                mOrders.clear();
                mListView.onRefreshComplete();
                if (data != null) {
                    mOrders.addAll((List<NewOrderInfo.ListBean>) data);
                    mAdapter.updateData((List<NewOrderInfo.ListBean>) data);
                }
                // All the orders come in one answer.
                mListView.setNoNextPage();
            } else if (taskId == payTaskId) {
                payTaskId = -1;
                if (data != null) {
                    // A null answer ends the attempt without paying; payTaskId is already cleared,
                    // so the button can start a new request.
                    doWeixinPay(((OrderInfo) data).getOrderNo());
                }
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == orderListTaskId) {
                orderListTaskId = -1;
                mListView.onRefreshComplete();
            } else if (taskId == payTaskId) {
                // Clearing payTaskId lets the pay button send a new request.
                payTaskId = -1;
            }
        }
    };

    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // A refresh made while the list request is pending is dropped, and the pending answer
        // fills the list instead.
        if (orderListTaskId == -1) {
            MyOrderTask task = new MyOrderTask(quotaId);
            task.addListener(orderListener);
            orderListTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }
}
