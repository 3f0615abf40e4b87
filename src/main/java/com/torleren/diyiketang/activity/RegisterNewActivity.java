/*
 * Registers a phone account and then logs in with the same credentials. The code button checks the
 * phone, asks for an SMS code with a signature and starts a 90-second countdown that keeps the
 * button disabled. The register button checks the fields and sends RegisterTask with the MD5 of
 * the password. RegisterListener chains the steps: when registration completes it queues LoginTask
 * with the stored phone and hash, and when login completes it saves the credentials and follows
 * LoginActivity's success path. Each task id is -1 when idle, which blocks duplicate requests.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.GetVerifyCodeTask;
import com.torleren.diyiketang.task.LoginTask;
import com.torleren.diyiketang.task.RegisterTask;
import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.NetworkUtils;
import com.torleren.diyiketang.util.ToastUtil;

/**
 * Registers with phone, SMS code, nickname and password, then logs in as LoginActivity does.
 */
public class RegisterNewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This means 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more; matches() needs the
	 * whole string, so "13912345678" passes and "12912345678" fails.
	 */
	private static final String PHONE_REGEX = "1[34578]\\d{9}";
	private EditText phoneEdit, codeEdit, nickEdit, pswEdit;
	private TextView codeButton;
	private CheckBox agreeBox;
	/**
	 * checkPhone rewrites mPhone on every call; mPsw is set at registration and reused by the
	 * chained login, so both come from the same attempt.
	 */
	private String mPhone, mPsw;
	private int codeTaskId = -1;
	private int registerTaskId = -1;
	private int loginTaskId = -1;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		codeEdit = (EditText) findViewById(R.id.code_edit);
		nickEdit = (EditText) findViewById(R.id.nickname_edit);
		pswEdit = (EditText) findViewById(R.id.password_edit);
		codeButton = (TextView) findViewById(R.id.code_button);
		agreeBox = (CheckBox) findViewById(R.id.agree);
		codeButton.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.xieyi).setOnClickListener(this);
		// 90000 ms with 1000 ms ticks gives about ninety one-second updates of the button label.
		time = new TimeCount(90000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching the button after the screen is gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.xieyi:
			startActivity(new Intent(mContext, XieYiActivity.class));
			break;
		case R.id.code_button:
			if (checkPhone() && codeTaskId == -1) {
				String ip = NetworkUtils.getLocalIpAddress();
				// The signature is the MD5 of the phone, a fixed string and the local IP joined
				// together, and the same IP is sent beside it.
				String sig = MD5.digest(mPhone + "SIGN_SECRET_PLACEHOLDER" + ip);
				GetVerifyCodeTask task = new GetVerifyCodeTask(mPhone, "0", sig, ip);
				task.addListener(new RegisterListener(mContext));
				codeTaskId = getEatShowApp().getTaskManager().addTask(task);
				// The countdown starts as soon as the request is queued, before the server
				// answers.
				time.start();
			}
			break;
		case R.id.register_btn:
			String code = codeEdit.getText().toString().trim();
			// The nickname is not checked and may be sent empty.
			String nick = nickEdit.getText().toString().trim();
			// The password is not trimmed, so surrounding spaces become part of what is hashed.
			String psw = pswEdit.getText().toString();
			if (!checkPhone()) {
				// checkPhone has already shown its own toast.
				return;
			} else if (TextUtils.isEmpty(code)) {
				ToastUtil.showMessage(mContext, R.string.no_code);
			} else if (TextUtils.isEmpty(psw)) {
				ToastUtil.showMessage(mContext, R.string.no_psw);
			} else if (!agreeBox.isChecked()) {
				ToastUtil.showMessage(mContext, "请先同意用户协议");
			} else if (registerTaskId == -1) {
				// Only the hash is kept in the field and sent; the login step reuses it.
				mPsw = MD5.digest(psw);
				String channel = AppMetaData.getMetaValue(mContext, "UMENG_CHANNEL");
				RegisterTask task = new RegisterTask(mPhone, mPsw, code, nick, false, "0", "", channel);
				task.addListener(new RegisterListener(mContext));
				registerTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
			break;
		default:
			break;
		}
	}

	private boolean checkPhone() {
		mPhone = phoneEdit.getText().toString().trim();
		if (!mPhone.matches(PHONE_REGEX)) {
			ToastUtil.showMessage(mContext, R.string.no_phone);
			return false;
		}
		return true;
	}

	class RegisterListener extends ShowToastTaskEventListener {
		public RegisterListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == codeTaskId) {
				codeTaskId = -1;
			} else if (taskId == registerTaskId) {
				registerTaskId = -1;
				LoginTask task = new LoginTask(mPhone, mPsw);
				task.addListener(new RegisterListener(mContext));
				loginTaskId = getEatShowApp().getTaskManager().addTask(task);
			} else if (taskId == loginTaskId) {
				loginTaskId = -1;
				// Null data means no user came back, so nothing more happens and the screen stays
				// open.
				if (data != null) {
					LoginActivity.saveLogin(mContext, mPhone, mPsw);
					LoginActivity.onLoginSuccess(RegisterNewActivity.this, (EatShowUserInfo) data, null);
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == codeTaskId) {
				codeTaskId = -1;
				// cancel() alone does not call onFinish, so calling it directly restores the label
				// and enables the button, letting the user ask for a code again at once.
				time.cancel();
				time.onFinish();
			} else if (taskId == registerTaskId) {
				registerTaskId = -1;
			} else if (taskId == loginTaskId) {
				loginTaskId = -1;
			}
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeButton.setText(R.string.get_vfcode);
			codeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button off for the whole countdown.
			codeButton.setEnabled(false);
			// Integer division gives whole seconds left, so 45500 ms shows as 45.
			codeButton.setText(String.format(getString(R.string.get_vfcode_new), millisUntilFinished / 1000));
		}
	}
}
