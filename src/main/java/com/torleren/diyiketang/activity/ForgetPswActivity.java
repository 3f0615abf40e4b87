/*
 * Resets a password through an SMS verification code. The code button validates the phone number,
 * queues GetVerifyCodeTask and starts a 90 second countdown that keeps the button disabled. The
 * confirm button validates the phone, password and code, then queues ForgetPswTask with the hashed
 * password. On success the phone and hashed password are saved as login credentials and the screen
 * closes, while a failed code request stops the countdown and enables the button again. Both tasks
 * report through separate instances of the inner listener, which tell the results apart by the
 * stored task ids.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.ForgetPswTask;
import com.torleren.diyiketang.task.GetVerifyCodeTask;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.NetworkUtils;
import com.torleren.diyiketang.util.ToastUtil;

public class ForgetPswActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = ForgetPswActivity.class.getSimpleName();

	private Button sureButton;
	private TextView codeButton;
	private TextView back;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText pswEdit;
	private Context mContext;

	private int getCodeTaskId = -1;
	private int forgetPswTaskId = -1;

	private String mPhone;
	private String localPsw;
	private String mCode;
	private String mPsw;

	private int initId;
	/**
	 * A leading 1, then one of 3, 4, 5, 7 or 8, then nine digits, 11 characters in all; for
	 * example 13812345678 matches, and 12812345678 fails on its second digit.
	 */
	private static final String PHONE_REGEX = "1[34578]\\d{9}";
	private static final int PHONE_LENGTH = 11;
	private static final int CODE_LENGTH = 6;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.forgetpsw);
		// The total is 90000 ms with a tick every 1000 ms, so the button counts down from about 90
		// seconds.
		time = new TimeCount(90000, 1000);
		mContext = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its ticks do not keep updating the button after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	private void initView() {
		phoneEdit = (EditText) findViewById(R.id.forget_phone);
		codeEdit = (EditText) findViewById(R.id.forget_code);
		pswEdit = (EditText) findViewById(R.id.forget_newpsw);
		pswEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		codeButton = (TextView) findViewById(R.id.forget_code_button);
		sureButton = (Button) findViewById(R.id.forget_btn);
		back = (TextView) findViewById(R.id.back);

		back.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.forget_code_button:
			if (checkInputBeforeSMS()) {
				getPhoneCode();
			}
			break;
		case R.id.forget_btn:
			if (checkInput()) {
				forgetPswTask();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Relies on mPhone having been set by checkInputBeforeSMS. The identifier is the MD5 digest of
	 * the typed phone, a fixed string and the local IP address, and the IP is also sent on its
	 * own.
	 */
	private void getPhoneCode() {
		String ip = NetworkUtils.getLocalIpAddress();
		String iden = MD5.digest(phoneEdit.getText().toString()
				+ "MD5_SALT_PLACEHOLDER" + ip);
		GetVerifyCodeTask task = new GetVerifyCodeTask(mPhone, "1", iden, ip);
		task.addListener(new ForgetPswTaskEventListener(mContext));
		getCodeTaskId = getEatShowApp().getTaskManager().addTask(task);
		// The countdown starts as soon as the request is queued, not when it succeeds;
		// handleTaskError undoes it if the request fails.
		time.start();
	}

	private void forgetPswTask() {
		ForgetPswTask task = new ForgetPswTask(mPhone, mPsw, mCode);
		task.addListener(new ForgetPswTaskEventListener(mContext));
		forgetPswTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	private boolean checkInputBeforeSMS() {
		boolean resultBoolean = false;
		mPhone = phoneEdit.getText().toString();

		if (TextUtils.isEmpty(mPhone) || mPhone.length() != PHONE_LENGTH
				|| !mPhone.matches(PHONE_REGEX)) {
			Toast.makeText(mContext, R.string.no_phone, Toast.LENGTH_SHORT)
					.show();
		} else {
			resultBoolean = true;
		}
		return resultBoolean;
	}

	/**
	 * Checks the phone, then the password, then the code, showing one toast for the first failure.
	 * mCode and mPsw are set before the checks, and mPsw holds the digest of the password field,
	 * not the plain text.
	 */
	private boolean checkInput() {
		boolean resultBoolean = false;
		mCode = codeEdit.getText().toString();
		mPsw = MD5.digest(pswEdit.getText().toString());
		if (checkInputBeforeSMS()) {
			resultBoolean = true;
			if (TextUtils.isEmpty(pswEdit.getText())) {
				resultBoolean = false;
				Toast.makeText(mContext, R.string.no_psw, Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(mCode) || mCode.length() != CODE_LENGTH) {
				resultBoolean = false;
				Toast.makeText(mContext, R.string.no_code, Toast.LENGTH_SHORT)
						.show();
			}
		}
		return resultBoolean;
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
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
			// Integer division truncates, so 89500 ms remaining shows as 89.
			codeButton.setText(String.format(mContext
					.getString(R.string.get_vfcode_new), millisUntilFinished / 1000));
		}

		/**
		 * Called from the error handler; it cancels through the activity's timer field, which
		 * holds this same instance, and restores the button at once instead of waiting for
		 * onFinish.
		 */
		public void cancelTime() {
			time.cancel();
			codeButton.setText(mContext.getString(R.string.get_vfcode));
			codeButton.setClickable(true);
			codeButton.setEnabled(true);
		}
	}

	class ForgetPswTaskEventListener extends ShowToastTaskEventListener {

		public ForgetPswTaskEventListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == forgetPswTaskId) {
				forgetPswTaskId = -1;
				// Saves the digest held in mPsw, so the stored credentials match what was sent to
				// ForgetPswTask.
				EatShowSetting.getInstance(mContext).setLoginName(mPhone);
				EatShowSetting.getInstance(mContext).setLoginPsw(mPsw);
				ToastUtil.showMessage(mContext, R.string.update_psw);
				finish();
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == getCodeTaskId) {
				getCodeTaskId = -1;
				time.cancelTime();
			}
		}

	}
}
