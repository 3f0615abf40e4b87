/*
 * Receives the new-message broadcast and fetches the sender's profile on a worker thread. It
 * stores the profile as a contact when the sender is unknown or the profile has changed. onReceive
 * starts a thread that prepares a Looper and calls doGetUserInfo, which queues a GetUserInfoTask.
 * That task's listener quits the same Looper on completion or on error, which ends the thread.
 * After a contact is saved, a NEWMESSAGE_REFRESH_ACTION broadcast is sent so that listeners can
 * redraw.
 */
package com.torleren.diyiketang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.easeui.domain.EaseUser;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.hxsdk.DemoDBManager;
import com.torleren.diyiketang.hxsdk.DemoHelper;
import com.torleren.diyiketang.task.GetUserInfoTask;
import com.torleren.diyiketang.util.PalLog;

public class NewMessageReceive extends BroadcastReceiver {
	private static final String TAG = "接受消息广播";
	private int getUserInfoTaskId = -1;
	public static final String NEWMESSAGE_ACTION = "new_message_receive_action";
	public static final String NEWMESSAGE_REFRESH_ACTION = "new_message_refresh_action";
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		PalLog.e(TAG, "开始");
		if(intent != null){
			if(intent.getAction().equals(NEWMESSAGE_ACTION)){
				final String from = intent.getStringExtra("from");
				if(from != null){
					// Only runs when the broadcast carries a "from" extra; a dedicated thread is
					// used so the lookup and its wait stay off the receiver's thread.
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Looper.loop blocks until one of the listener callbacks calls quit,
							// so the thread stays alive for exactly one task round-trip.
							Looper.prepare();
							doGetUserInfo(mContext, from);
							Looper.loop();
						}
					});
					thread.start();
				}
			}
		}

	}
	private void doGetUserInfo(Context context, final String from) {
		GetUserInfoTask task = new GetUserInfoTask(from);
		// Captured on the worker thread so that the callbacks, whenever they run, quit this
		// thread's loop and not the caller's.
		final Looper looper = Looper.myLooper();
		task.addListener(new ShowToastTaskEventListener(context){

			@Override
			public void handleTaskCompleted(int taskId, int result, Object data) {
				super.handleTaskCompleted(taskId, result, data);
				if(looper != null){
					looper.quit();
				}
				// A null result still quits the loop above but leaves the stored contact
				// untouched.
				if(data != null){
					EatShowUserInfo info = (EatShowUserInfo) data;
					if(info == null){
						return;
					}
					String nick = info.getNickName();
					String userLogo = info.getUserLogo();
					EaseUser user = new EaseUser(from);
					user.setNick(nick);
					user.setAvatar(userLogo);
					EaseUser easeUser =DemoDBManager.getInstance().getUser(from);
					// An unknown sender, or a changed contact, is saved and broadcast.
					if(easeUser == null || (!TextUtils.equals(nick, easeUser.getNick()) || !TextUtils.equals(userLogo, easeUser.getAvatar()))){
						// The fresh EaseUser holds only the sender id, nickname and avatar from
						// the server response.
						DemoHelper.getInstance().saveContact(user);
						PalLog.e(TAG, "保存用户成功");
						Intent intent = new Intent(NEWMESSAGE_REFRESH_ACTION);
						mContext.sendBroadcast(intent);
					}else{
						PalLog.e(TAG, "用户已存在");
					}
					
				}
			}

			@Override
			public void handleTaskError(int taskId, int errorCode, String errorMsg) {
				super.handleTaskError(taskId, errorCode, errorMsg);
				if(looper != null){
					looper.quit();
				}

			}
			
		});
		getUserInfoTaskId = EatShowApp.getInstance().getTaskManager().addTask(task);
	}

}
