/*
 * Logs in with a phone number and an MD5-hashed password through LoginTask, and on success saves
 * both for later auto-login. The static saveLogin and onLoginSuccess are shared with the guide and
 * loading screens, so every login path ends the same way. onLoginSuccess makes the user the app's
 * current user, starts the chat login, sets the push alias and tags, stores the avatar and
 * nickname for chat, and replaces the calling screen with MainActivity.
 */
package com.torleren.diyiketang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.hxsdk.PreferenceManager;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.LoginTask;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ToastUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Phone and password login. The password goes out as its MD5, the form LoadingActivity's
 * auto-login sends again from the saved setting.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEdit, pswEdit;
	private String mPhone, mPsw;
	/**
	 * -1 means no login is running; further login taps are ignored until the reply or an error
	 * resets it.
	 */
	private int loginTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		pswEdit = (EditText) findViewById(R.id.password_edit);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.forget_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_btn:
			// The phone is trimmed but the password is taken exactly as typed.
			mPhone = phoneEdit.getText().toString().trim();
			String psw = pswEdit.getText().toString();
			if (TextUtils.isEmpty(mPhone)) {
				ToastUtil.showMessage(mContext, R.string.no_phone);
			} else if (TextUtils.isEmpty(psw)) {
				ToastUtil.showMessage(mContext, R.string.no_psw);
			} else if (loginTaskId == -1) {
				// Only the digest is kept in mPsw and saved on success; the plain password never
				// leaves this method.
				mPsw = MD5.digest(psw);
				LoginTask task = new LoginTask(mPhone, mPsw);
				task.addListener(new LoginListener(mContext));
				loginTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
			break;
		case R.id.register_btn:
			startActivity(new Intent(mContext, RegisterNewActivity.class));
			break;
		case R.id.forget_btn:
			startActivity(new Intent(mContext, ForgetPswActivity.class));
			break;
		default:
			break;
		}
	}

	class LoginListener extends ShowToastTaskEventListener {
		public LoginListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == loginTaskId) {
				loginTaskId = -1;
				// The credentials are saved only when the reply carries a user, so a completion
				// without data saves nothing and opens nothing.
				if (data != null) {
					saveLogin(mContext, mPhone, mPsw);
					ToastUtil.showMessage(mContext, R.string.login_success);
					onLoginSuccess(LoginActivity.this, (EatShowUserInfo) data, null);
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == loginTaskId) {
				loginTaskId = -1;
				// A failed login also clears any current user, which resets the saved vip flag to
				// 0.
				getEatShowApp().setmUserInfo(null);
			}
		}
	}

	/**
	 * Keeps the phone and MD5 password for the next start's auto-login and forgets any third-party
	 * identity, so the auto-login takes the phone path.
	 */
	static void saveLogin(Context context, String phone, String md5Psw) {
		EatShowSetting setting = EatShowSetting.getInstance(context);
		setting.setLoginName(phone);
		setting.setLoginPsw(md5Psw);
		// Clearing the third-party fields and setting type -1 makes the guide's third-party
		// condition fail, even when the phone fields are null.
		setting.setThirdOpenid(null);
		setting.setThirdNickname(null);
		setting.setThirdLogo(null);
		setting.setThirdType(-1);
	}

	/**
	 * The steps LoadingActivity takes after a login: the user becomes the app's user, logs in to
	 * chat (with hxId, or the user id when null), gets its push alias and tags, and MainActivity
	 * opens in place of the given screen.
	 */
	static void onLoginSuccess(Activity activity, EatShowUserInfo info, String hxId) {
		// Set before anything else, so MainActivity finds the logged-in user when it opens.
		EatShowApp.getInstance().setmUserInfo(info);
		// An empty or null hxId falls back to the user id, so the phone login uses the user id as
		// the chat account.
		String chatId = TextUtils.isEmpty(hxId) ? info.getUserId() : hxId;
		final Activity act = activity;
		// The chat login runs asynchronously with a fixed password, and MainActivity opens without
		// waiting for it; a failure is only logged.
		EMChatManager.getInstance().login(chatId, "123456", new EMCallBack() {
			@Override
			public void onSuccess() {
				// Loading groups and conversations is posted to the calling activity's UI thread.
				act.runOnUiThread(new Runnable() {
					public void run() {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				PalLog.e("LoginActivity", "登陆聊天服务器失败！");
			}
		});
		Context app = activity.getApplicationContext();
		// With a non-empty tag list the tags go with the alias; otherwise only the alias, the user
		// id, is set.
		if (info.getTagList() != null && info.getTagList().size() > 0) {
			// The LinkedHashSet keeps the list's order and drops duplicate tags.
			Set<String> tags = new LinkedHashSet<String>(info.getTagList());
			JPushInterface.setAliasAndTags(app, info.getUserId(), tags, ALIAS_CALLBACK);
		} else {
			JPushInterface.setAlias(app, info.getUserId(), ALIAS_CALLBACK);
		}
		PreferenceManager.getInstance().setCurrentUserAvatar(info.getUserLogo());
		PreferenceManager.getInstance().setCurrentUserNick(info.getNickName());
		// MainActivity is started before the calling screen finishes, so the login or guide screen
		// is not left behind.
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}

	/**
	 * Shared by both push calls, and it only logs the result code.
	 */
	private static final TagAliasCallback ALIAS_CALLBACK = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			PalLog.e("LoginActivity", "JPush alias result " + code);
		}
	};
}
