/*
 * Lists users that match a keyword, ten per page, and acts on the user picked according to the
 * "type" extra. Refresh and load-more go through getPaiHaiBang, which starts a SearchUserTask
 * unless one is pending or currentPage is 0. anchorListListener appends each page, stores the
 * task's result as the next page, and switches the no-data view. With type "zhuanyun" or "parent",
 * a pick stores the user in the app cache and opens ZhuanyunMoneyActivity. Any other type opens
 * TransFlowActivity for that user.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.JianzhengrenAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.SearchUserTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchTransFlowerListActivity extends BaseActivity implements

		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadDataListener,
		JianzhengrenAdapter.OnAdapterClickListener {

	private PullToRefreshListView searchChibanPullList;
	private JianzhengrenAdapter mAdapter;
	private Context mContext;

	private NoDataUtil nodataUtil;
	private int currentPage = 1;
	private int size = 10;

	private String keywords;
	private TextView back;

	/**
	 * -1 when idle. Otherwise it is the addTask id that callbacks must match to be handled.
	 */
	private int searchTaskId = -1;

	/**
	 * Only "zhuanyun" and "parent" change the title and the click behaviour; any other value, or
	 * null, uses the default path.
	 */
	private String type;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_trans_flower_list);
		mContext = this;
		initView();
		// The completion handler uses this helper to show or hide the no-data view inside
		// content_layout.
		nodataUtil = new NoDataUtil(mContext, findViewById(R.id.content_layout));

	}

	private void initView() {

		title = (TextView) findViewById(R.id.title_name);
		back = (TextView) this.findViewById(R.id.back);
		Intent intent = getIntent();
		if (intent != null) {
			keywords = intent.getStringExtra("keyword");
			if (intent.getStringExtra("type") != null) {
				type = intent.getStringExtra("type");
				if (!TextUtils.isEmpty(type)
						&& (type.equals("zhuanyun") || type.equals("parent"))) {
					title.setText("选择好友");
				}
			}
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchChibanPullList = (PullToRefreshListView) findViewById(R.id.search_chiban_pull_list);
		mAdapter = new JianzhengrenAdapter(mContext);
		mAdapter.setOnAdapterClickListener(this);
		searchChibanPullList.init(mContext, true);
		searchChibanPullList.setAdapter(mAdapter, true);
		searchChibanPullList.setOnRefreshListener(this);
		searchChibanPullList.setOnLoadDataListener(this);
		searchChibanPullList.doRefresh();
	}

	/**
	 * 获取填充值
	 */
	private void getPaiHaiBang() {

		if (searchTaskId == -1) {
			// currentPage 0 marks the last page as reached, so no further request is made.
			if (currentPage == 0) {
				searchChibanPullList.setNoNextPage();
			} else {
				SearchUserTask task = new SearchUserTask(keywords, size,
						currentPage);
				task.addListener(this.anchorListListener);
				searchTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
		}

	}

	/**
	 * 回掉函数
	 */

	private TaskEventListener anchorListListener = new ShowToastTaskEventListener(
			SearchTransFlowerListActivity.this) {
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);

			if (taskId == searchTaskId) {
				searchTaskId = -1;
				// A fresh first page replaces the old rows and re-enables load-more. Later pages
				// only close the footer.
				if (currentPage == 1) {

					mAdapter.clearData();
					searchChibanPullList.onRefreshComplete();
					searchChibanPullList.enableLoadMore();
				} else {
					searchChibanPullList.onLoadDataComplete(true);
				}

				// Null data becomes an empty list, so the next page and the empty view still
				// update.
				List<EatShowUserInfo> fansList = new ArrayList<EatShowUserInfo>();
				if (data != null) {
					fansList = (List<EatShowUserInfo>) data;
				}
				if (fansList != null && fansList.size() > 0) {
					mAdapter.updateData(fansList);
				}
				// The task's result is the next page to load; 0 ends paging in getPaiHaiBang.
				currentPage = result;

				// An adapter with no rows shows the no-data view; any row shows the list.
				if (mAdapter != null && mAdapter.getCount() == 0) {
					nodataUtil.ListViewEmpty(searchChibanPullList, null, null,
							-1);
				} else {
					nodataUtil.ListViewNoEmpty(searchChibanPullList);
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);

			if (taskId == searchTaskId) {
				searchTaskId = -1;
				// currentPage is kept on error, so the next load-more retries the same page.
				if (currentPage == 1) {
					searchChibanPullList.onRefreshComplete();
				} else {
					searchChibanPullList.onLoadDataComplete(false);
				}
			}

		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	};

	@Override
	public void onPullRefresh() {
	}

	@Override
	public void onLoadMore() {
		getPaiHaiBang();
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		// Clearing the id forces a new first-page request even while one is pending. The older
		// callback is then ignored.
		searchTaskId = -1;
		getPaiHaiBang();
	}

	@Override
	public void OnAdapterClick(EatShowUserInfo eatshowuserInfo) {
		if (eatshowuserInfo != null) {

			if (!TextUtils.isEmpty(type)
					&& (type.equals("zhuanyun") || type.equals("parent"))) {
				// The picked user's nickname and id are kept under these cache keys, and only the
				// type goes in the intent.
				EatShowApp.getACache().put("zhuanrang_nick_name",
						eatshowuserInfo.getNickName());
				EatShowApp.getACache().put("zhuanrang_user_id",
						eatshowuserInfo.getUserId());
				Intent intent = new Intent(mContext, ZhuanyunMoneyActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("TAG", "TAG");
				startActivity(intent);
				// Only this branch closes the list. The TransFlowActivity branch keeps it on the
				// back stack.
				finish();
			} else {
				Intent intent = new Intent(mContext, TransFlowActivity.class);
				intent.putExtra("USERID", eatshowuserInfo.getUserId());
				startActivity(intent);
			}
		}
	}
}
