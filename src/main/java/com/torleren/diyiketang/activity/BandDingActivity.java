/*
 * Makes the signed-in user bind a phone number before continuing. The user enters a number,
 * requests an SMS code, then submits that code. The input checks store the phone and code in
 * fields that the two task-queuing methods read, so each check must run before its request. Both
 * requests report to one listener, which tells them apart by the stored task ids. A successful
 * bind sets the flag read by the back-key handler and closes the screen. A 90-second countdown
 * locks the code button, and a separate link signs the user out completely.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.hxsdk.DemoDBManager;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.BangDingShouJiTask;
import com.torleren.diyiketang.task.GetVerifyCodeTask;
import com.torleren.diyiketang.task.LogoutTask;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.NetworkUtils;
import com.torleren.diyiketang.util.ToastUtil;

public class BandDingActivity extends BaseActivity {

	private Context mContext;
	private String mPhone;
	private String mCode; 
	
	private EditText phone_num;//电话
	private EditText yanzhengma;//验证码
	private TextView codeButton;//获取验证码
	/**
	 * Counts down 90 s in 1 s ticks once a code is requested. It is cancelled in onDestroy so its
	 * callbacks stop touching the views after the screen is gone.
	 */
	private TimeCount time;
	private Button next_step;
	private TextView out_login;
	
	/**
	 * Task-manager ids of the pending code and bind requests, or -1 when none is pending; the
	 * listener compares incoming task ids against them.
	 */
	private int getCodeTaskId = -1;
	private int bindTaskId = -1;
	
	/**
	 * Accepts 11 digits starting with 1 whose second digit is 3, 4, 5, 7 or 8: 13812345678 passes,
	 * 12812345678 fails.
	 */
	private static final String PHONE_REGEX = "1[34578]\\d{9}";
	/**
	 * Set to true only after a successful bind; onKeyDown reads it.
	 */
	private boolean flag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_band_ding);
		mContext = this;
		time = new TimeCount(90000, 1000);
		
		initUI();
	}
	
	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
	}
	
	private void initUI() {
	
		phone_num = (EditText) findViewById(R.id.phone_num);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		codeButton =  (TextView) findViewById(R.id.code_button);
		next_step = (Button) findViewById(R.id.next_step);
		out_login = (TextView) findViewById(R.id.out_login);
		// Sign-out clears the saved login and third-party account settings, drops the in-memory
		// user, logs out of the chat SDK, closes its database and clears the local cache. Only
		// then does it queue the server logout, open the login screen and ask the app to finish
		// its activities.
		out_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//清除密码
				EatShowSetting.getInstance(mContext).setLoginName(null);
				EatShowSetting.getInstance(mContext).setLoginPsw(null);
				EatShowSetting.getInstance(mContext).setThirdNickname(null);
				EatShowSetting.getInstance(mContext).setThirdOpenid(null);
				EatShowSetting.getInstance(mContext).setThirdLogo(null);
				EatShowSetting.getInstance(mContext).setThirdType(-1);
				getEatShowApp().setmUserInfo(null);
				//环信退出登陆
				EMChatManager.getInstance().logout();
				DemoDBManager.getInstance().closeDB();// 关闭数据库
				//清除本地数据
				EatShowApp.getACache().clear();
				// The logout task is queued without a listener, so its outcome is not reported on
				// this screen.
				doLogout();
				Intent intent = new Intent(mContext, LoginNewActivity.class);
				startActivity(intent);
				getEatShowApp().finishAllActivity();
			}
		});
		codeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// checkInputBeforeSMS also copies the typed number into mPhone, which getPhoneCode
				// sends.
				if (checkInputBeforeSMS()) {
					getPhoneCode();
				}
			}
		});

		next_step.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// checkInput stores the typed code in mCode. doBangding sends it with the mPhone
				// saved by the last code-button check, so that check must have run first.
				if (checkInput()) {
					doBangding();
				}
			}
		});
	}
	
	private void doLogout(){
		LogoutTask booktask = new LogoutTask();
		getEatShowApp().getTaskManager().addTask(booktask);
	}
	
	private void getPhoneCode() {
		String localIp = NetworkUtils.getLocalIpAddress();
		// The signature is the MD5 digest of the typed number, a constant string and the device's
		// local IP; the same IP is also passed to the task.
		String sigstr = MD5.digest(phone_num.getText().toString() + "SIGN_SECRET_PLACEHOLDER" + localIp);
		GetVerifyCodeTask task = new GetVerifyCodeTask(mPhone,"2",sigstr,localIp);
		task.addListener(new VideoListListner(mContext));
		getCodeTaskId = getEatShowApp().getTaskManager().addTask(task);
		// The button lock starts as soon as the request is queued; handleTaskError unlocks it
		// early if this request fails.
		time.start();
	}
	
	private void doBangding() {
		BangDingShouJiTask task = new BangDingShouJiTask(mPhone, mCode);
		task.addListener(new VideoListListner(mContext));
		bindTaskId = getEatShowApp().getTaskManager().addTask(task);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK
	            && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	// After a successful bind the back key is consumed; before that, a toast asks the user
	    	// to bind a number.
	    	if(flag){
	    		return true;
	    	}else{
	    		ToastUtil.showMessage(mContext,"请绑定手机号");
	    		return false;
	    	}
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private boolean checkInput() {
		boolean result = true;
		mCode = yanzhengma.getText().toString();
		if (TextUtils.isEmpty(mCode) 
				|| mCode.length() != 6) {
			result = false;
			ToastUtil.showMessage(mContext, R.string.no_code);
		}
		return result;
	}
	
	private boolean checkInputBeforeSMS() {
		boolean result = true;
		mPhone = phone_num.getText().toString();
		if (TextUtils.isEmpty(mPhone) 
				|| mPhone.length() != 11 
				|| !mPhone.matches(PHONE_REGEX)) {
			result = false;
			ToastUtil.showMessage(this, R.string.no_phone);
		}
		return result;
	}
	
	/**
	 * Serves both requests. The superclass handlers run first, then these overrides react
	 * according to which stored task id finished.
	 */
	class VideoListListner extends ShowToastTaskEventListener{

		public VideoListListner(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// Only the bind request's completion closes the screen; a finished code request falls
			// through. Resetting bindTaskId keeps a repeated callback from acting twice.
			if (taskId != getCodeTaskId && bindTaskId == taskId) {
				ToastUtil.showMessage(mContext, "绑定成功");
				bindTaskId = -1;
				flag=true;
				finish();
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// A failed code request unlocks the button at once instead of waiting out the 90 s.
			if (taskId == getCodeTaskId) {
				time.cancelTime();
			} else if (taskId == bindTaskId) {
				ToastUtil.showMessage(mContext, "绑定失败");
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
			// The label shows whole seconds left: with 45500 ms remaining, 45500 / 1000 gives 45.
			codeButton.setText(String.format(mContext.getString(R.string.get_vfcode_new), millisUntilFinished / 1000));
		}

		/**
		 * Stops the countdown and restores the button as onFinish would. The time field is the
		 * activity's only TimeCount, so this cancels the object itself.
		 */
		public void cancelTime() {
			time.cancel();
			codeButton.setText(mContext.getString(R.string.get_vfcode));
			codeButton.setClickable(true);
			codeButton.setEnabled(true);
		}
	}
}
