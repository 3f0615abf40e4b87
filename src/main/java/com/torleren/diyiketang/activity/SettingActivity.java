/*
 * Handles the settings screen, where one click handler routes the back, password, phone binding,
 * agreement, cache, update and logout entries. The cache size comes from
 * MyFragment.getTotalCacheSize and is shown in the clear-cache label. Clearing the cache hands
 * each folder in CACHE_FOLDERS to MyFragment.delAllFile before the label is read again. The update
 * check runs CheckUpdateTask with a SettingListener and compares the server version with the
 * installed versionName. Logout, after a confirmation dialog, clears local login and chat state,
 * queues LogoutTask and returns to the login screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.VersionResponse;
import com.torleren.diyiketang.fragment.MyFragment;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.hxsdk.DemoDBManager;
import com.torleren.diyiketang.task.CheckUpdateTask;
import com.torleren.diyiketang.task.LogoutTask;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.VersionUpdateDialog;

import java.io.File;

/**
 * Settings: password, phone binding, agreement, cache, version check and logout.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private static final int BIND_PHONE_REQUEST = 1;
	/** The folders MyFragment sums in getTotalCacheSize. */
	private static final String[] CACHE_FOLDERS = {"diyiketang/cache", "diyiketang/apk", "diyiketang/img"};
	private TextView phoneText, cacheText, versionText;
	private String currentVersion;
	/**
	 * Id of the pending update check, or -1 when none is pending. While it is set, further clicks
	 * on update start nothing.
	 */
	private int checkTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		phoneText = (TextView) findViewById(R.id.phone);
		cacheText = (TextView) findViewById(R.id.clear_btn);
		versionText = (TextView) findViewById(R.id.update);
		int[] ids = {R.id.back, R.id.updatepsw_xin, R.id.phone_layout, R.id.xieyi, R.id.clear_btn, R.id.update, R.id.out_login};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		try {
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package leaves the version empty, so any non-empty server version then
			// counts as different.
			currentVersion = "";
		}
		versionText.setText("检查更新（当前版本 " + currentVersion + "）");
		EatShowUserInfo user = getEatShowApp().getmUserInfo();
		// Without a stored user or phone number, the layout's own text for the phone stays.
		if (user != null && !TextUtils.isEmpty(user.getPhoneNum())) {
			phoneText.setText(user.getPhoneNum());
		}
		showCacheSize();
	}

	private void showCacheSize() {
		try {
			cacheText.setText("清除缓存（" + MyFragment.getTotalCacheSize(mContext) + "）");
		} catch (Exception e) {
			cacheText.setText("清除缓存");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.updatepsw_xin:
			startActivity(new Intent(mContext, UpdatePasswordActivity.class));
			break;
		case R.id.phone_layout:
			startActivityForResult(new Intent(mContext, BangDingPhoneActivity.class), BIND_PHONE_REQUEST);
			break;
		case R.id.xieyi:
			startActivity(new Intent(mContext, XieYiActivity.class));
			break;
		case R.id.clear_btn:
			for (String folder : CACHE_FOLDERS) {
				File file = EatShowSetting.getInstance(mContext).getDataFolder(folder);
				// Each folder is handed to MyFragment.delAllFile, and the label is refreshed right
				// after so it reflects what remains.
				MyFragment.delAllFile(file.getAbsolutePath());
			}
			ToastUtil.showMessage(mContext, R.string.clear_cache_success);
			showCacheSize();
			break;
		case R.id.update:
			if (checkTaskId == -1) {
				CheckUpdateTask task = new CheckUpdateTask();
				task.addListener(new SettingListener(mContext));
				checkTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
			break;
		case R.id.out_login:
			DialogUtil.createDialog(mContext, -1, getString(R.string.prompt), getString(R.string.exit_app),
					getString(R.string.ok), getString(R.string.cancle), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logout();
						}
					}, null);
			break;
		default:
			break;
		}
	}

	/** The full logout BandDingActivity does. */
	private void logout() {
		// Local state is cleared first: saved credentials, the in-memory user, the chat session,
		// its database and the app cache.
		LoginActivity.saveLogin(mContext, null, null);
		getEatShowApp().setmUserInfo(null);
		EMChatManager.getInstance().logout();
		DemoDBManager.getInstance().closeDB();
		EatShowApp.getACache().clear();
		// The server logout is queued without a listener, so its result is neither awaited nor
		// checked.
		getEatShowApp().getTaskManager().addTask(new LogoutTask());
		// The login screen is started before finishAllActivity closes the rest.
		startActivity(new Intent(mContext, LoginNewActivity.class));
		getEatShowApp().finishAllActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful bind that returns data updates the shown number, which is read from
		// the "PHONE" extra.
		if (requestCode == BIND_PHONE_REQUEST && resultCode == RESULT_OK && data != null) {
			phoneText.setText(data.getStringExtra("PHONE"));
		}
	}

	/**
	 * An inner class, so it can read checkTaskId and currentVersion. A new instance is made for
	 * each check.
	 */
	class SettingListener extends ShowToastTaskEventListener {
		public SettingListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId != checkTaskId) {
				return;
			}
			checkTaskId = -1;
			String vno = null;
			if (data != null) {
				// The data is expected to be a fastjson JSONObject; it is turned back into text
				// and mapped onto VersionResponse.
				VersionResponse resp = JSON.parseObject(((JSONObject) data).toString(), VersionResponse.class);
				if (resp != null && resp.versionmodel != null) {
					vno = resp.versionmodel.vno;
				}
			}
			// Versions are compared as text, so any difference opens the dialog. A server "1.2.0"
			// against an installed "1.1.0" shows it, while an equal or missing vno shows the
			// up-to-date toast.
			if (!TextUtils.isEmpty(vno) && !vno.equals(currentVersion)) {
				new VersionUpdateDialog(mContext, vno).show();
			} else {
				ToastUtil.showMessage(mContext, "已是最新版本");
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == checkTaskId) {
				// Clearing the id lets the next click retry.
				checkTaskId = -1;
			}
		}
	}
}
