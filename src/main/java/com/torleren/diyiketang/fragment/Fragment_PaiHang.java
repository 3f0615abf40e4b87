/*
 * Shows a paged ranking of user entries in a pull-to-refresh list, opening a user page on tap and
 * a search screen from the search icon. A refresh resets to page 1 and calls getPaiHaiBang, which
 * queues an AnchorListTask and keeps its id. AnchorListener acts only on the completion whose id
 * matches, clears the list when the page was 1, appends the results and stores the returned next
 * page number. Once that number is 0, further load-more calls only mark the list as finished.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.AnchorActivity;
import com.torleren.diyiketang.activity.SearchAnchorActivity;
import com.torleren.diyiketang.activity.data.PaiHangAdatper;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.AnchorListTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking list with pull-to-refresh and paging. Only one list request is accepted at a time, tracked
 * by paihangbangTaskId; a refresh replaces any pending load-more.
 */
public class Fragment_PaiHang extends BaseFragment implements
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {
	private Context mContext;

	// 搜索
	private ImageView sousuo;

	private PullToRefreshListView mListView;

	private PaiHangAdatper mAdapter;

	/**
	 * Next page to request. A value of 1 makes the next completion clear the adapter first, and 0
	 * means no pages remain; the value is set from each task result.
	 */
	private int currentPage = 1;
	private int size = 10;

	/**
	 * -1 means no request is outstanding. Otherwise it holds the id from the task manager, and
	 * completions carrying any other id are ignored.
	 */
	private int paihangbangTaskId = -1;

	@Override
	protected int getContentViewId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_paihang, null);
		mContext = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		sousuo = (ImageView) view.findViewById(R.id.paihang_search);
		sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchAnchorActivity.class));
			}
		});

		mListView = (PullToRefreshListView) view.findViewById(R.id.paihang_list);
		mListView.init(mContext, true);
		mAdapter = new PaiHangAdatper(mContext);
		mListView.setAdapter(mAdapter, true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// A header view shifts every row by one, so subtracting it makes position index
				// the adapter. The bounds check then drops taps on header or footer rows.
				if (mListView.getHeaderViewsCount() > 0) {
					position -= 1;
				}
				if (position >= 0 && position < mAdapter.getCount()) {
					EatShowUserInfo info = (EatShowUserInfo) mAdapter.getItem(position);
					startActivity(AnchorActivity.getIntent(mContext,
							info.getUserId()));
				}
			}
		});
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		mListView.doRefresh();
	}

	private void getPaiHaiBang() {
		if (paihangbangTaskId == -1) {
			// After the last page currentPage is 0, so load-more only disables paging instead of
			// requesting page 0.
			if (currentPage == 0) {
				mListView.setNoNextPage();
			} else {
			    // Asks for `size` (10) entries of currentPage.
			    AnchorListTask task = new AnchorListTask(size, currentPage, "", "", "", "1", null);
				task.addListener(new AnchorListener(mContext));
				paihangbangTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads when the fragment is shown again with no rows, for example after a first load
		// that failed or returned nothing.
		if (!hidden && mAdapter != null
				&& mAdapter.getCount() == 0) {
			mListView.doRefresh();
		}
	}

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
		// Clearing the id drops any pending load-more. If it completes later, its id no longer
		// matches and its result is ignored.
		paihangbangTaskId = -1;
		getPaiHaiBang();
	}

	class AnchorListener extends ShowToastTaskEventListener {

		public AnchorListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == paihangbangTaskId) {
				paihangbangTaskId = -1;
				// Page 1 means this completion answers a refresh, so old rows are removed before
				// appending and load-more is turned back on.
				if (currentPage == 1) {
					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				} else {
					mListView.onLoadDataComplete(true);
				}
				// Null data leaves this list empty, so nothing is appended but currentPage still
				// advances to result.
				List<EatShowUserInfo> fansList = new ArrayList<EatShowUserInfo>();
				if (data != null) {
					fansList = (List<EatShowUserInfo>) data;
				}
				if (fansList != null && fansList.size() > 0) {
					mAdapter.updateData(fansList);
				}
				// result 为下一页页码，0 表示没有下一页
				currentPage = result;
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == paihangbangTaskId) {
				paihangbangTaskId = -1;
				// On error currentPage is unchanged, so the next load-more or refresh asks for the
				// same page again.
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
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("PaiHangFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PaiHangFragment"); // 统计页面
	}

}
