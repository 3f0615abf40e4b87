/*
 * Shows two paged lists of activities, bdListView and qgListView, one visible at a time and
 * switched by the mBendi and mQuanguo check boxes. Each list has its own adapter, page counter and
 * pending-task id. getBenDiList and getQuanGuoList queue a YueFanHuoDongTask, and the shared
 * listener yuefanListenter tells the replies apart by task id. Each reply's result becomes the
 * next page to fetch, with 0 meaning there are no more pages. Refresh and load-more callbacks act
 * on whichever list is visible, and item taps open YuFanDetailActivity with the activity id and
 * user logo.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.YueFanAdapter;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.YueFanHuoDongTask;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.EmptyDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 约饭活动列表页面（本地 / 全国）
 */
public class YueFanActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

	private TextView back;
	private CheckBox mBendi;
	private CheckBox mQuanguo;
	private PullToRefreshListView bdListView;
	private PullToRefreshListView qgListView;
	private YueFanAdapter bdAdapter;
	private YueFanAdapter qgAdapter;
	private TextView mWangqi;
	private RelativeLayout noneLayout;
	/**
	 * Next page to request for bdListView, with currentPage_qg doing the same for qgListView. Page
	 * 1 means the next reply replaces the rows, and 0 means the server reported no further page.
	 */
	private int currentPage_bd = 1;
	private int currentPage_qg = 1;
	private int size = 10;
	private LinearLayout mEmptyView;
	private LinearLayout mEmptyContentView;
	private Context mContext;
	/**
	 * Id of the pending bdListView request, or -1 when none is pending, with qgTaskId doing the
	 * same for qgListView. It blocks duplicate requests and routes replies in the listener.
	 */
	private int bdTaskId = -1;
	private int qgTaskId = -1;
	/**
	 * Read once here. Only the bdListView request sends it; the qgListView request sends an empty
	 * string in its place.
	 */
	private String mLocalString;
	private ImageView sousuo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuefan);
		mContext = this;
		initView();
	}

	private void initView() {

		mEmptyView = (LinearLayout) findViewById(R.id.content_error_empty);
		mEmptyView.setVisibility(View.GONE);
		mEmptyContentView = (LinearLayout) findViewById(R.id.empty_content_view);
		mEmptyContentView.setVisibility(View.GONE);
		noneLayout = (RelativeLayout)findViewById(R.id.content_layout);
		
		mLocalString = EatShowSetting.getInstance(mContext).getLocal();
		
		sousuo = (ImageView) findViewById(R.id.yuefan_search);
		sousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchYueFanActivity.class));
			}
		});
		
		mBendi = (CheckBox) findViewById(R.id.bendi_btn);
		mBendi.setOnClickListener(this);
		// onLoadMore and onRefresh pick their target by which list is visible, so these check
		// states and visibilities must start out matching.
		mBendi.setChecked(true);
		mQuanguo = (CheckBox) findViewById(R.id.quangguo_btn);
		mQuanguo.setOnClickListener(this);
		mQuanguo.setChecked(false);
		bdListView = (PullToRefreshListView) findViewById(R.id.yf_bendi_list);
		qgListView = (PullToRefreshListView) findViewById(R.id.yf_quanguo_list);
		bdListView.setVisibility(View.VISIBLE);
		qgListView.setVisibility(View.GONE);
		bdListView.init(mContext, true);
		bdAdapter = new YueFanAdapter(mContext);
		bdListView.setAdapter(bdAdapter, true);
		bdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tap positions count header rows, so one is subtracted when a header exists. For
				// example, with a header a tap at position 1 maps to adapter item 0, and the
				// header itself gives -1, which the range check ignores.
				if (bdListView.getHeaderViewsCount() > 0) {
					position -= 1;
				}
				if (position >= 0 && position < bdAdapter.getCount()) {
					HuoDongInfo fdinfo = (HuoDongInfo) bdAdapter.getItem(position);

					String activeid = fdinfo.getActivityId();
					String icon = fdinfo.getUserLogo();

					Intent bdInent = new Intent(mContext,
							YuFanDetailActivity.class);
					bdInent.putExtra("ACTIVEID", activeid);
					bdInent.putExtra("LOGO", icon);
					startActivity(bdInent);

				}

			}
		});
		bdListView.setOnRefreshListener(this);
		bdListView.setOnLoadDataListener(this);
		bdListView.doRefresh();
		qgListView.init(mContext, true);
		qgAdapter = new YueFanAdapter(mContext);
		qgListView.setAdapter(qgAdapter, true);
		qgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (qgListView.getHeaderViewsCount() > 0) {
					position -= 1;
				}
				if (position >= 0 && position < qgAdapter.getCount()) {
					HuoDongInfo fdinfo = (HuoDongInfo) qgAdapter.getItem(position);

					String activeid = fdinfo.getActivityId();
					String icon = fdinfo.getUserLogo();

					Intent bdInent = new Intent(mContext,
							YuFanDetailActivity.class);
					bdInent.putExtra("ACTIVEID", activeid);
					bdInent.putExtra("LOGO", icon);
					startActivity(bdInent);

				}

			}
		});
		qgListView.setOnRefreshListener(this);
		qgListView.setOnLoadDataListener(this);
		qgListView.doRefresh();

		mWangqi = (TextView) findViewById(R.id.wangqi);
		mWangqi.setOnClickListener(this);
		findViewById(R.id.faqi).setOnClickListener(this);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// If a bdListView request is already pending, the bdTaskId guard makes this call do
		// nothing.
		getBenDiList();

	}

	private void getBenDiList() {

		if (bdTaskId == -1) {
			// A page of 0 comes from an earlier reply's result, so the list is told there is no
			// next page instead of a request being sent.
			if (currentPage_bd == 0) {
				bdListView.setNoNextPage();
				return;
			}

			// The arguments are page size, page number, mLocalString and an empty string. The
			// returned id is kept so the reply can be matched.
			YueFanHuoDongTask task = new YueFanHuoDongTask(size,
					currentPage_bd,mLocalString,"");
			task.addListener(yuefanListenter);
			bdTaskId = getEatShowApp().getTaskManager().addTask(task);

		}

	}

	private void getQuanGuoList() {
		if (qgTaskId == -1) {
			if (currentPage_qg == 0) {
				qgListView.setNoNextPage();
				return;
			}

			YueFanHuoDongTask task = new YueFanHuoDongTask(size,
					currentPage_qg,"","");
			task.addListener(yuefanListenter);
			qgTaskId = getEatShowApp().getTaskManager().addTask(task);

		}

	}

	/**
	 * A reply whose id matches neither bdTaskId nor qgTaskId gets only the base-class handling.
	 * This includes a reply to a request that onRefresh abandoned.
	 */
	private TaskEventListener yuefanListenter = new ShowToastTaskEventListener(
			this) {

		@SuppressWarnings("unchecked")
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == bdTaskId) {
				// The id is cleared first so that the next refresh or load-more can queue a new
				// request.
				bdTaskId = -1;

				// Page 1 marks a refresh, so the old rows are dropped and load-more is re-enabled.
				// Any other page is appended after the load-more indicator is finished.
				if (currentPage_bd == 1) {
					bdAdapter.clearData();
					bdListView.onRefreshComplete();
					bdListView.enableLoadMore();
				} else {
					bdListView.onLoadDataComplete(true);
				}

				// A null payload counts as an empty page. No rows are added, but the page counter
				// and the empty view still update.
				List<HuoDongInfo> fansList = new ArrayList<HuoDongInfo>();
				if (data != null) {
					fansList = (List<HuoDongInfo>) data;
				}

				if (fansList != null && fansList.size() > 0) {
					bdAdapter.updateData(fansList);
				}
				// For example, page 1 returning 2 makes the next load-more ask for page 2, while a
				// result of 0 makes it call setNoNextPage instead.
				currentPage_bd = result;

				// The empty-content layout is shown only when the adapter has no rows after this
				// reply.
				if (bdAdapter != null && bdAdapter.getCount() == 0) {
					noneLayout.setVisibility(View.VISIBLE);
					EmptyDataUtil.updateWenziEmptyContentView(mEmptyView,
							mEmptyContentView, bdListView);

				} else {
					EmptyDataUtil.updateNoEmptyContentView(mEmptyView,
							mEmptyContentView, bdListView);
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
				if (data != null) {
					fansList = (List<HuoDongInfo>) data;
				}
				if (fansList != null && fansList.size() > 0) {
					qgAdapter.updateData(fansList);
				}
				currentPage_qg = result;

				if (qgAdapter != null && qgAdapter.getCount() == 0) {
					noneLayout.setVisibility(View.VISIBLE);
					EmptyDataUtil.updateWenziEmptyContentView(mEmptyView,
							mEmptyContentView, qgListView);
				} else {
					EmptyDataUtil.updateNoEmptyContentView(mEmptyView,
							mEmptyContentView, qgListView);
				}
			}

		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// On error the page counter is kept, so the next request retries the same page. Only
			// the pending id and the progress state are reset.
			if (taskId == bdTaskId) {
				bdTaskId = -1;
				if (currentPage_bd == 1) {
					bdListView.onRefreshComplete();
				} else {
					bdListView.onLoadDataComplete(false);
				}
			} else if (taskId == qgTaskId) {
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

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bendi_btn:

			mBendi.setChecked(true);
			mQuanguo.setChecked(false);
			qgListView.setVisibility(View.GONE);
			bdListView.setVisibility(View.VISIBLE);
			// The shared empty layout is hidden on a switch and shown again only when a reply
			// leaves an adapter empty.
			noneLayout.setVisibility(View.GONE);

			// A list that already has rows keeps them. Only an empty list resets to page 1 and
			// fetches, and that fetch is skipped while its request is pending.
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
			Intent wIntent = new Intent(mContext, WangQiHuoDongActivity.class);
			startActivity(wIntent);
			break;
		case R.id.faqi:
			startActivity(new Intent(mContext, ChuangJianHuoDongActivity.class));
			break;

		}
	}

	@Override
	public void onPullRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Both lists report to this one listener, so visibility decides which list loads its next
		// page.
		if (bdListView.getVisibility() == View.VISIBLE) {
			getBenDiList();
		} else if (qgListView.getVisibility() == View.VISIBLE) {
			getQuanGuoList();
		}

	}

	@Override
	public void onRefresh() {
		if (bdListView.getVisibility() == View.VISIBLE) {
			// Past page 1, a pending load-more is abandoned by clearing its id so the refresh
			// starts at once, and that request's late reply then matches no id. A pending page-1
			// request keeps its id and blocks a duplicate.
			if (currentPage_bd != 1) {
				bdTaskId = -1;
			}
			currentPage_bd = 1;
			getBenDiList();
		} else if (qgListView.getVisibility() == View.VISIBLE) {
			if (currentPage_qg != 1) {
				qgTaskId = -1;
			}
			currentPage_qg = 1;
			getQuanGuoList();
		}

	}
}
