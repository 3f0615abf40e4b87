/*
 * Shows one paged list of activities fetched with UnRobActivityListTask. currentPage is the next
 * page to request: each successful result replaces it, and 0 means no further page. listTaskId
 * holds the one request allowed in flight, and AnchorListener accepts only a result whose id
 * matches it. Users of type 3 also get a button leading to their dishes list. doRefresh is called
 * on every resume and when the fragment is shown while its list is empty.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.CaiPinListActivity;
import com.torleren.diyiketang.activity.YueFanSJDetailActivity;
import com.torleren.diyiketang.activity.data.YueFanShangJiaAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.UnRobActivityListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_YueFan_ShangJia extends BaseFragment implements View.OnClickListener, PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener{

	/**
	 * Next page to request: 1 means a reload, whose adapter is cleared when the result returns; 0
	 * means the last result reported no further page.
	 */
	private int currentPage = 1;
	private Context mContext;
	private int size = 10;
	private int listTaskId = -1;
	private PullToRefreshListView mListView;
	private YueFanShangJiaAdapter mAdapter;
	private NoDataUtil mNoData;
	
	@Override 
	protected int getContentViewId() {
		return 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yuefan_shangjia, null);
		mContext = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.yuefan_shangjia_list);
		mListView.init(mContext, true);
		mAdapter = new YueFanShangJiaAdapter(mContext);
		mListView.setAdapter(mAdapter, true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows shift the click position by one; a tap on the header becomes -1 and
				// fails the range check.
				if (mListView.getHeaderViewsCount() > 0) {
					position--;
				}
				if (position >= 0 && position < mAdapter.getCount()) {
					HuoDongInfo fdinfo = (HuoDongInfo) mAdapter.getItem(position);
					String activeid = fdinfo.getActivityId();
					String icon = fdinfo.getUserLogo();
					fdinfo.getBusinessLogo();
					// The detail screen gets the activity id, the user logo and the area name
					// under these keys.
					Intent bdInent = new Intent(mContext , YueFanSJDetailActivity.class);
					bdInent.putExtra("ACTIVEID", activeid);
					bdInent.putExtra("LOGO", icon);
					bdInent.putExtra("SHANGQUAN", fdinfo.getAreaName());
					startActivity(bdInent);
				}
			}
		});
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		mListView.doRefresh();
		// 推荐菜品: a merchant (userType 3) manages its dishes in CaiPinListActivity FROM 3.
		EatShowUserInfo user = getEatShowApp().getmUserInfo();
		if (user != null && user.getUserType() == 3) {
			view.findViewById(R.id.caipin_btn).setVisibility(View.VISIBLE);
			view.findViewById(R.id.caipin_btn).setOnClickListener(this);
		}
		
		// NoDataUtil is built on this layout so the completion handler can switch the list between
		// its empty and non-empty states.
		RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
		mNoData = new NoDataUtil(mContext, contentLayout);
	}

	private void getPaiHaiBang() {
		// While a request is held, further calls do nothing; page 0 stops load-more instead of
		// sending a request.
		if (listTaskId == -1) {
			if (currentPage == 0) {
				mListView.setNoNextPage();
			} else {
				UnRobActivityListTask task = new UnRobActivityListTask(size, currentPage);
				task.addListener(new AnchorListener(mContext));
				listTaskId = this.getEatShowApp().getTaskManager().addTask(task);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A refresh starts only when the fragment is being shown and its list is empty; a filled
		// list is kept as it is.
		if (!hidden) {
			if (mAdapter != null && mAdapter.getCount() == 0) {
				mListView.doRefresh();
			}
		}
	}

	@Override
	public void onClick(View v) {  
		if (v.getId() == R.id.caipin_btn) {
			// The merchant's dishes are asked for by its user id, as QiangYueFanActivity does.
			Intent intent = new Intent(mContext, CaiPinListActivity.class);
			intent.putExtra("FROM", 3);
			// The click listener is set only when the user had type 3 at setup, and the user info
			// is read again here for the id.
			intent.putExtra("BUSINESSID", getEatShowApp().getmUserInfo().getUserId());
			startActivity(intent);
		}
	}
//----------------------------------------------------上拉加载----------------------------------------------
	@Override
	public void onPullRefresh() {
		
	}

	@Override
	public void onLoadMore() {
			getPaiHaiBang();
	}
//----------------------------------------------------下拉刷新----------------------------------------------
	@Override
	public void onRefresh() {
		currentPage = 1;
		// A page request still in flight is dropped, so its result no longer matches and page one
		// is loaded in its place.
		listTaskId = -1;
		getPaiHaiBang();
	}	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume calls doRefresh again, on top of the call made in initView.
		mListView.doRefresh();
	}
	class AnchorListener extends ShowToastTaskEventListener {

		public AnchorListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == listTaskId) { 
				listTaskId = -1;
				
				// currentPage still holds the requested page, so 1 means a reload, and the old
				// rows are cleared only once the new ones arrive.
				if (currentPage == 1) {
					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				} else {
					mListView.onLoadDataComplete(true);
				}
				List<HuoDongInfo> fansList = new ArrayList<HuoDongInfo>();
				if (data != null){
					fansList = (List<HuoDongInfo>) data;
				}
				if (fansList != null && fansList.size() > 0) {
					mAdapter.updateData(fansList);
				}
				// The result becomes the next page: result 3 after page 2 makes the next load-more
				// ask for page 3, and result 0 makes it call setNoNextPage.
				currentPage = result;
				if (mAdapter != null && mAdapter.getCount() == 0) {
					mNoData.ListViewEmpty(mListView, null, null, -1);
				}else{
					mNoData.ListViewNoEmpty(mListView);
				}
			}

		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == listTaskId) {
				listTaskId = -1;
				
				// A failed request leaves currentPage unchanged, so the same page is asked for
				// again on the next load-more or refresh.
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
