/*
 * Runs the splash screen: it requests a launch advertisement, shows a four-second countdown, then
 * sends the user to the guide pages, an automatic login, or the login screen. When the ad task
 * completes or fails, goGuide is called, and it waits two more seconds before routing unless the
 * skip label or a clickable ad has already set skipped. Routing reads credentials cached from
 * EatShowSetting in onCreate: a saved name and password start a LoginTask, or else saved
 * third-party details start a ThirdLoginTask. One listener class handles all three tasks by
 * matching the returned task id against mTaskId, openTaskID and adtaskId. A successful login
 * stores the user, logs into the chat server, registers push alias and tags, and opens
 * MainActivity with the launch extras.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.hxsdk.PreferenceManager;
import com.torleren.diyiketang.task.AdvertisementTask;
import com.torleren.diyiketang.task.LoginTask;
import com.torleren.diyiketang.task.ThirdLoginTask;
import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.JpushUtil;
import com.torleren.diyiketang.util.PalLog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LoadingActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "LoadingActivity";
	private Context mContext;
	/**
	 * Id of the pending password login task, or -1 when none; startTask only queues a new one
	 * while it is -1, and the listener resets it on completion or error.
	 */
	private int mTaskId = -1;
	/**
	 * Id of the pending third-party login task, or -1 when none.
	 */
	private int openTaskID = -1;
	private String loginName, loginPsw, openidString, nicknameString,
			thirdIconUrl, appVersion, currentVersion;// 判断是否第一次登录的变量
	/**
	 * Third-party login type read from settings; -1 means none and blocks third-party auto-login.
	 */
	private int thirdType = 2;
	private Mycount mycount;
	private TextView tiaoguo, excess_time;
	/**
	 * Login screen intent carrying the launch extras; onClick may replace it with the guide
	 * intent, and handleTaskError and the no-credentials branches start whatever it holds.
	 */
	Intent intent;
	private Intent extraIntent;
	/**
	 * Set by the skip label or an ad click so the delayed routing in goGuide does nothing after
	 * the user has already moved on.
	 */
	private boolean skipped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		mContext = this;
		intent = new Intent(mContext, LoginNewActivity.class);
		// Extras from whatever started this screen are copied into the onward intents so they
		// reach the login or main screen.
		extraIntent = getIntent();
		if (extraIntent != null) {
			intent.putExtras(extraIntent);
		}
		loginName = EatShowSetting.getInstance(mContext).getLoginName();
		loginPsw = EatShowSetting.getInstance(mContext).getLoginPsw();
		openidString = EatShowSetting.getInstance(mContext).getThirdOpenid();
		nicknameString = EatShowSetting.getInstance(mContext)
				.getThirdNickname();
		thirdIconUrl = EatShowSetting.getInstance(mContext).getThirdLogo();
		appVersion = EatShowSetting.getInstance(mContext).getAppVersion();
		thirdType = EatShowSetting.getInstance(mContext).getThirdType();
		// If the package lookup fails, currentVersion stays null, so the version check treats the
		// install as a new version and shows the guide.
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			currentVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		/**
		 * 实现跳过和倒计时
		 */
		tiaoguo = (TextView) findViewById(R.id.tiaoguo);
		tiaoguo.setOnClickListener(this);
		excess_time = (TextView) findViewById(R.id.excess_time);
		adImgeView = (ImageView) findViewById(R.id.ad_img);
		
		// The ad request and countdown start together; the countdown only updates its label, while
		// routing waits for the ad task to finish or fail.
		getAdvertise();
		mycount = new Mycount(4000, 1000);
		mycount.start();
	}

	/**
	 * Queues the ad request and keeps its id in adtaskId so the shared listener can tell its
	 * result apart from the login tasks.
	 */
	private void getAdvertise() {
		AdvertisementTask adTask = new AdvertisementTask("1", "1");
		adTask.addListener(new LoadingTaskEventListener(mContext));
		adtaskId = getEatShowApp().getTaskManager().addTask(adTask);

	}

	/**
	 * Routes after a further 2000 ms delay so the ad stays visible; onClick repeats the same
	 * decision for the skip label. A stored version that is empty or differs from the installed
	 * one, e.g. stored "1.2" with installed "1.3", opens the guide pages; otherwise saved
	 * credentials choose password login, third-party login, or the login screen.
	 */
	private void goGuide(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The skip label or an ad click may already have routed and finished this screen.
				if (skipped) {
					return;
				}
				Intent intentLogin = null;

				if (!TextUtils.isEmpty(appVersion)
						&& appVersion.equals(currentVersion)) {
				} else {
					// 不是同一个版本显示引导页面
					intentLogin = new Intent(mContext, GudiePageActivity.class);
					startActivity(intentLogin);
					finish();
					return;
				}
				// Password login wins when both kinds are saved; third-party login needs openid,
				// nickname, icon and a type other than -1.
				if (!TextUtils.isEmpty(loginName)
						&& !TextUtils.isEmpty(loginPsw)) {
					// 如果用户拥有登录名和密码则启动自动登录
					startTask();
				} else if (!TextUtils.isEmpty(openidString)
						&& !TextUtils.isEmpty(nicknameString)
						&& !TextUtils.isEmpty(thirdIconUrl) && thirdType != -1) {
					// 如果拥有openid，登录名，登录头像，第三方类型也自动进行登录
					thirdLoginTask();
				} else {
					// 用户没有登录
					startActivity(intent);
					finish();
				}


			}
		}, 2000);
	}
	private ImageView adImgeView;
	private int adtaskId = -1;
	private List<AdvertiseInfo> adList = new ArrayList<>();
	/**
	 * Shared by all three tasks; each branch is chosen by comparing the task id with the stored
	 * ids.
	 */
	class LoadingTaskEventListener extends ShowToastTaskEventListener {
		public LoadingTaskEventListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			if (taskId == mTaskId) {
				mTaskId = -1;
				if (null != data) {
					EatShowUserInfo userInfo = (EatShowUserInfo) data;
					// The returned user id replaces openidString because doHXLogin logs into the
					// chat server with that field.
					openidString = userInfo.getUserId();
					thirdIconUrl = userInfo.getUserLogo();
					getEatShowApp().setmUserInfo(userInfo);
					// 自动login
					doHXLogin();
					// Alias and tags are set only when the user has at least one tag; the list is
					// copied into an insertion-ordered set because the push call takes a Set.
					if(userInfo.getTagList()!=null&&userInfo.getTagList().size()>0){
						Set<String> tagList = new LinkedHashSet<String>(userInfo.getTagList());
						JPushInterface.setAliasAndTags(getApplicationContext(), openidString,
								tagList, mAliasCallback);
					}
					PreferenceManager.getInstance().setCurrentUserAvatar(userInfo.getUserLogo());
					PreferenceManager.getInstance().setCurrentUserNick(userInfo.getNickName());
					Intent mainIntent = new Intent(mContext, MainActivity.class);
					if (null != extraIntent)
						mainIntent.putExtras(extraIntent);

					startActivity(mainIntent);
					finish();
				}
			} else if (taskId == openTaskID) {
				openTaskID = -1;

				if (null != data) {
					EatShowUserInfo esinfo = (EatShowUserInfo) data;
					getEatShowApp().setmUserInfo(esinfo);
					// A non-empty channel school name overrides the school name on the stored
					// user.
					String chanelSchool = esinfo.getChanelSchoolName();
					if (!TextUtils.isEmpty(chanelSchool)) {
						getEatShowApp().getmUserInfo().setSchoolName(
								chanelSchool);
					}
					doHXLogin();
					if(esinfo.getTagList()!=null&&esinfo.getTagList().size()>0){
						Set<String> tagList = new LinkedHashSet<String>(esinfo.getTagList());
						// The push alias here is the returned user id, while doHXLogin uses
						// openidString read from settings.
						JPushInterface.setAliasAndTags(getApplicationContext(), esinfo.getUserId(),
								tagList, mAliasCallback);
					}
					PreferenceManager.getInstance().setCurrentUserAvatar(esinfo.getUserLogo());
					PreferenceManager.getInstance().setCurrentUserNick(esinfo.getNickName());
					Intent intent = new Intent(mContext, MainActivity.class);
					if (null != extraIntent)
						intent.putExtras(extraIntent);

					startActivity(intent);
					finish();
				}

			}
			else if(taskId == adtaskId){
				if(null!=data) {
					adList = (List<AdvertiseInfo>) data;
					
					if(adList!=null&&adList.size()>0){
						String coverUrl = adList.get(0).getImageUrl();
						ImageCache.getInstance(mContext).loadBitmapToView(adImgeView, coverUrl, null);
						String type = adList.get(0).getType();
						// Only type "1" ads are clickable; a click sets skipped and opens
						// MainActivity with the ad's URL in the "URL" extra, going straight past
						// login.
						if(type!=null && type.equals("1")){
							adImgeView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									skipped = true;
									try {
										String openUrl = adList.get(0).getUrl();
										Intent mIntent = new Intent(mContext, MainActivity.class);
										mIntent.putExtra("URL",openUrl);
										startActivity(mIntent);
										finish();
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});
						}
						
					}
				}
				goGuide();
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode,
				String errorMsg) {
			// 发生错误的时候，要移除第三方和自登陆的信息
			if(taskId == adtaskId){
				goGuide();
			}else {
				EatShowSetting.getInstance(mContext).setLoginName(null);
				EatShowSetting.getInstance(mContext).setLoginPsw(null);
				EatShowSetting.getInstance(mContext).setThirdOpenid(null);
				EatShowSetting.getInstance(mContext).setThirdNickname(null);
				EatShowSetting.getInstance(mContext).setThirdLogo(null);
				EatShowSetting.getInstance(mContext).setThirdType(-1);
				mTaskId = -1;

				openTaskID = -1;
				getEatShowApp().setmUserInfo(null);

				startActivity(intent);
				finish();
			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {

		}

	}

	/**
	 * Queues a password login only if none is pending.
	 */
	private void startTask() {
		if (mTaskId == -1) {
			LoginTask task = new LoginTask(loginName, loginPsw);
			task.addListener(new LoadingTaskEventListener(mContext));
			mTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	/**
	 * Sends the app's channel meta-data value with the saved third-party details and records the
	 * task id in openTaskID.
	 */
	private void thirdLoginTask() {
		String channel = AppMetaData.getMetaValue(mContext, "UMENG_CHANNEL");
		ThirdLoginTask open = new ThirdLoginTask(openidString, nicknameString,
				thirdIconUrl, channel, thirdType);
		open.addListener(new LoadingTaskEventListener(mContext));
		openTaskID = getEatShowApp().getTaskManager().addTask(open);
	}

	/**
	 * Logs into the chat server with openidString as the user name; on success groups and
	 * conversations load on the UI thread, and a failure is only logged, so navigation never waits
	 * on it.
	 */
	private void doHXLogin() {
		EMChatManager.getInstance().login(openidString, "123456",
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							public void run() {

								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
								PalLog.e("main", "登陆聊天服务器成功！");

							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						PalLog.e("main", "登陆聊天服务器失败！");
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tiaoguo:
				// 跳过
				skipped = true;
				
				if (!TextUtils.isEmpty(appVersion)
					&& appVersion.equals(currentVersion)) {
				} else {
					// 不是同一个版本显示引导页面
					intent = new Intent(mContext, GudiePageActivity.class);
					startActivity(intent);
					finish();
					return;
				}
				//有自登陆信息，直接自登陆
				if (!TextUtils.isEmpty(loginName)
										&& !TextUtils.isEmpty(loginPsw)) {
									// 如果用户拥有登录名和密码则启动自动登录
									startTask();
								} else if (!TextUtils.isEmpty(openidString)
										&& !TextUtils.isEmpty(nicknameString)
										&& !TextUtils.isEmpty(thirdIconUrl) && thirdType != -1) {
									// 如果拥有openid，登录名，登录头像，第三方类型也自动进行登录
									thirdLoginTask();
								} else {
									// 用户没有登录
									startActivity(intent);
									finish();
								}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Counts down the label only and never routes. With 4000 ms and 1000 ms ticks, integer
	 * division shows 2500 ms left as "2"; onFinish clears the label.
	 */
	class Mycount extends CountDownTimer {
		public Mycount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			excess_time.setText(millisUntilFinished / 1000 + "");
		} 
		@Override
		public void onFinish() {
			excess_time.setText("");

		}
	}
	
	/**
	 * Handles the push alias and tag result: 0 logs success, and 6002 (timeout) retries the same
	 * call after 60000 ms when the network is connected, passing this callback again so a repeat
	 * timeout retries again; other codes are only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					PalLog.e(TAG, logs);
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					PalLog.e(TAG, logs);
					if (JpushUtil.isConnected(getApplicationContext())) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, mAliasCallback);
							}
						}, 1000 * 60);
					} else {
						PalLog.e(TAG, "No network");
					}
					break;
				default:
					logs = "Failed with errorCode = " + code;
					PalLog.e(TAG, logs);
			}

		}

	};
	
}
