/*
 * Shows a paged list of wishes in two tabs: the ones the user created (type 0) and the ones the
 * user witnesses (type 1). Switching tabs or a refresh goes back to page 1 and sends a
 * YuanwangListTask, and each load-more sends the next page. The listener appends each page to the
 * adapter, stores the returned result as the next page to request, and shows an empty-state view
 * when the adapter holds no rows. Coming back from the create screen with RESULT_OK triggers a
 * refresh.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.YuanwangListAdapter;
import com.torleren.diyiketang.data.DesireInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.YuanwangListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

/**
 * 愿望墙
 * 
 * 
 * 
 */

public class YuanwanglistActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadDataListener {

	private TextView back;
	private RadioButton mychuangjianBtn;
	private RadioButton myjianzhengBtn;
	private RelativeLayout titleBar;
	private PullToRefreshListView yuanwangList;
	private YuanwangListAdapter mAdapter;
	private Button createBtn;
	private RadioGroup radioGroup;

	private Context mContext;

	/**
	 * Page number for the next request; it starts at 1, is replaced by the result value of each
	 * completed request, and 0 means there are no more pages.
	 */
	private int currentPage = 1;
	/**
	 * Rows requested per page.
	 */
	private int size = 20;
	private int type = 0;
	/**
	 * Checked button id last acted on; it starts at 0, so the setChecked(true) call in initView
	 * always gets past the check and loads the first tab.
	 */
	private int mCheckId;

	/**
	 * Id of the pending list task, or -1 when none is pending.
	 */
	private int yuanwangTaskId = -1;
	private NoDataUtil noDataUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuanwanglist);
		mContext = this;
		initView();
		View contentView =findViewById(R.id.content_layout);
		noDataUtil = new NoDataUtil(mContext, contentView);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radioGroup = (RadioGroup)findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		mychuangjianBtn = (RadioButton) findViewById(R.id.mychuangjian_btn);
		myjianzhengBtn = (RadioButton) findViewById(R.id.myjianzheng_btn);
		yuanwangList = (PullToRefreshListView) findViewById(R.id.yuanwang_list);
		yuanwangList.init(mContext, true);
		yuanwangList.setOnRefreshListener(this);
		yuanwangList.setOnLoadDataListener(this);
		mAdapter = new YuanwangListAdapter(mContext);
		yuanwangList.setAdapter(mAdapter, true);
		createBtn = (Button) findViewById(R.id.create_btn);
		createBtn.setOnClickListener(this);
		// Checking the first tab here fires onCheckedChanged, which sets type 0 and starts the
		// first refresh.
		mychuangjianBtn.setChecked(true);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 151 matches the request code used to open CreateYuanwangActivity in onClick.
		if (requestCode == 151 && resultCode == RESULT_OK) {
			yuanwangList.doRefresh();
		}
	}

	private void getYuanwangList() {
		// Only one request runs at a time; a load-more made while one is pending is dropped, and a
		// refresh replaces the pending one.
		if (yuanwangTaskId != -1)
			return;
		// currentPage is 0 only after a request returned 0, so the list is told there is no next
		// page instead of a request being sent.
		if (currentPage == 0) {
			yuanwangList.setNoNextPage();
		} else {
			YuanwangListTask yuanwangTask = new YuanwangListTask(
					type, currentPage, size);
			yuanwangTask.addListener(mListener);
			yuanwangTaskId = getEatShowApp().getTaskManager().addTask(
					yuanwangTask);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId != mCheckId) {
			mCheckId = checkedId;
			if (checkedId == R.id.mychuangjian_btn) {
				type = 0;
				createBtn.setVisibility(View.VISIBLE);
			} else if (checkedId == R.id.myjianzheng_btn) {
				type = 1;
				createBtn.setVisibility(View.GONE);
			}
			// The old tab's rows are cleared before the refresh, so they are not shown under the
			// new tab while it loads.
			mAdapter.clearData();
			yuanwangList.doRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		getYuanwangList();
	}

	@Override
	public void onPullRefresh() {

	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		// Clearing the pending id lets the refresh pass the guard in getYuanwangList; the older
		// task's result then no longer matches and is ignored.
		yuanwangTaskId = -1;
		getYuanwangList();
	}

	private TaskEventListener mListener = new ShowToastTaskEventListener(
			this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId != yuanwangTaskId)
				return;
			yuanwangTaskId = -1;
			if (null != data) {
				// currentPage still holds the page just requested, so 1 means a refresh: the old
				// rows are dropped and load-more is enabled again in case setNoNextPage had
				// stopped it.
				if (currentPage == 1) {
					mAdapter.clearData();
					yuanwangList.onRefreshComplete();
					yuanwangList.enableLoadMore();
				} else {
					yuanwangList.onLoadDataComplete(true);
				}
				List<DesireInfo> infos = (List<DesireInfo>) data;
				if (null != infos && infos.size() > 0) {
					mAdapter.updateData(infos);
				}
				if(null != mAdapter && mAdapter.getCount() > 0){
					noDataUtil.ListViewNoEmpty(yuanwangList);
				}else{
					noDataUtil.ListViewEmpty(yuanwangList,getString(R.string.xiguan_wo_zuoqi),getString(R.string.create_my_yuanwang),R.drawable.qidai_pop_bg);
				}
				// For example, a first page that returns 2 makes the next load-more ask for page
				// 2, and a return of 0 ends paging at the next load-more.
				currentPage = result;
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId != yuanwangTaskId)
				return;
			yuanwangTaskId = -1;
			// currentPage is unchanged on error, so a failed load-more asks for the same page
			// again.
			if (currentPage == 1) {
				yuanwangList.onRefreshComplete();
			} else {
				yuanwangList.onLoadDataComplete(false);
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.create_btn:
			Intent create_intent = new Intent(mContext,
					CreateYuanwangActivity.class);
			startActivityForResult(create_intent, 151);
			break;
		}
	}
}
