/*
 * Account screen showing total assets and total earnings, with links to detail, earnings,
 * recharge, withdraw and transfer screens. A starting asset value may arrive in the launching
 * intent; each onResume then sends a user-detail request whose result replaces the shown figures.
 * The raw asset string is kept in zongzichan_inte, forwarded to the recharge screen and stored in
 * the app cache.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.GetUserDetailTask;

import java.text.DecimalFormat;

public class MyzhanghuTwoActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView back;
	private TextView mingxi;
	private RelativeLayout leijishouyi_rl, my_chongzhi_layout,
			my_tixian_layout, my_zhuanzeng_layout;
	private TextView zongzichan;
	private TextView leijishouyi;
	/**
	 * Unformatted asset string, from the intent or the latest detail response; the recharge screen
	 * receives this value, not the one-decimal display text.
	 */
	private String zongzichan_inte;
	/**
	 * Id of the latest detail request; responses with any other id are ignored.
	 */
	private int detailTaskId = -1;
	private EatShowUserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myzhanghu_two);
		initUI();

	}

	private void initUI() {
		// 返回
		back = (TextView) findViewById(R.id.zhuanyun_back);
		back.setOnClickListener(this);
		// 累计收益
		leijishouyi = (TextView) findViewById(R.id.leijishouyi);
		// 账户明细
		mingxi = (TextView) findViewById(R.id.mingxi);
		mingxi.setOnClickListener(this);
		// 总资产
		zongzichan = (TextView) findViewById(R.id.zongzichan);
		// 累计收益
		leijishouyi_rl = (RelativeLayout) findViewById(R.id.leijishouyi_rl);
		leijishouyi_rl.setOnClickListener(this);
		// 充值
		my_chongzhi_layout = (RelativeLayout) findViewById(R.id.my_chongzhi_layout);
		my_chongzhi_layout.setOnClickListener(this);
		// 提现
		my_tixian_layout = (RelativeLayout) findViewById(R.id.my_tixian_layout);
		my_tixian_layout.setOnClickListener(this);
		// 赠送
		my_zhuanzeng_layout = (RelativeLayout) findViewById(R.id.my_zhuanzeng_layout);
		my_zhuanzeng_layout.setOnClickListener(this);

		Intent intent = getIntent();
		// The value passed under "zongzochan" is shown before the detail request returns. It is
		// forwarded to the recharge screen until the detail response updates zongzichan_inte.
		if (intent.getStringExtra("zongzochan") != null) {
			zongzichan_inte = intent.getStringExtra("zongzochan");
			zongzichan.setText(zongzichan_inte);
		}
		if (intent.getStringExtra("haveBindPay") != null) {

		}
	}

	/**
	 * Each call sends a new request and replaces detailTaskId, so only the latest request's
	 * response updates the screen.
	 */
	private void getUserDetail() {
		GetUserDetailTask task = new GetUserDetailTask();
		task.addListener(new MyListener(mContext));
		detailTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume refreshes the figures after returning from recharge, withdraw or
		// transfer screens.
		getUserDetail();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuanyun_back:
			finish();
			break;
		case R.id.leijishouyi_rl:
			// 累计收益
			Intent intent = new Intent(this, TotalGetMonetActivity.class);
			startActivity(intent);
			break;
		case R.id.mingxi:
			// 账户明细
			Intent intentAFeedWall = new Intent(this,
					ZongzichanListActivity.class);
			startActivity(intentAFeedWall);
			break;
		case R.id.my_chongzhi_layout:
			// 充值
			Intent chongz = new Intent(this, ChongzhiXuefenActivity.class);
			// Passed under the same "zongzochan" key this screen reads, holding the unformatted
			// value.
			chongz.putExtra("zongzochan", zongzichan_inte);
			startActivity(chongz);
			break;
		case R.id.my_tixian_layout:
			// 提现
			Intent tixianIntent = new Intent(this, TixianXuefenActivity.class);
			startActivity(tixianIntent);

			break;
		case R.id.my_zhuanzeng_layout:
			Intent intent3 = new Intent(this, ChooseTransFriendFlower.class);
			startActivity(intent3);
			break;

		}
	}

	class MyListener extends ShowToastTaskEventListener {

		public MyListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// Ignores responses from earlier requests superseded by a later onResume.
			if (detailTaskId == taskId) {
				if (data != null) {
					userInfo = (EatShowUserInfo) data;
					if (userInfo != null) {
						// Shows one decimal place: "5" displays as "5.0" and "12.36" as "12.4".
						// Both values must be numeric strings, since parseDouble throws otherwise.
						DecimalFormat df = new DecimalFormat("0.0");
						if (!TextUtils.isEmpty(userInfo.getUnLockFlower())) {
							zongzichan.setText(df.format(Double
									.parseDouble(userInfo.getUnLockFlower())));
							// Keeps the unformatted string so the recharge screen and the cache
							// get full precision.
							zongzichan_inte = userInfo.getUnLockFlower();
							// Stored under "zongzichan" in the app cache so other code can read
							// the latest asset value.
							EatShowApp.getACache().put("zongzichan",
									userInfo.getUnLockFlower());
						}
						// An empty earnings value leaves the earlier text in place.
						if (!TextUtils.isEmpty(userInfo.getTotalshouyi())) {
							leijishouyi.setText(df.format(Double
									.parseDouble(userInfo.getTotalshouyi())));
						}
					}
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	}

}
