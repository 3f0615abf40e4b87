/*
 * Edits an existing shipping address. The form is prefilled from the intent extras NAME, PHONE,
 * ADDR and ID. On confirm, checkInput copies the three fields into the string members and
 * validates them; only if that passes does doCreate queue an UpdateAddressTask with those strings
 * and the unchanged address id. When the task completes, the listener toasts and closes the
 * screen. checkInput must run before doCreate, because doCreate sends whatever the string members
 * hold.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.UpdateAddressTask;
import com.torleren.diyiketang.util.ToastUtil;

public class EditAddrActivity extends BaseActivity {
    private EditText mNameEdit;
    private EditText mPhoneEdit;
    private EditText mAddrEdit;
    private String nameString;
    private String phoneString;
    private String addrString;
    private String addrId;
    private Context mContext;
    private Button sureBtn;

    /**
     * Length check applied before the pattern check in checkInput.
     */
    private static final int PHONE_LENGTH = 11;
    /**
     * Matches 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. For example,
     * "13812345678" passes and "12812345678" fails on the second digit.
     */
    private static final String PHONE_REGEX = "1[34578]\\d{9}";// 正则表达式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_address);
        mContext = this;
        initView();
    }

    /**
     * Reads the prefill values and the address id from the intent. The id is never shown and is
     * only passed on to the update task.
     */
    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            nameString = intent.getStringExtra("NAME");
            phoneString = intent.getStringExtra("PHONE");
            addrString = intent.getStringExtra("ADDR");
            addrId = intent.getStringExtra("ID");
        }
        mNameEdit = (EditText) findViewById(R.id.name_edit);
        mNameEdit.setText(nameString);
        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mPhoneEdit.setText(phoneString);
        mAddrEdit = (EditText) findViewById(R.id.addr_edit);
        mAddrEdit.setText(addrString);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkInput()) {
                    doCreate();
                }
            }
        });
    }

    /**
     * The task id is not kept, because this listener serves only this one task.
     */
    private void doCreate() {
        UpdateAddressTask task = new UpdateAddressTask(addrId, nameString, addrString, phoneString);
        task.addListener(createTaskListner);
        getEatShowApp().getTaskManager().addTask(task);
    }

    /**
     * Any completion, whatever its result code, shows the success toast and closes the screen;
     * errors get only the base listener's handling.
     */
    private TaskEventListener createTaskListner = new ShowToastTaskEventListener(this) {
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            ToastUtil.showMessage(mContext, "新建收货地址成功");
            EditAddrActivity.this.finish();
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }
    };

    /**
     * Checks name, then phone, then address, and shows a toast for the first failure only. For
     * example, an empty name with a bad phone reports only the name.
     */
    private boolean checkInput() {
        boolean canPost = false;
        nameString = mNameEdit.getText().toString();
        phoneString = mPhoneEdit.getText().toString();
        addrString = mAddrEdit.getText().toString();
        if (TextUtils.isEmpty(nameString)) {
            Toast.makeText(mContext, "请先输入收货人真实姓名", Toast.LENGTH_SHORT).show();
        } else {
            // The phone must be non-empty, exactly 11 characters long and match PHONE_REGEX;
            // failing any one of these shows the same message.
            if (TextUtils.isEmpty(phoneString) || (phoneString.length() != PHONE_LENGTH)
                    || (!phoneString.matches(PHONE_REGEX))) {
                Toast.makeText(mContext, R.string.no_phone, Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(addrString)) {
                    Toast.makeText(mContext, "请先输入收货人真实收货地址", Toast.LENGTH_SHORT).show();
                } else {
                    canPost = true;
                }
            }

        }
        return canPost;
    }
}
