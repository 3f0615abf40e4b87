/*
 * Lets a user bind a phone number from inside the app: a validated number requests an SMS code,
 * and a six-character code submits the bind. Both requests share one listener, which tells replies
 * apart by the stored task ids. On a successful bind, the in-memory user's phone is updated and
 * the number is returned to the caller as the PHONE extra with RESULT_OK. A 90-second countdown
 * disables the code button between requests.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.BangDingShouJiTask;
import com.torleren.diyiketang.task.GetVerifyCodeTask;
import com.torleren.diyiketang.util.NetworkUtils;
import com.torleren.diyiketang.util.ToastUtil;

public class BangDingPhoneActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "ForgetPswActivity";
	private Context mContext;
	private String mPhone;
	private String mCode; 
	private int initId;
	private String localPsw;
	
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button codeButton;
	private Button sureButton;
	private TextView back;
	private TimeCount time;
	private int getCodeTaskId = -1;
	/**
	 * Task ids of the pending code and bind requests, or -1; the listener compares replies against
	 * them.
	 */
	private int bindTaskId = -1;
	
	/**
	 * 15912345678 passes; 16912345678 fails because 6 is not an allowed second digit.
	 */
	private static final String PHONE_REGEX = "1[34578]\\d{9}";
	private static final int PHONE_LENGTH = 11;
	private static final int CODE_LENGTH = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdingphone);
		time = new TimeCount(90000, 1000);
		mContext = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
	}
	
	private void initView() {
		phoneEdit = (EditText) findViewById(R.id.bangding_phone);
		codeEdit = (EditText) findViewById(R.id.bangding_code);
		codeButton = (Button) findViewById(R.id.forget_code_button);
		sureButton = (Button) findViewById(R.id.bangding_btn);
		back = (TextView)findViewById(R.id.back);
		
		back.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// One handler serves all three views, dispatched by view id.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.forget_code_button:
			// The check stores the number in mPhone, which both requests later send.
			if (checkInputBeforeSMS()) {
				getPhoneCode();
			}
			break;
		case R.id.bangding_btn:
			if (checkInput()) {
				doBangding();
			}
			break;
		}
	}

	private void getPhoneCode() {
		String localIp = NetworkUtils.getLocalIpAddress();
		// Signs the typed number plus a constant string and the local IP with MD5; the same IP is
		// passed to the task.
		String sigstr = MD5.digest(phoneEdit.getText().toString() + "SIGN_SECRET_PLACEHOLDER" + localIp);
		GetVerifyCodeTask task = new GetVerifyCodeTask(mPhone,"2",sigstr,localIp);
		task.addListener(new ForgetPswTaskEventListener(mContext));
		getCodeTaskId = getEatShowApp().getTaskManager().addTask(task);
		// The countdown starts when the request is queued. It is cancelled if the request
		// fails or the screen is destroyed.
		time.start();
	}
	
	private void doBangding() {
		// Relies on the mPhone saved by the last code-button check and the mCode saved by
		// checkInput.
		BangDingShouJiTask task = new BangDingShouJiTask(mPhone, mCode);
		task.addListener(new ForgetPswTaskEventListener(mContext));
		bindTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	private boolean checkInputBeforeSMS() {
		boolean result = true;
		mPhone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(mPhone) 
				|| mPhone.length() != PHONE_LENGTH 
				|| !mPhone.matches(PHONE_REGEX)) {
			result = false;
			Toast.makeText(mContext, R.string.no_phone, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	private boolean checkInput() {
		boolean result = true;
		mCode = codeEdit.getText().toString();
		if (TextUtils.isEmpty(mCode) 
				|| mCode.length() != CODE_LENGTH) {
			result = false;
			Toast.makeText(mContext, R.string.no_code, Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	class ForgetPswTaskEventListener extends ShowToastTaskEventListener {
		
		public ForgetPswTaskEventListener(Context context) {
			super(context);
		}
		
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (bindTaskId == taskId) {
				ToastUtil.showMessage(BangDingPhoneActivity.this, "绑定成功");
				bindTaskId = -1;
				// The user object is updated only when someone is signed in; the number is
				// returned to the caller either way.
				if(getEatShowApp().getmUserInfo() != null){
					getEatShowApp().getmUserInfo().setPhoneNum(mPhone);
				}
				Intent intent = new Intent();
				intent.putExtra("PHONE", mPhone);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Only a failed code request gets extra handling: its id is cleared and the button
			// unlocks at once. A failed bind gets only the superclass handling.
			if (taskId == getCodeTaskId) {
				getCodeTaskId = -1;
				time.cancelTime();
			}
		}
		
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeButton.setText(mContext.getString(R.string.get_vfcode));
			codeButton.setClickable(true);
			codeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			codeButton.setClickable(false);
			codeButton.setEnabled(false);
			// Shows whole seconds left, for example 89 at 89400 ms remaining.
			codeButton.setText(String.format(mContext.getString(R.string.get_vfcode_new), millisUntilFinished / 1000));
		}

		/**
		 * Used when the code request fails, to stop early and restore the button exactly as
		 * onFinish does.
		 */
		public void cancelTime() {
			time.cancel();
			codeButton.setText(mContext.getString(R.string.get_vfcode));
			codeButton.setClickable(true);
			codeButton.setEnabled(true);
		}
	}
}
