/*
 * Opens a one-to-one chat screen and hosts a ChatFragment, passing it the launching intent's
 * extras unchanged. Before that, it compares the peer's id, nick and avatar from the intent with
 * the locally cached contact. If the intent brings new values, they are saved. If neither the
 * cache nor the intent has both a nick and an avatar, a GetUserInfoTask is queued, and its result
 * is saved and the fragment's list refreshed.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.fragment.ChatFragment;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.hxsdk.DemoDBManager;
import com.torleren.diyiketang.hxsdk.DemoHelper;
import com.torleren.diyiketang.task.GetUserInfoTask;
import com.torleren.diyiketang.util.PalLog;

/**
 * 环信聊天界面
 */
public class ChatActivity extends EaseBaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
	 * destroying an older chat screen does not wipe a newer one's reference.
	 */
	public static ChatActivity activityInstance;
	private EaseChatFragment chatFragment;

	private final String TAG = this.getClass().getSimpleName();
	String toChatUsername;
	String toChatNick;
	String toChatLogo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		activityInstance = this;

		toChatUsername = getIntent().getExtras().getString("userId");
		toChatNick = getIntent().getExtras().getString("userNick");
		toChatLogo = getIntent().getExtras().getString("fromLogo");
		EaseUser user=new EaseUser(toChatUsername);
		user.setNick(toChatNick);
		user.setAvatar(toChatLogo);
		EaseUser cacheUser = DemoDBManager.getInstance().getUser(toChatUsername);
		// Runs only when a cached contact exists and the intent carries a nick or avatar that
		// differs from it. Null intent fields are filled from the cache so saving does not blank
		// them. Example: cache nick "A", avatar "x"; intent nick "B", avatar null; the contact is
		// saved with nick "B" and avatar "x".
		if(cacheUser != null && ((toChatNick != null && !toChatNick.equals(cacheUser.getNick()))
				|| (toChatLogo != null && !toChatLogo.equals(cacheUser.getAvatar())))){
			if(toChatNick == null) user.setNick(cacheUser.getNick());
			if(toChatLogo == null) user.setAvatar(cacheUser.getAvatar());
			DemoHelper.getInstance().saveContact(user);
		}else if((cacheUser == null || cacheUser.getNick() == null || cacheUser.getAvatar() == null)
				&& (toChatNick == null || toChatLogo == null)){
			// 本地缓存缺少昵称或头像时，从服务器获取用户信息
			doGetUserInfo(toChatUsername);
		}


		// The fragment gets the whole extras bundle, so it sees the same "userId", "userNick" and
		// "fromLogo" keys read above.
		chatFragment = new ChatFragment();
		//传入参数
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

	}

	private void doGetUserInfo(final String from){
		GetUserInfoTask task = new GetUserInfoTask(from);
		task.addListener(new ShowToastTaskEventListener(this){
			@Override
			public void handleTaskCompleted(int taskId, int result, Object data) {
				super.handleTaskCompleted(taskId, result, data);
				if(data != null){
					EatShowUserInfo info = (EatShowUserInfo)data;
					if(info != null){
						String nick = info.getNickName();
						String userLogo = info.getUserLogo();
						EaseUser user=new EaseUser(from);
						user.setNick(nick);
						user.setAvatar(userLogo);
						// The cache is read again at completion rather than reusing the copy from
						// onCreate. TextUtils.equals below treats two nulls as equal, so missing
						// fields on both sides count as unchanged.
						EaseUser cacheUser = DemoDBManager.getInstance().getUser(from);
						// A new or changed contact is saved and the list refreshed so the new nick
						// and avatar show.
						if(cacheUser == null ||
								(!TextUtils.equals(nick, cacheUser.getNick())
										|| !TextUtils.equals(userLogo, cacheUser.getAvatar()))){
							DemoHelper.getInstance().saveContact(user);
							PalLog.e(TAG,"聊天用户保存成功");
							((ChatFragment)chatFragment).refreshList();
						}else{
							PalLog.e(TAG ,"用户已存在");
						}
					}
				}
			}

			@Override
			public void handleTaskError(int taskId, int errorCode, String errorMsg) {
				super.handleTaskError(taskId, errorCode, errorMsg);
			}
		});
		EatShowApp.getInstance().getTaskManager().addTask(task);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this)
			activityInstance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The same peer keeps this screen. A different or missing "userId" makes equals return
		// false, and this screen is finished and a new one started with the incoming intent, so
		// the fragment is rebuilt for the other chat.
		String username = intent.getStringExtra("userId");
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// The fragment alone decides what back does; super is not called here.
		chatFragment.onBackPressed();
	}

	public String getToChatUsername(){
		return toChatUsername;
	}
}
