/*
 * Shows the account balance and links to the recharge, withdrawal and statement screens.
 * getYueChangeList queues a MyYueBianHuaTask, and mYueChangeTaskId ensures only one runs at a
 * time. changelistener writes the returned nowBalance into mZhangHuYue and keeps it in yue for the
 * withdrawal screen. The request runs from initView and again in every onResume, so the balance
 * reloads whenever this screen returns to the foreground.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.MyYueBianHuaTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ZhangHuYueActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener,  PullToRefreshListView.OnLoadDataListener, View.OnClickListener{
	
    private TextView back;
	/**
	 * Page number sent with the request. A value of 0 stops getYueChangeList from sending, and
	 * onRefresh resets it to 1.
	 */
	private int currentPage = 1;
	private int size = 10;
	private Context mContext;
	private int mYueChangeTaskId = -1;

	private EatShowUserInfo mUserInfo;
	private int shenfen;
	private TextView mZhangHuYue;
	private TextView shouzhimingxiBtn;
	//充值，提现按钮
	private Button rechargeBtn;
	private Button tixianBtn;
	private String yue;
	private String gameid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhanghuyue);
		mContext = this;
		initView();

	}

	private void initView() {
		mUserInfo = getEatShowApp().getmUserInfo();

		if (mUserInfo != null) {
			// With no user info, shenfen keeps its default of 0.
			shenfen = mUserInfo.getUserType();
		}
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mZhangHuYue = (TextView) findViewById(R.id.zhanghuyue);
		
		shouzhimingxiBtn= (TextView) findViewById(R.id.shouzhimingxi);
		shouzhimingxiBtn.setOnClickListener(this);
		
		rechargeBtn = (Button)findViewById(R.id.recharge_btn);
		rechargeBtn.setOnClickListener(this);
		tixianBtn = (Button)findViewById(R.id.tixian_btn);
		tixianBtn.setOnClickListener(this);
		
		getYueChangeList();
	}

	private void getYueChangeList() {
		// Because initView and onResume both call this at start-up, the second call does nothing
		// if the first request is still pending.
		if (mYueChangeTaskId == -1) {
			if (currentPage == 0) {
				return;
			}

			MyYueBianHuaTask stask = new MyYueBianHuaTask(size,
					currentPage);
			stask.addListener(changelistener);
			mYueChangeTaskId = getEatShowApp().getTaskManager().addTask(stask);
		}
	}

	private TaskEventListener changelistener = new ShowToastTaskEventListener(
			this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);

			if (taskId == mYueChangeTaskId) {
				mYueChangeTaskId = -1;

				List<JSONObject> dataList = new ArrayList<JSONObject>();
				if (data != null) {
					// The balance is shown with a ￥ prefix, so a nowBalance of 12.50 displays as
					// ￥12.50. With a null payload, both the text and yue keep their previous
					// values.
					JSONObject jsonString = (JSONObject) data;
					yue = jsonString.getString("nowBalance");
					jsonString.getString("lockFlowerCount");
					jsonString.getString("unlockFlowerCount");
					mZhangHuYue.setText("￥"+yue);

				}

			

			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// An error only clears the pending id so a later call can retry. The displayed balance
			// is unchanged.
			if (taskId == mYueChangeTaskId) {
				mYueChangeTaskId = -1;

			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		getYueChangeList();
	}

	@Override
	public void onPullRefresh() {

	}

	@Override
	public void onLoadMore() {
		getYueChangeList();

	}

	@Override
	public void onRefresh() {
		currentPage = 1;

		getYueChangeList();

	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.recharge_btn:
			Intent intent = new Intent(mContext, RechargeActivity.class);
			startActivity(intent);
			
			break;

		case R.id.tixian_btn:
			Intent tIntent = new Intent(mContext, TiXianActivity.class);
			tIntent.putExtra("FROM", 0);
			// yue is null until a request has completed with data, so a tap before then sends a
			// null YUE extra. FROM is always 0 from this screen.
			tIntent.putExtra("YUE", yue);
			startActivity(tIntent);
			
			break;
		case R.id.shouzhimingxi:
			Intent s_intent = new Intent(mContext, ShouzhimingxiActivity.class);
			startActivity(s_intent);
			
			break;
			
		default:
			break;
		}
	}

}
