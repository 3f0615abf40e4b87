/*
 * Shows seller search results for the keyword passed in the intent, ten per page, and opens a
 * seller's detail screen when a row is tapped. Refresh and load-more both go through
 * getPaiHaiBang. It starts a SearchShangJiaTask unless one is already pending or paging has ended
 * with currentPage at 0. anchorListListener appends each page, stores the task's result as the
 * next page, and uses NoDataUtil to switch between the list and the no-data view. searchTaskId
 * links each request to its callback.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.MiShiAdapter;
import com.torleren.diyiketang.data.SellerInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.SearchShangJiaTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表
 * 
 */
public class SearchShangJiaListActivity extends BaseActivity implements

		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadDataListener {

	private PullToRefreshListView mListView;
	private MiShiAdapter mAdapter;
	private Context mContext;

	private NoDataUtil mNoData;

	private int currentPage = 1;
	private int size = 10;
	/**
	 * Null when the intent has no "keyword" extra; it is passed unchanged to every request.
	 */
	private String keywords;
	private TextView back;

	/**
	 * -1 when idle. Otherwise it is the addTask id that the callbacks compare against.
	 */
	private int searchTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_shangjia_list);
		this.mContext = this;

		this.initView();
	}

	private void initView() {
		Intent intent = this.getIntent();
		if (intent != null) {
			keywords = intent.getStringExtra("keyword");
		}

		back = (TextView) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mListView = (PullToRefreshListView) findViewById(R.id.search_shangjia_pull_list);
		mListView.init(mContext, true);
		mAdapter = new MiShiAdapter(mContext);
		mListView.setAdapter(mAdapter, true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListView.getHeaderViewsCount() > 0) {
					// With a header, the list position is one ahead of the adapter index. For
					// example, a tap at list position 3 reads adapter item 2.
					position--;
				}
				// Taps on the header, the adapter's food row 0 or the footer are ignored.
				if (position > 0 && position < mAdapter.getCount()) {
					SellerInfo fdinfo = (SellerInfo) mAdapter.getItem(position);
					String fdid = fdinfo.getBusinessId();
					Intent intent = new Intent(mContext,
							SellerDetailActivity.class);
					intent.putExtra("BSUINESSID", fdid);
					startActivity(intent);
				}

			}
		});

		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		mListView.doRefresh();
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		mNoData = new NoDataUtil(mContext, contentLayout);
	}

	/**
	 * 获取填充值
	 */
	private void getPaiHaiBang() {

		// A pending task blocks new requests. currentPage 0, the value stored after the last page,
		// shows the end-of-list state instead of requesting.
		if (searchTaskId == -1) {
			if (currentPage == 0) {
				mListView.setNoNextPage();
			} else {
				SearchShangJiaTask task = new SearchShangJiaTask(keywords,
						size, currentPage);
				task.addListener(this.anchorListListener);
				searchTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
		}

	}

	@Override
	public void onPullRefresh() {
	}

	public void onHiddenChanged(boolean hidden) {
		// 当该界面显示到前台就判断是否有需要更新的数据，有则刷新填充
		if (!hidden) {
			if (mAdapter != null && mAdapter.getCount() == 0) {
				mListView.doRefresh();
			}
		}
	}

	/**
	 * 回掉函数
	 */

	private TaskEventListener anchorListListener = new ShowToastTaskEventListener(
			SearchShangJiaListActivity.this) {
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);

			if (taskId == searchTaskId) {
				searchTaskId = -1;
				// Page 1 means a fresh result set: rows are cleared and load-more is re-enabled.
				// Other pages only close the footer.
				if (currentPage == 1) {

					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				} else {
					mListView.onLoadDataComplete(true);
				}

				// Null data is treated as an empty page, so the paging state and empty view still
				// update.
				List<SellerInfo> fansList = new ArrayList<SellerInfo>();
				if (data != null) {
					fansList = (List<SellerInfo>) data;
				}
				if (fansList != null && fansList.size() > 0) {
					mAdapter.updateData(fansList);
				}
				// The task's result is the next page number; 0 makes the next load-more show the
				// end of the list.
				currentPage = result;

				// A count of 1 is treated as empty, in line with the click handler, which never
				// opens adapter row 0.
				if (mAdapter != null && mAdapter.getCount() == 1) {
					PalLog.e("zoumeizou", "2222222222222222222222222222222");
					mNoData.ListViewEmpty(mListView, null, null, -1);
				} else {
					mNoData.ListViewNoEmpty(mListView);
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);

			if (taskId == searchTaskId) {
				searchTaskId = -1;
				// On error currentPage is kept, so a retry requests the same page.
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

	@Override
	public void onLoadMore() {
		getPaiHaiBang();
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		// Clearing the pending id forces a new request. A late callback from the older task no
		// longer matches and is ignored.
		searchTaskId = -1;
		getPaiHaiBang();
	}

}
