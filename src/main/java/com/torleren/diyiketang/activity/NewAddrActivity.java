/*
 * Form for adding a delivery address. The confirm button runs checkInput, which reads the three
 * fields into member strings and checks them; only if all pass does doCreate send a NewAddressTask
 * built from those strings. On success the listener shows a toast and closes the screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.NewAddressTask;
import com.torleren.diyiketang.util.ToastUtil;

/**
 * 添加新地址页
 */
public class NewAddrActivity extends BaseActivity {

	private static final int PHONE_LENGTH = 11;
	/**
	 * Whole-string match of 11 digits starting with 1 and a second digit of 3, 4, 5, 7 or 8:
	 * "13812345678" passes, "12812345678" fails.
	 */
	private static final String PHONE_REGEX = "1[34578]\\d{9}";

	private EditText mNameEdit;
	private EditText mPhoneEdit;
	private EditText mAddrEdit;
	private Button sureBtn;
	private TextView mback;
	private Context mContext;

	/**
	 * Filled by checkInput and read by doCreate, so doCreate must run after a passing checkInput.
	 */
	private String nameString, phoneString, addrString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_address);
		mContext = this;
		initView();
	}

	private void initView() {
		mNameEdit = (EditText) findViewById(R.id.name_edit);
		mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
		mAddrEdit = (EditText) findViewById(R.id.addr_edit);
		sureBtn = (Button) findViewById(R.id.sure_btn);
		mback = (TextView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing is sent when a field fails validation; the user stays on the form.
				if (checkInput()) {
					doCreate();
				}
			}
		});
	}

	private void doCreate() {
		NewAddressTask task = new NewAddressTask(nameString, addrString,
				phoneString);
		task.addListener(createTaskListner);
		getEatShowApp().getTaskManager().addTask(task);
	}

	/**
	 * Checks name, then phone, then address, and shows a toast only for the first failure,
	 * returning false; true means all three passed.
	 */
	private boolean checkInput() {
		boolean ret = false;
		nameString = mNameEdit.getText().toString();
		phoneString = mPhoneEdit.getText().toString();
		addrString = mAddrEdit.getText().toString();

		if (TextUtils.isEmpty(nameString)) {
			Toast.makeText(mContext, "请先输入收货人真实姓名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phoneString)
				|| phoneString.length() != PHONE_LENGTH
				|| !phoneString.matches(PHONE_REGEX)) {
			Toast.makeText(mContext, R.string.no_phone, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(addrString)) {
			Toast.makeText(mContext, "请先输入收货人真实收货地址", Toast.LENGTH_SHORT)
					.show();
		} else {
			ret = true;
		}
		return ret;
	}

	private TaskEventListener createTaskListner = new ShowToastTaskEventListener(
			NewAddrActivity.this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// The screen closes only on success; on error it stays open so the user can submit
			// again.
			ToastUtil.showMessage(mContext, "新建收货地址成功");
			finish();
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

}
