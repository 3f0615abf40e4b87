/*
 * Sends a withdrawal only after checkInput accepts the typed amount and name. A tap either queues
 * the withdrawal at once or, when the cache does not mark a payout account as bound, first asks
 * WeChat for a sign-in. The broadcast answering that sign-in hands its openId to a bind task. Both
 * tasks report to one listener, which tells them apart by the stored task ids. A finished bind
 * records the binding in the cache and chains straight into the withdrawal.
 */
package com.torleren.diyiketang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.BangdingWeixinTask;
import com.torleren.diyiketang.task.TiXianTask;
import com.torleren.diyiketang.util.ToastUtil;

/**
 * 提现 of credits (学分) to WeChat. The balance is the cached "zongzichan"; without a bound payout
 * account (cache "have_bind_pay" not "1") the user first signs in with WeChat and the account is
 * bound (BangdingWeixinTask), then the withdrawal (TiXianTask, type 1) is sent. Success opens
 * ChuangJianChengGongActivity FROM "TIXIAN".
 */
public class TixianXuefenActivity extends BaseActivity {

    private static final int TYPE_XUEFEN = 1;

    private IWXAPI wxApi;
    private EditText mMoneyEdit, mNameEdit;
    private String mYue;
    /**
     * Ids of the pending bind and withdrawal tasks; -1 means none is running, and the code that
     * starts each task does nothing while its id is set.
     */
    private int bindTaskId = -1, tixianTaskId = -1;
    private WeiXinReceiver wxReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Read once here, so both the shown balance and the limit in checkInput stay as they were
        // when the screen opened; a null cache entry is shown as 0.
        mYue = EatShowApp.getACache().getAsString("zongzichan");
        ((TextView) findViewById(R.id.title_name)).setText("学分提现");
        ((TextView) findViewById(R.id.tixian_yue)).setText("可提现学分：" + (mYue == null ? "0" : mYue));
        mMoneyEdit = (EditText) findViewById(R.id.tixian_money);
        mNameEdit = (EditText) findViewById(R.id.tixian_name);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tixian_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    // Only the exact string "1" counts as bound; a missing entry or any other
                    // value goes through the WeChat bind first.
                    if ("1".equals(EatShowApp.getACache().getAsString("have_bind_pay"))) {
                        doTixian();
                    } else {
                        bindWeixin();
                    }
                }
            }
        });
    }

    private boolean checkInput() {
        String money = mMoneyEdit.getText().toString();
        // The checks run in this order and the first failure shows its toast and returns false: a
        // positive amount, an amount not above the balance, then a non-blank name.
        if (TiXianActivity.amount(money) <= 0) {
            ToastUtil.showMessage(mContext, "请输入提现金额");
        } else if (TiXianActivity.amount(mYue) >= 0
                && TiXianActivity.amount(money) > TiXianActivity.amount(mYue)) {
            // The balance limit is applied only when amount(mYue) is not negative; with a balance
            // of "50", an input of "80" gives 80 > 50 and stops here.
            ToastUtil.showMessage(mContext, "学分不足");
        } else if (TextUtils.isEmpty(mNameEdit.getText().toString().trim())) {
            ToastUtil.showMessage(mContext, "请输入真实姓名");
        } else {
            return true;
        }
        return false;
    }

    /** Signs in with WeChat; WXEntryActivity answers with "weixin_login_success_action". */
    private void bindWeixin() {
        // Without the WeChat app no sign-in can start, so the user only sees the prompt and no
        // receiver is registered.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showMessage(mContext, R.string.need_weixin_app);
            return;
        }
        // The receiver is registered at most once however often the user taps; a repeat tap sends
        // another auth request to the same waiting receiver.
        if (wxReceiver == null) {
            wxReceiver = new WeiXinReceiver();
            registerReceiver(wxReceiver, new IntentFilter("weixin_login_success_action"));
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bind_pay";
        wxApi.sendReq(req);
    }

    class WeiXinReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver removes itself on the first broadcast, so a later sign-in result is
            // handled only after bindWeixin registers a new one.
            unregisterReceiver(wxReceiver);
            wxReceiver = null;
            String openId = intent.getStringExtra("weixin_openId");
            // An empty openId, or a bind already running, drops the broadcast without starting a
            // task.
            if (!TextUtils.isEmpty(openId) && bindTaskId == -1) {
                BangdingWeixinTask task = new BangdingWeixinTask(openId, intent.getStringExtra("NICK"));
                task.addListener(tixianListener);
                bindTaskId = getEatShowApp().getTaskManager().addTask(task);
            }
        }
    }

    private void doTixian() {
        if (tixianTaskId == -1) {
            // The amount and name are read when the task is built; on the bind path that is when
            // the bind finishes, not when the button was tapped.
            TiXianTask task = new TiXianTask(mMoneyEdit.getText().toString(),
                    mNameEdit.getText().toString().trim(), TYPE_XUEFEN);
            task.addListener(tixianListener);
            tixianTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private TaskEventListener tixianListener = new ShowToastTaskEventListener(this) {

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == bindTaskId) {
                bindTaskId = -1;
                // Writing the flag makes later taps skip the WeChat bind and go straight to
                // doTixian.
                EatShowApp.getACache().put("have_bind_pay", "1");
                doTixian();
            } else if (taskId == tixianTaskId) {
                tixianTaskId = -1;
                Intent intent = new Intent(mContext, ChuangJianChengGongActivity.class);
                intent.putExtra("FROM", "TIXIAN");
                startActivity(intent);
                // On success this screen is replaced by ChuangJianChengGongActivity.
                finish();
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // A failure only frees the matching id so the user can tap again; after a failed bind
            // the cache stays unbound, so the next tap restarts the sign-in.
            if (taskId == bindTaskId) {
                bindTaskId = -1;
            } else if (taskId == tixianTaskId) {
                tixianTaskId = -1;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a receiver still waiting for a sign-in that never answered, so it is not left
        // registered after the activity ends.
        if (wxReceiver != null) {
            unregisterReceiver(wxReceiver);
            wxReceiver = null;
        }
    }
}
