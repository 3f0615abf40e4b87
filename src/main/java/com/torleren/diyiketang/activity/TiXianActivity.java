/*
 * Requests a withdrawal of a typed amount to a typed real name. doTixian checks the inputs in
 * order: a positive amount, no more than the balance given by the caller, and a non-empty name. It
 * then queues one TiXianTask. tixianListener opens the success screen when the task completes, or
 * clears the pending id on error.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.TiXianTask;
import com.torleren.diyiketang.util.ToastUtil;

/**
 * 提现 from the account balance: "YUE" is the balance shown by the caller and "FROM" (0 from the
 * balance screen) is sent as the withdrawal type. Success opens ChuangJianChengGongActivity
 * FROM "TIXIAN".
 */
public class TiXianActivity extends BaseActivity {

    private EditText mMoneyEdit, mNameEdit;
    private String mYue;
    private int mFrom;
    /**
     * The pending withdrawal's id, or -1. It keeps a second tap from sending the same withdrawal
     * twice.
     */
    private int tixianTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        Intent intent = getIntent();
        mFrom = intent.getIntExtra("FROM", 0);
        mYue = intent.getStringExtra("YUE");
        ((TextView) findViewById(R.id.tixian_yue)).setText("账户余额：￥" + (mYue == null ? "0" : mYue));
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
                doTixian();
            }
        });
    }

    private void doTixian() {
        String money = mMoneyEdit.getText().toString();
        String name = mNameEdit.getText().toString().trim();
        // Text that is not a number gives -1 from amount. So "abc", "" and "0" all get the amount
        // prompt.
        if (amount(money) <= 0) {
            ToastUtil.showMessage(mContext, "请输入提现金额");
        } else if (amount(mYue) >= 0 && amount(money) > amount(mYue)) {
            ToastUtil.showMessage(mContext, "余额不足");
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage(mContext, "请输入真实姓名");
        } else if (tixianTaskId == -1) {
            // The amount is sent as typed, not as the parsed number.
            TiXianTask task = new TiXianTask(money, name, mFrom);
            task.addListener(tixianListener);
            tixianTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    /** The amount in a text, or -1 when it holds none. */
    static double amount(String text) {
        // A null text throws NullPointerException and a bad one throws NumberFormatException; both
        // are caught as RuntimeException and give -1.
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private TaskEventListener tixianListener = new ShowToastTaskEventListener(this) {

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == tixianTaskId) {
                // The form closes once the success screen opens.
                tixianTaskId = -1;
                Intent intent = new Intent(mContext, ChuangJianChengGongActivity.class);
                intent.putExtra("FROM", "TIXIAN");
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // Only the pending id is cleared, so the same inputs can be sent again.
            if (taskId == tixianTaskId) {
                tixianTaskId = -1;
            }
        }
    };
}
