/*
 * Shows two paged lists of activities on one screen, one filtered by the stored local value and
 * one without it, with two check boxes switching which list is visible. Each list keeps its own
 * adapter, page counter and in-flight task id. Every fetch goes through the app's task manager
 * with a yueFanListener, which routes the result back by comparing task ids. The page counter
 * holds the next page to ask for: it starts at 1, is replaced by the task's result on success, and
 * 0 means no further page. Load-more, pull-to-refresh and hiding or showing the fragment all act
 * on whichever list is visible.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.SearchYueFanActivity;
import com.torleren.diyiketang.activity.WangQiHuoDongActivity;
import com.torleren.diyiketang.activity.YuFanDetailActivity;
import com.torleren.diyiketang.activity.data.YuefanListAdapter;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.YueFanHuoDongTask;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.EmptyDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 约饭
 * @ClassName: Fragment_YueFan
 *
 */
public class Fragment_YueFan extends BaseFragment implements View.OnClickListener, PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener{
	private TextView back;
	private ImageView sousuo;
	private PullToRefreshListView bdListView,qgListView;
	private RelativeLayout noneLayout;
	private Context mContext;
	private CheckBox mBendi,mQuanguo;
	
	/**
	 * Next page to request for each list: 1 means a reload, whose adapter is cleared when the
	 * result returns; 0 means the last result reported no further page.
	 */
	private int currentPage_bd = 1;
	private int currentPage_qg = 1;
	/**
	 * Page size passed to every list request.
	 */
	private int size = 10;
	private YuefanListAdapter bdAdapter,qgAdapter;
	/**
	 * Location value read from EatShowSetting, passed only to the bd list request and read again
	 * in onHiddenChanged.
	 */
	private String mLocalString;
	/**
	 * -1 means no request is in flight. While a task id is held, further load-more fetches for that
	 * list are ignored. A reload from page 1 drops the held id, so the earlier result is ignored.
	 */
	private int bdTaskId = -1,qgTaskId = -1;
	private TextView mWangqi;
	/**
	 * Seller logo of the last tapped item from either list, sent on to the detail screen.
	 */
	private String mBusinessLogo;

	private LinearLayout mEmptyView;

	private LinearLayout mEmptyContentView;

	@Override
	protected int getContentViewId() {
		return 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yuefan, null);
		mContext = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		mEmptyView = (LinearLayout) view.findViewById(R.id.content_error_empty);
        mEmptyView.setVisibility(View.GONE);
        mEmptyContentView = (LinearLayout) view.findViewById(R.id.empty_content_view);
        mEmptyContentView.setVisibility(View.GONE);

		noneLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
		// Read before any request is built, so the first bd fetch already carries it.
		mLocalString = EatShowSetting.getInstance(mContext).getLocal();
		sousuo = (ImageView) view.findViewById(R.id.yuefan_search);

		sousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				startActivity(new Intent(mContext , SearchYueFanActivity.class)) ;	
			}
		});
		mBendi = (CheckBox) view.findViewById(R.id.bendi_btn);
		mBendi.setOnClickListener(this);
		// The bd list starts as the visible one; onLoadMore and onRefresh pick their target by
		// visibility, so this must match the VISIBLE/GONE settings below.
		mBendi.setChecked(true);
		
		mQuanguo = (CheckBox) view.findViewById(R.id.quangguo_btn);
		mQuanguo.setOnClickListener(this);
		mQuanguo.setChecked(false);
		
		bdListView = (PullToRefreshListView) view.findViewById(R.id.yf_bendi_list);
		qgListView = (PullToRefreshListView) view.findViewById(R.id.yf_quanguo_list);

		bdListView.setVisibility(View.VISIBLE);
		qgListView.setVisibility(View.GONE);
		
		bdListView.init(mContext, true);
		bdAdapter = new YuefanListAdapter(mContext);
		bdListView.setAdapter(bdAdapter, true);
		bdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows count in the click position, so one is removed before indexing the
				// adapter; a tap on the header becomes -1 and is dropped by the range check.
				if (bdListView.getHeaderViewsCount() > 0) {
					position--;
				}
				if (position >= 0 && position < bdAdapter.getCount()) {
					HuoDongInfo fdinfo = (HuoDongInfo) bdAdapter.getItem(position);
					String activeid = fdinfo.getActivityId();
					String icon = fdinfo.getUserLogo();
					mBusinessLogo = fdinfo.getBusinessLogo();
					// The detail screen receives the activity id, the user logo and the seller
					// logo under these keys.
					Intent bdInent = new Intent(mContext , YuFanDetailActivity.class);
					bdInent.putExtra("ACTIVEID", activeid);
					bdInent.putExtra("LOGO", icon);
					bdInent.putExtra("SELLERLOGO", mBusinessLogo);
					startActivity(bdInent);
				}
			}
		});
		bdListView.setOnRefreshListener(this);
		bdListView.setOnLoadDataListener(this);
		// The qg list below is set up the same way but stays hidden until its check box is tapped.
		bdListView.doRefresh();

		///////////////////////////全国//////////////////////
		qgListView.init(mContext, true);
		qgAdapter = new YuefanListAdapter(mContext);
		qgListView.setAdapter(qgAdapter, true);
		qgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (qgListView.getHeaderViewsCount() > 0) {
					position--;
				}
				if (position >= 0 && position < qgAdapter.getCount()) {
					HuoDongInfo fdinfo = (HuoDongInfo) qgAdapter.getItem(position);
					String activeid = fdinfo.getActivityId();
					String icon = fdinfo.getUserLogo();
					mBusinessLogo = fdinfo.getBusinessLogo();
					Intent bdInent = new Intent(mContext , YuFanDetailActivity.class);
					bdInent.putExtra("ACTIVEID", activeid);
					bdInent.putExtra("LOGO", icon);
					bdInent.putExtra("SELLERLOGO", mBusinessLogo);
					startActivity(bdInent);
				}
			}
		});
		qgListView.setOnRefreshListener(this);
		qgListView.setOnLoadDataListener(this);
		qgListView.doRefresh();

		
		mWangqi = (TextView) view.findViewById(R.id.wangqi);
		mWangqi.setOnClickListener(this);
		// Starts the first bd fetch; if a bd task is already held in bdTaskId, the guard in
		// getBenDiList makes this do nothing.
		getBenDiList();
	}

	/**
	 *  获取本地列表
	 */
	private void getBenDiList() {
		if (bdTaskId == -1) {
			// Page 0 is what a completed request leaves when there is nothing more, so the list is
			// told to stop offering load-more instead of sending a request.
			if (currentPage_bd == 0) {
				bdListView.setNoNextPage();
			} else {
				YueFanHuoDongTask task = new YueFanHuoDongTask(size, currentPage_bd,mLocalString,""); 
				task.addListener(new yueFanListener(mContext));
				bdTaskId = this.getEatShowApp().getTaskManager().addTask(task);
			}
		}
	}
	
	/**
	 *  获取全国列表
	 */
	private void getQuanGuoList() {
		if (qgTaskId == -1) {
			if (currentPage_qg == 0) {
				qgListView.setNoNextPage();
			} else {
				// Same as the bd request but with an empty string where the local value goes.
				YueFanHuoDongTask task = new YueFanHuoDongTask(size,currentPage_qg,"","");
				task.addListener(new yueFanListener(mContext));
				qgTaskId = this.getEatShowApp().getTaskManager().addTask(task);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bendi_btn:
			mBendi.setChecked(true);
			mQuanguo.setChecked(false);
			qgListView.setVisibility(View.GONE);
			bdListView.setVisibility(View.VISIBLE);
			noneLayout.setVisibility(View.GONE);
			// Switching lists keeps the rows a list already holds; a fetch from page 1 happens
			// only when the list is empty, for example after its first request failed or returned
			// nothing.
			if (bdAdapter != null && bdAdapter.getCount() == 0) {
				bdAdapter.clearData();
				currentPage_bd = 1;
				getBenDiList();
			}
			break;
		case R.id.quangguo_btn:
			mQuanguo.setChecked(true);
			mBendi.setChecked(false);
			qgListView.setVisibility(View.VISIBLE);
			bdListView.setVisibility(View.GONE);
			noneLayout.setVisibility(View.GONE);
			if (qgAdapter != null && qgAdapter.getCount() == 0) {
				qgAdapter.clearData();
				currentPage_qg = 1;
				getQuanGuoList();
			}
			break;
		case R.id.wangqi:
			Intent wIntent = new Intent(mContext , WangQiHuoDongActivity.class);
			startActivity(wIntent);
			break;

		default:
			break;
		}
	}
//----------------------------------------------------上拉加载----------------------------------------------
	@Override
	public void onPullRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Only the visible list pages on; the hidden one keeps its page counter and task id
		// untouched.
		if (bdListView.getVisibility() == View.VISIBLE) {
			getBenDiList();
		} else if (qgListView.getVisibility() == View.VISIBLE) {
			getQuanGuoList();
		}
	}
//----------------------------------------------------下拉刷新----------------------------------------------
	@Override
	public void onRefresh() {
		if (bdListView.getVisibility() == View.VISIBLE) {
			// Dropping the held id lets the page-1 request start even while an older page is in
			// flight; that older result then matches neither id and is ignored.
			currentPage_bd = 1;
			bdTaskId = -1;
			getBenDiList();
		} else if (qgListView.getVisibility() == View.VISIBLE) {
			currentPage_qg = 1;
			qgTaskId = -1;
			getQuanGuoList();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hide and show; the local value is read again so a changed value applies to
		// the reload below.
		mLocalString = EatShowSetting.getInstance(mContext).getLocal();
		if (bdListView.getVisibility() == View.VISIBLE) {
			currentPage_bd = 1;
			bdTaskId = -1;
			getBenDiList();
		} else if (qgListView.getVisibility() == View.VISIBLE) {
			currentPage_qg = 1;
			qgTaskId = -1;
			getQuanGuoList();
		}
	}
	
	/**
	 * Shared by both lists: the task id decides which list a result belongs to, and an id matching
	 * neither, such as a dropped request, changes nothing.
	 */
	class yueFanListener extends ShowToastTaskEventListener {

		public yueFanListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == bdTaskId) {
				bdTaskId = -1;
				// currentPage_bd still holds the page that was requested, so 1 means a reload; the
				// old rows are cleared only now, once the new rows are in hand.
				if (currentPage_bd == 1) {
					bdAdapter.clearData();
					bdListView.onRefreshComplete();
					bdListView.enableLoadMore();
				} else {
					bdListView.onLoadDataComplete(true);
				}
				List<HuoDongInfo> fansList = new ArrayList<HuoDongInfo>();
				if (data != null){
					// A null result leaves an empty list, so no rows are added, but the page
					// counter and empty views are still updated.
					fansList = (List<HuoDongInfo>) data;
				}
				if (fansList != null && fansList.size() > 0) {
					bdAdapter.updateData(fansList);
				}
				// The task's result is the next page to fetch: after page 1 with result 2, the
				// next load-more asks for page 2, and with result 0 it calls setNoNextPage
				// instead.
				currentPage_bd = result;
				
				// With no rows, noneLayout is shown and EmptyDataUtil gets the empty views for
				// this list; otherwise EmptyDataUtil's non-empty update is called.
				if (bdAdapter != null && bdAdapter.getCount() == 0) {
					noneLayout.setVisibility(View.VISIBLE);
					EmptyDataUtil.updateWenziEmptyContentView(mEmptyView, mEmptyContentView, bdListView);
				}else{
					EmptyDataUtil.updateNoEmptyContentView(mEmptyView, mEmptyContentView, bdListView);
				}
			} else if (taskId == qgTaskId) {
				qgTaskId = -1;
				if (currentPage_qg == 1) {
					qgAdapter.clearData();
					qgListView.onRefreshComplete();
					qgListView.enableLoadMore();
				} else {
					qgListView.onLoadDataComplete(true);
				}
				List<HuoDongInfo> fansList = new ArrayList<HuoDongInfo>();
				if (data != null){
					fansList = (List<HuoDongInfo>) data;
				}
				if (fansList != null && fansList.size() > 0) {
					qgAdapter.updateData(fansList);
				}
				currentPage_qg = result;
				
				if (qgAdapter != null && qgAdapter.getCount() == 0) {
					noneLayout.setVisibility(View.VISIBLE);
					EmptyDataUtil.updateWenziEmptyContentView(mEmptyView, mEmptyContentView, qgListView);
				}else{
					EmptyDataUtil.updateNoEmptyContentView(mEmptyView, mEmptyContentView, qgListView);
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// On failure the page counter is left as it was, so the next load-more or refresh asks
			// for the same page again; only the refresh or load-more indicator is closed.
			if (taskId == bdTaskId) {
				bdTaskId = -1;
				if (currentPage_bd == 1) {
					bdListView.onRefreshComplete();
				} else {
					bdListView.onLoadDataComplete(false);
				}
			}else if (taskId == qgTaskId) {
				qgTaskId = -1;
				if (currentPage_qg == 1) {
					qgListView.onRefreshComplete();
				} else {
					qgListView.onLoadDataComplete(false);
				}
			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	}
	
}
