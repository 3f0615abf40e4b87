/*
 * Pages through three welcome texts, turning to the next one every 3 s, and shows the start button
 * only on the last page. Tapping start, or the timer reaching the last page, runs goOn once. goOn
 * saves the version and picks a saved phone login, a saved third-party login, or the login screen.
 * GuideListener then hands a successful login to LoginActivity.onLoginSuccess, or on any error
 * clears the saved identity and opens the login screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.LoginTask;
import com.torleren.diyiketang.task.ThirdLoginTask;
import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.EatShowSetting;

/**
 * Guide pages shown when the installed version differs from the saved one, turning by themselves.
 * Leaving them saves the
 * version and goes on as LoadingActivity would: auto-login with the saved identity, or
 * LoginNewActivity.
 */
public class GudiePageActivity extends BaseActivity {

	/**
	 * Each entry is one page; the adapter's count and the last-page checks all come from this
	 * length.
	 */
	private static final String[] PAGES = {"名师课程，随时随地学习", "精彩直播，与老师面对面", "第一课堂，陪伴成长每一天"};
	/**
	 * Task ids start at -1, meaning none queued; the listener compares against them to ignore
	 * other tasks.
	 */
	private int loginTaskId = -1;
	private int thirdTaskId = -1;
	/**
	 * Kept as a field because a third-party login's openid is passed on as the chat id once the
	 * task succeeds.
	 */
	private String openid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gudie_page);
		final Button startBtn = (Button) findViewById(R.id.next_btn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button blocks a second tap, and it also tells the auto-turn
				// runnable to stop.
				startBtn.setEnabled(false);
				goOn();
			}
		});
		final ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		// Each page is a plain centered TextView built in code and added to the pager, with no
		// layout file.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(mContext);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setText(PAGES[position]);
				container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the page view the pager drops, so only the pages it keeps alive stay in
				// the container.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Visible only on the last index, for example position 2 of 3 pages; on earlier
				// pages it is invisible but still takes its space.
				startBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		// the pages turn by themselves every 3 s, and the last one goes on
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Stops the chain once the screen is closing or start was already triggered, so
				// goOn is not run twice.
				if (isFinishing() || !startBtn.isEnabled()) {
					return;
				}
				// Before the last page it moves one page on and schedules itself again in 3 s; on
				// the last page it presses start for the user.
				if (pager.getCurrentItem() < PAGES.length - 1) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
					new Handler().postDelayed(this, 3000);
				} else {
					startBtn.performClick();
				}
			}
		}, 3000);
	}

	private void goOn() {
		EatShowSetting setting = EatShowSetting.getInstance(mContext);
		try {
			// The installed version name is saved before any login, so a failed lookup only skips
			// the save and the login still goes ahead.
			setting.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		openid = setting.getThirdOpenid();
		String nick = setting.getThirdNickname();
		String logo = setting.getThirdLogo();
		int thirdType = setting.getThirdType();
		// A saved phone and password win over a third-party identity; that identity is used only
		// when openid, nickname and logo are all non-empty and the type is not -1.
		if (!TextUtils.isEmpty(setting.getLoginName()) && !TextUtils.isEmpty(setting.getLoginPsw())) {
			LoginTask task = new LoginTask(setting.getLoginName(), setting.getLoginPsw());
			task.addListener(new GuideListener(mContext));
			loginTaskId = getEatShowApp().getTaskManager().addTask(task);
		} else if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(nick) && !TextUtils.isEmpty(logo)
				&& thirdType != -1) {
			// The channel comes from the manifest meta-data key UMENG_CHANNEL and is sent along
			// with the third-party login.
			String channel = AppMetaData.getMetaValue(mContext, "UMENG_CHANNEL");
			ThirdLoginTask task = new ThirdLoginTask(openid, nick, logo, channel, thirdType);
			task.addListener(new GuideListener(mContext));
			thirdTaskId = getEatShowApp().getTaskManager().addTask(task);
		} else {
			// With neither identity saved, the login screen replaces this one at once.
			startActivity(new Intent(mContext, LoginNewActivity.class));
			finish();
		}
	}

	class GuideListener extends ShowToastTaskEventListener {
		public GuideListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// A completion without data, or for another task, leaves this screen as it is.
			if (data == null || (taskId != loginTaskId && taskId != thirdTaskId)) {
				return;
			}
			EatShowUserInfo info = (EatShowUserInfo) data;
			// For a third-party login, a non-empty channel school name takes the place of the
			// user's school name.
			if (taskId == thirdTaskId && !TextUtils.isEmpty(info.getChanelSchoolName())) {
				info.setSchoolName(info.getChanelSchoolName());
			}
			// Only a third-party login passes the openid, so a phone login logs in to chat with
			// the user id instead.
			LoginActivity.onLoginSuccess(GudiePageActivity.this, info, taskId == thirdTaskId ? openid : null);
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			if (taskId != loginTaskId && taskId != thirdTaskId) {
				return;
			}
			// Saving null clears the phone login and the third-party identity, so the next start
			// takes the login-screen path.
			LoginActivity.saveLogin(mContext, null, null);
			getEatShowApp().setmUserInfo(null);
			startActivity(new Intent(mContext, LoginNewActivity.class));
			finish();
		}
	}
}
