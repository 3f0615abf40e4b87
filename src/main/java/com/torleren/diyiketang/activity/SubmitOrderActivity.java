/*
 * Collects a consignee's name, phone and address and redeems a good with SubmitOrderTask. In
 * onCreate one AddressListTask is queued, and its answer pre-fills the three fields from the first
 * address. Both tasks report to orderListener, which tells them apart by the stored ids. On
 * success it moves on and closes this screen. On any error only the ids are cleared, so the user
 * can try again.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.AddressInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.AddressListTask;
import com.torleren.diyiketang.task.SubmitOrderTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;

import java.util.List;

/**
 * 确认兑换: redeems the good ("ID", "NAME", "IMAGE", "PRICE") to an address. The fields start
 * with the user's first saved address and can be typed over; success opens DuiHuanSuccessActivity.
 */
public class SubmitOrderActivity extends BaseActivity {

    private EditText mNameEdit, mPhoneEdit, mAddrEdit;
    private String goodsId;
    /**
     * The id of each pending request, or -1. submitTaskId also blocks a second submit while one is
     * pending.
     */
    private int addrTaskId = -1, submitTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("ID");
        String image = intent.getStringExtra("IMAGE");
        ((TextView) findViewById(R.id.goods_name)).setText(intent.getStringExtra("NAME") + "\n"
                + intent.getStringExtra("PRICE"));
        if (!TextUtils.isEmpty(image)) {
            ImageCache.getInstance(mContext).loadBitmapToView((ImageView) findViewById(R.id.goods_img), image, null);
        }
        mNameEdit = (EditText) findViewById(R.id.name_edit);
        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mAddrEdit = (EditText) findViewById(R.id.addr_edit);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The answer is used only for its first entry.
        AddressListTask task = new AddressListTask(1, 1);
        task.addListener(orderListener);
        addrTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    private void submit() {
        String name = mNameEdit.getText().toString();
        String phone = mPhoneEdit.getText().toString();
        String addr = mAddrEdit.getText().toString();
        // All three fields must be non-empty; nothing else is checked before sending.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(addr)) {
            ToastUtil.showMessage(mContext, "请填写收货人、手机号和收货地址");
        } else if (submitTaskId == -1) {
            SubmitOrderTask task = new SubmitOrderTask(goodsId, name, addr, phone);
            task.addListener(orderListener);
            submitTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private TaskEventListener orderListener = new ShowToastTaskEventListener(this) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == addrTaskId) {
                addrTaskId = -1;
                List<AddressInfo> list = (List<AddressInfo>) data;
                // Only empty fields are filled, so nothing typed meanwhile is lost.
                if (list != null && list.size() > 0 && mNameEdit.length() == 0
                        && mPhoneEdit.length() == 0 && mAddrEdit.length() == 0) {
                    // All three values come from the same first address, so they stay consistent.
                    mNameEdit.setText(list.get(0).getAddressUser());
                    mPhoneEdit.setText(list.get(0).getMobile());
                    mAddrEdit.setText(list.get(0).getAddress());
                }
            } else if (taskId == submitTaskId) {
                // This screen is closed after the success screen opens, so back does not return to
                // a form already sent.
                submitTaskId = -1;
                startActivity(new Intent(mContext, DuiHuanSuccessActivity.class));
                finish();
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // Typed values stay in the fields; only the pending id is cleared, which allows
            // another submit.
            if (taskId == addrTaskId) {
                addrTaskId = -1;
            } else if (taskId == submitTaskId) {
                submitTaskId = -1;
            }
        }
    };
}
