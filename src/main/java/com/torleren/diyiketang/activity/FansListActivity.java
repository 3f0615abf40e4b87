/*
 * Shows a paged list of the fans of the user whose id comes in the "UserId" extra, and lets the
 * user send a friend request from a row. Pages are fetched by FansListTask, started on creation
 * and again whenever the list view asks for more. The completion handler appends rows, switches
 * the empty view and stores the next page number. Friend requests use AddFriendTask and report
 * through the same listener, which tells the two apart by task id.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.FansListAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.AddFriendTask;
import com.torleren.diyiketang.task.FansListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.weidget.MyLoadDataListView;

import java.util.ArrayList;
import java.util.List;

public class FansListActivity extends BaseActivity implements
		MyLoadDataListView.LoadDataListener, FansListAdapter.FansListAdapterListener {

	private MyLoadDataListView mListView;
	private FansListAdapter mAdapter;
	private NoDataUtil noDataUtil;
	private String mUserId;
	private TextView back;
	private Context mContext;
	/**
	 * Next page to request; it starts at 1 and is replaced by the result of each finished page
	 * task, with 0 meaning there are no further pages.
	 */
	private int currentPage = 1;
	private int size = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanslist);
		mContext = this;
		initView();
	}

	private void initView() {
		mUserId = getIntent().getStringExtra("UserId");

		mListView = (MyLoadDataListView) findViewById(R.id.fans_list);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mAdapter = new FansListAdapter(mContext);
		mAdapter.setAdapterListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadDataListener(this);

		View emptyView = findViewById(R.id.content_layout);
		noDataUtil = new NoDataUtil(mContext, emptyView);
		getFansList();
	}

	/**
	 * Is -1 when no page request is pending; getFansList starts a new one only then, so repeated
	 * load-more calls during a load do nothing.
	 */
	private int mFansListTaskId = -1;

	private void getFansList() {
		// Example: after a page completes with result 0, the next onLoadMore only marks the list
		// as having no next page.
		if (currentPage == 0) {
			mListView.setNoNextPage();
		} else {
			if (mFansListTaskId == -1) {
				FansListTask task = new FansListTask(size, currentPage, mUserId);
				task.addListener(mFansListTaskEventListener);
				mFansListTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
		}
	}

	private TaskEventListener mFansListTaskEventListener = new ShowToastTaskEventListener(
			this) {

		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == mFansListTaskId) {
				mFansListTaskId = -1;
				// Page 1 means a fresh load, so old rows are cleared and load-more is enabled
				// again before the new rows are added.
				if (currentPage == 1) {
					mAdapter.clearData();
					mListView.enableLoadMore();
				}
				List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
				if (data != null) {
					// Null data leaves an empty list, so the adapter is untouched and the empty
					// view depends only on the rows already shown.
					mList = (List<EatShowUserInfo>) data;
				}
				if (mList != null && mList.size() > 0) {
					mAdapter.updateData(mList);
				}
				if (mAdapter != null && mAdapter.getCount() > 0) {
					noDataUtil.ListViewNoEmpty(mListView);
				} else { // 没有数据
					noDataUtil.ListViewEmpty(mListView, null, null, -1);
				}
				// Assigned after the rows are added; the next getFansList reads this value.
				currentPage = result;
			} else if (taskId == addFriendTaskId) {
				ToastUtil.showMessage(mContext,
						R.string.apply_to_friend_alreay_send);
			}

		}

		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Clearing the id lets the next load-more request the same page again, because
			// currentPage was not changed.
			if (taskId == mFansListTaskId) {
				mFansListTaskId = -1;
			}
		}

		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		};
	};

	@Override
	public void onLoadMore() {
		getFansList();
	}

	@Override
	public void onClick(String userId) {
		addFriend(userId);
	}

	private int addFriendTaskId = -1;

	private void addFriend(String userId) {

		AddFriendTask task = new AddFriendTask(userId);
		task.addListener(mFansListTaskEventListener);
		// Unlike the page request, this has no pending guard, so each tap queues a task and only
		// the latest id gets the request-sent toast.
		addFriendTaskId = getEatShowApp().getTaskManager().addTask(task);

	}

}
