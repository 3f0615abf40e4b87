/*
 * Shows the people who signed up for one activity in a paged pull-to-refresh list. The activity
 * and initiator IDs come from the launching Intent, and the initiator ID is handed on to the
 * adapter. The list's refresh and load-more callbacks both lead to getCityList, which queues a
 * YiBaoMingListTask through the app's task manager; cityListenter then feeds each result into the
 * adapter. listTaskId keeps at most one request in flight, and currentPage decides whether a
 * response replaces the list or extends it.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.BaoMingZheAdapter;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.YiBaoMingListTask;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BaoMingRenListActivity extends BaseActivity implements
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {
	private PullToRefreshListView mListView;
	private Context mContext;
	/**
	 * -1 means no list request is pending; any other value is the ID the task manager returned for
	 * the request in flight.
	 */
	private int listTaskId = -1;
	/**
	 * Page number for the next request: 1 means the next response replaces the list, and 0 means
	 * no further pages remain.
	 */
	private int currentPage = 1;
	private int size = 10;
	private TextView back;
	private BaoMingZheAdapter mAdapter;

	private String activityId, faqirenId;// 接收信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baomingzhelist);
		mContext = this;

		initView();
	}

	private void initView() {

		Intent intent = getIntent();
		activityId = intent.getStringExtra("ACTIVEID");
		faqirenId = intent.getStringExtra("FQRID");
		PalLog.e("接到的ID", faqirenId);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.baomingren_list);
		mListView.init(mContext, true);
		mAdapter = new BaoMingZheAdapter(mContext);
		mListView.setAdapter(mAdapter, true);
		mAdapter.setAnchorId(faqirenId);

		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		mListView.doRefresh();
	}

	// 所有报名人接口
	private TaskEventListener cityListenter = new ShowToastTaskEventListener(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// Only the request tracked in listTaskId is handled. Resetting it to -1 lets
			// getCityList start the next request.
			if (taskId == listTaskId) {
				listTaskId = -1;

				// currentPage still holds the page that was requested, so 1 marks a fresh first
				// page: old rows are cleared and load-more is enabled again. Any other page only
				// closes the load-more footer.
				if (currentPage == 1) {
					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				} else {
					mListView.onLoadDataComplete(true);
				}

				List<OrderInfo> fansList = new ArrayList<OrderInfo>();
				if (data != null) {

					fansList = (List<OrderInfo>) data;
				}
				// A null or empty result leaves the adapter as it is, so a page-1 response with no
				// rows leaves an empty list after the clear above.
				if (fansList != null && fansList.size() > 0) {
					mAdapter.updateData(fansList);
				}
				// The task's result becomes the next page to ask for; when it is 0, the next
				// load-more call marks the end of the list instead of sending a request.
				currentPage = result;
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);

			// On failure currentPage is not changed, so the next load-more asks for the same page
			// again.
			if (taskId == listTaskId) {
				listTaskId = -1;

				if (currentPage == 1) {
					mListView.onRefreshComplete();

				} else {
					mListView.onLoadDataComplete(false);
				}
			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	};

	private void getCityList() {

		// Does nothing while a request is pending, so repeated pull or scroll events never queue
		// duplicate tasks.
		if (listTaskId == -1) {
			if (currentPage == 0) {

				mListView.setNoNextPage();
			} else {

				YiBaoMingListTask task = new YiBaoMingListTask(activityId);
				task.addListener(cityListenter);
				listTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
		}
	}

	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Reloads only when the list is empty at the moment it becomes visible again.
			if (mAdapter != null && mAdapter.getCount() == 0) {

				mListView.doRefresh();
			}
		}
	}

	@Override
	public void onPullRefresh() {
	}

	@Override
	public void onLoadMore() {
		getCityList();
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response handler clear the list instead of appending to
		// it.
		currentPage = 1;
		getCityList();
	}

}
