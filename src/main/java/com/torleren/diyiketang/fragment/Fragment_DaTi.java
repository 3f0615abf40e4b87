/*
 * Shows a pull-to-refresh list that is filled page by page from GetDatiListTask. It also shows the
 * button that opens CreateQuestionActivity only when the user detail reply reports userType 1.
 * onRefresh resets to page 1 and onLoadMore asks for currentPage. Both send their request through
 * getDatiList, and the reply comes back to TaskListener. TaskListener replaces the rows on page 1,
 * appends them on any other page, and stores the reply's result as the next page, where 0 stops
 * paging. The user detail is fetched on creation and each time the fragment is shown again, and
 * its userType is handed to the adapter with every page.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.CreateQuestionActivity;
import com.torleren.diyiketang.activity.data.DatiAdapter;
import com.torleren.diyiketang.data.DatiInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.GetDatiListTask;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题列表fragment
 */
public class Fragment_DaTi extends BaseFragment implements
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadDataListener{
	private PullToRefreshListView datiListView;
	private DatiAdapter mAdapter;
	private Context mContext;
	/**
	 * Page to request next: 1 after a refresh, then the result of the latest list reply, with 0
	 * meaning no further page.
	 */
	private int currentPage = 1;
	private int size = 20;
	private NoDataUtil noDataUtil;
	private View emptyView;
	private int detailTaskId=-1;
	/**
	 * 0 until the user detail reply arrives; it sets the create button's visibility and goes to
	 * the adapter with each page.
	 */
	private int userType=0;
	private String cla;
	private View chutiBtn;
	
	@Override
	protected int getContentViewId() {
		return 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dati, null);
		mContext = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new adapter on every resume drops the rows shown before. This fragment is registered
		// as the refresh listener, and its onRefresh refills the list from page 1.
		mAdapter = new DatiAdapter(mContext);
		datiListView.setAdapter(mAdapter, true);
		datiListView.setOnRefreshListener(this);
		datiListView.setOnLoadDataListener(this);
		datiListView.doRefresh();
	}

	private void initView(View view) {
		datiListView = (PullToRefreshListView) view.findViewById(R.id.dati_listView);
		datiListView.init(mContext, true);
		// 出题: shown to teachers (userType 1) once the user detail is in.
		chutiBtn = view.findViewById(R.id.chuti_btn);
		chutiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, CreateQuestionActivity.class));
			}
		});
		getUserDetail();
		emptyView = view.findViewById(R.id.content_layout);
		noDataUtil = new NoDataUtil(mContext, emptyView);
	}
	
	private void getDatiList() {
		// Holds 0 only after a reply returned 0 as its result, so load more ends here without
		// sending a request.
		if (currentPage == 0) {
			datiListView.setNoNextPage();
			return;
		}
		GetDatiListTask getDatiListTask = new GetDatiListTask(currentPage, size, null, null, null);
		getDatiListTask.addListener(new TaskListener(mContext));
		getEatShowApp().getTaskManager().addTask(getDatiListTask);
	}
	
	private void getUserDetail() {
		GetUserDetailTask task = new GetUserDetailTask();
		task.addListener(new MyListner(mContext));
		detailTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	private class MyListner extends ShowToastTaskEventListener{
		
		public MyListner(Context context) {
			super(context);
		}
		
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			// Both fields are overwritten on every reply, so the repeat fetch from onHiddenChanged
			// picks up a changed user type.
			EatShowUserInfo userInfo = (EatShowUserInfo)data;
			userType = userInfo.getUserType();
			cla = userInfo.getCla();
			chutiBtn.setVisibility(userType == 1 ? View.VISIBLE : View.GONE);
		}
		
		@Override
		public void handleTaskError(int taskId, int error, String msg) {
			super.handleTaskError(taskId, error, msg);
		}
		
		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	}

	class TaskListener extends ShowToastTaskEventListener{
		public TaskListener(Context context) {
			super(context);
		}
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// A null reply leaves the rows, the refresh state and currentPage untouched.
			if (data!=null) {
				List<DatiInfo> list = new ArrayList<DatiInfo>();
				list = (List<DatiInfo>) data;
				// Page 1 is a refresh: the header is closed, load more is re-enabled and the old
				// rows are cleared before the new ones are added. Any other page is appended after
				// the footer is closed.
				if (currentPage == 1) {
					datiListView.onRefreshComplete();
					datiListView.enableLoadMore();
					mAdapter.clearData();
				} else {
					datiListView.onLoadDataComplete(true);
				}
				// userType is whatever the user detail reply has set by now, or 0 if it has not
				// arrived yet.
				mAdapter.updateData(list,userType);
				// For example, a page 1 reply with result 2 makes the next load more ask for page
				// 2, and result 0 ends paging in getDatiList.
				currentPage = result;
				
				Log.e("schoollist", "dati : result"+ result);
				// The empty view follows the adapter's total row count, not just the rows in this
				// page.
				if(mAdapter != null && mAdapter.getCount() > 0){
					noDataUtil.ListViewNoEmpty(datiListView);
				}else{
					noDataUtil.ListViewEmpty(datiListView, null, null, -1);
				}
			}
		}
		
		@Override
		public void handleTaskError(int taskId, int error, String msg) {
			super.handleTaskError(taskId, error, msg);
			// currentPage is left unchanged on error, so the next load more asks for the same page
			// again.
			if (currentPage == 1) {
				datiListView.onRefreshComplete();
			} else {
				datiListView.onLoadDataComplete(false);
			}
		}
	}

	@Override
	public void onPullRefresh() {
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Each time the fragment is shown, the user detail is fetched again, so the create
			// button follows the current user type.
			getUserDetail();
		}
	}

	@Override
	public void onLoadMore() {
		getDatiList();
	}

	@Override
	public void onRefresh() {
		currentPage=1;
		getDatiList();
	}

}
