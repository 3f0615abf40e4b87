/*
 * Lists pending friend requests in pages and lets the user accept one. getNewFriendList sends a
 * paged StudentListTask; onReceiveClick sends a ManagerFriendTask. Both tasks share one listener
 * that tells them apart by task id: a list result fills the adapter and updates pageNo, and a
 * finished accept reloads from page 1 so the accepted user drops out.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.NewFriendAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.ManagerFriendTask;
import com.torleren.diyiketang.task.StudentListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.MyLoadDataListView;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity implements
		MyLoadDataListView.LoadDataListener, NewFriendAdapter.OnAdapterClickListener {
	private Context mContext;
	private MyLoadDataListView mListView;
	private NewFriendAdapter mAdapter;
	private NoDataUtil noDataUtil;

	/**
	 * pageNo is the next page to fetch, with 0 meaning none remain; it is set to 1 in initView
	 * before the first request.
	 */
	private int pageNo, size = 20;
	private int newfriendtaskId = -1; // 新好友列表
	private int managerTaskId = -1; // 操作好友

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);
		mContext = this;
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (MyLoadDataListView) findViewById(R.id.newfriend_list);
		mAdapter = new NewFriendAdapter(mContext);
		mAdapter.setOnAdapterClickListener(this);
		mListView.setAdapter(mAdapter);
		View nodataView = findViewById(R.id.content_layout);
		noDataUtil = new NoDataUtil(mContext, nodataView);
		mListView.setOnLoadDataListener(this);
		pageNo = 1;
		getNewFriendList();
	}

	/**
	 * 获取新好友列表信息
	 */
	private void getNewFriendList() {
		// pageNo becomes 0 through a list task's result, after which load-more only marks the list
		// as finished.
		if (pageNo == 0) {
			mListView.setNoNextPage(); // 没有下一页
		} else {
			StudentListTask task = new StudentListTask(size, pageNo, 2);
			task.addListener(mListener);
			newfriendtaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	/**
	 * 点击加载更多
	 */
	@Override
	public void onLoadMore() {
		getNewFriendList();
	}

	private TaskEventListener mListener = new ShowToastTaskEventListener(
			NewFriendActivity.this) {
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);

			// 获取新友列表
			if (taskId == newfriendtaskId) {
				if (data != null) {
					List<EatShowUserInfo> list = new ArrayList<EatShowUserInfo>();
					list = (List<EatShowUserInfo>) data;

					// Page 1 always clears the old rows. Re-enabling load-more on page 1 happens
					// only for a non-empty list, and an empty later page changes nothing.
					if (pageNo == 1) {
						mAdapter.clearData();
					}
					if (list != null && list.size() > 0) {
						if (pageNo == 1) {
							mListView.enableLoadMore();
						}
						mAdapter.updateData(list);
					}
					// Checked after each non-null list response, so an empty first page shows the
					// no-data view.
					if (mAdapter == null || mAdapter.getCount() <= 0) {
						noDataUtil.ListViewEmpty(mListView, null, null, -1);
					} else {
						noDataUtil.ListViewNoEmpty(mListView);
					}
					// The result is the next page to fetch; updated only when data is non-null, so
					// a null response keeps the current page.
					pageNo = result;
				}
			} else if (taskId == managerTaskId) {
				// After an accept succeeds, the list is fetched again from page 1, which clears
				// the old rows.
				pageNo = 1;
				getNewFriendList();
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Only a failed list request hides the footer progress; pageNo is unchanged, so
			// load-more retries the same page.
			if (taskId == newfriendtaskId) {
				mListView.setFootProgressVisible(false);
			}
		}
	};

	/*
	 * 接受新好友的操作
	 */
	@Override
	public void onReceiveClick(String userId) {
		doReceiveFriend(userId);
	}

	/*
	 * 接受添加好友
	 */
	private void doReceiveFriend(String userid) {
		// managerTaskId is replaced each time, so if two accepts overlap only the latest one's
		// completion triggers the reload.
		ManagerFriendTask task = new ManagerFriendTask(userid, "1");
		task.addListener(mListener);
		managerTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

}
