/*
 * Shows a pull-to-refresh list that is filled page by page from MoreVideoListTask, ten rows at a
 * time. It sends one request at a time and tracks it by jlpTaskId, so the listener applies only
 * the reply whose task id matches. A page 1 reply replaces the rows and any later page appends
 * them. The reply's result becomes the next page, and 0 stops paging. The empty view is switched
 * from the adapter's row count, and showing the fragment again refreshes it only if the list is
 * still empty.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.JiLuPianAdapter;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.MoreVideoListTask;
import com.torleren.diyiketang.util.EmptyDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录片fragment
 *
 */
public class Fragment_JiLuPian extends BaseFragment implements
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadDataListener {
	private LinearLayout mEmptyView;
	private LinearLayout mEmptyContentView;
	private Context mContext;
	private PullToRefreshListView mListView;
	private JiLuPianAdapter mAdapter;
	private int currentPage = 1;
	/**
	 * Rows asked for per request.
	 */
	private int size = 10;
	/**
	 * Id of the list task in flight, or -1 when none is pending. While a task is pending,
	 * getJiluPian returns without starting another. A refresh clears the id first, so its
	 * request replaces the pending one and that reply is ignored.
	 */
	private int jlpTaskId = -1;

	@Override
	protected int getContentViewId() {
		return 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jilupian, null);
		mContext = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		mEmptyView = (LinearLayout) view
				.findViewById(R.id.content_error_empty);
		mEmptyView.setVisibility(View.GONE);
		mEmptyContentView = (LinearLayout) view
				.findViewById(R.id.empty_content_view);
		mEmptyContentView.setVisibility(View.GONE);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.jilupian_list);
		mListView.init(mContext, true);
		mAdapter = new JiLuPianAdapter(mContext);
		mListView.setAdapter(mAdapter, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		// The initial load starts last, once the adapter and listeners above are in place.
		mListView.doRefresh();
	}

	@Override
	public void onPullRefresh() {
	}

	private void getJiluPian() {
		if (jlpTaskId != -1) {
			return;
		}
		// currentPage is 0 only when a reply returned 0 as its result, which marks the last page.
		if (currentPage == 0) {
			mListView.setNoNextPage();
			return;
		}
		// In this constructor the size comes before the page.
		MoreVideoListTask task = new MoreVideoListTask(size, currentPage, "1", null, null, null);
		task.addListener(new JiLuPianListener(mContext));
		jlpTaskId = getEatShowApp().getTaskManager().addTask(task);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// The fragment refreshes only when no rows are loaded, for example after an empty or
			// failed first load; a filled list is kept as it is.
			if (mAdapter!=null&&mAdapter.getCount() == 0) {
				mListView.doRefresh();
			}
		}
	}

	@Override
	public void onLoadMore() {
		getJiluPian();
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		jlpTaskId = -1;
		getJiluPian();
	}

	class JiLuPianListener extends ShowToastTaskEventListener {
		public JiLuPianListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// A reply to a request that a refresh has replaced carries an older id and is dropped.
			if (taskId == jlpTaskId) {
				// The id is cleared first so that the next load more can send a request.
				jlpTaskId = -1;
				if (currentPage == 1) {
					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				} else {
					mListView.onLoadDataComplete(true);
				}
				// Null data or an empty page adds no rows. On page 1 the old rows are already
				// cleared, so the list ends up empty.
				List<VideoInfo> fansList = new ArrayList<VideoInfo>();
				if (data != null) {
					fansList = (List<VideoInfo>) data;
				} 
				if (fansList != null && fansList.size() > 0) {
					mAdapter.updateData(fansList);
				} 
				// The result is stored even when no rows came, so a result of 0 still stops
				// further paging.
				currentPage = result;
				// For example, a page 1 reply with no rows leaves 0 rows and shows the text empty
				// view; otherwise the list stays visible.
				if (mAdapter != null && mAdapter.getCount() == 0) {
					EmptyDataUtil.updateWenziEmptyContentView(mEmptyView,mEmptyContentView, mListView);
				} else {
					EmptyDataUtil.updateNoEmptyContentView(mEmptyView,mEmptyContentView, mListView);
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int error, String msg) {
			super.handleTaskError(taskId, error, msg);
			// currentPage stays as it is, so the next load more retries the same page.
			if (taskId == jlpTaskId) {
				jlpTaskId = -1;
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

}
