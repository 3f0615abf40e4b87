/*
 * Shows a paged list of videos that can be filtered by subject, grade and order, each chosen from
 * its own drop-down popup. A refresh through onRefresh sets pageNo to 1 and calls
 * getGoodClassList, which queues a MoreVideoListTask with the current filters. The shared
 * mListener then replaces or appends rows in mAdapter and stores the page number the task reports
 * in pageNo. A pageNo of 0 marks that no further page exists, so the next load-more stops instead
 * of queuing a task. NoDataUtil draws the empty and error states over the list.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.GoodClassAdapter;
import com.torleren.diyiketang.activity.data.SubjectAdapter;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.MoreVideoListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.util.PopupHelper;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GoodClassActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshListView.OnLoadDataListener, PullToRefreshListView.OnRefreshListener {
	
	private Context mContext;
	
	private PullToRefreshListView goodclassList;
	private GoodClassAdapter mAdapter;
	private RelativeLayout titleLayout;
	private LinearLayout xuanzeLayout;
	private RelativeLayout chooseKemu;
	private TextView kemu;
	private SubjectAdapter mSubjectAdapter;
	private PopupHelper mSubjectPopWindow;
	private RelativeLayout chooseNianji;
	private TextView nianji;
	private PopupHelper mGradePopWindow;
	private SubjectAdapter mGradeAdapter;
	private RelativeLayout choosePaixu;
	private TextView paixu;
	private PopupHelper mOrderPopWindow;
	private SubjectAdapter mOrderAdapter;
	private ImageView fegexian;
	private TextView className;
	private TextView back;
	
	/**
	 * Starts at -1 so no completed task matches it before the first request; each new list task
	 * overwrites it, so only the latest request's result is applied.
	 */
	private int listtaskId = - 1;
	/**
	 * Page size sent with every request.
	 */
	private int size = 20;
	/**
	 * Page to request next: onRefresh sets it to 1, and each completed load replaces it with the
	 * task's result; 0 means there is no further page.
	 */
	private int pageNo;
	/**
	 * Nothing in this class assigns mType, so every request passes it as null.
	 */
	private String mType;
	/**
	 * Subject filter as a numeric string, or null for all subjects; its first value comes from the
	 * SUBJECT extra.
	 */
	private String mSubjectNo;
	private String mGrade;
	private String orderNo;
	
	private NoDataUtil noDataUtil;
	
	private TaskEventListener mListener = new ShowToastTaskEventListener(this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// Results from any other task id are ignored, so callbacks from superseded requests
			// leave the list alone.
			if (taskId == listtaskId) {
				goodclassList.onRefreshComplete();
				// pageNo still holds the page just requested, so 1 means a fresh load whose rows
				// replace the old ones; later pages are appended.
				if (pageNo == 1) {
					mAdapter.clearData();
					goodclassList.enableLoadMore();
				} else {
					goodclassList.onLoadDataComplete(true);
				}
				// Starts as an empty list, so a null payload adds no rows but still reaches the
				// empty-state check below.
				List<VideoInfo> attentionList = new ArrayList<VideoInfo>();
				if (data != null) {
					attentionList = (List<VideoInfo>) data;
				}
				if (attentionList != null && attentionList.size() > 0) {
					mAdapter.updateData(attentionList);
				}
				// The task's result becomes the next page to fetch; when it is 0, the next
				// onLoadMore ends with setNoNextPage.
				pageNo = result;
				if (mAdapter != null && mAdapter.getCount() == 0) {
					noDataUtil.ListViewEmpty(goodclassList, null, null, -1);
				} else {
					noDataUtil.ListViewNoEmpty(goodclassList);
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// pageNo, still the page that was requested, decides whether the refresh indicator or
			// the load-more indicator is stopped.
			if (pageNo == 1) {
				goodclassList.onRefreshComplete();
			} else {
				goodclassList.onLoadDataComplete(false);
			}
			// The error view with a retry action only replaces an empty list; the retry reuses the
			// current pageNo and filters.
			if (mAdapter != null && mAdapter.getCount() == 0) {
				noDataUtil.ListViewError(goodclassList, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getGoodClassList();
					}
				});
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fine_course);
		mContext = this;
		initView();
	}
	
	private void initView() {
		Intent intent = getIntent();
		if(intent != null) {
			mSubjectNo = intent.getStringExtra("SUBJECT");
		}
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		className = (TextView) findViewById(R.id.className);
		xuanzeLayout = (LinearLayout) findViewById(R.id.xuanze_layout);
		
		chooseKemu = (RelativeLayout) findViewById(R.id.choose_kemu);
		chooseKemu.setOnClickListener(this);
		kemu = (TextView) findViewById(R.id.kemu);
		
		chooseNianji = (RelativeLayout) findViewById(R.id.choose_nianji);
		chooseNianji.setOnClickListener(this);
		nianji = (TextView) findViewById(R.id.nianji);
		
		choosePaixu = (RelativeLayout) findViewById(R.id.choose_paixu);
		choosePaixu.setOnClickListener(this);
		paixu = (TextView) findViewById(R.id.paixu);
		fegexian = (ImageView) findViewById(R.id.fegexian);
		
		
		goodclassList = (PullToRefreshListView) findViewById(R.id.goodclass_list);
		mAdapter = new GoodClassAdapter(mContext);
		
		goodclassList.init(mContext, true);
		goodclassList.setAdapter(mAdapter, true);
		goodclassList.setOnLoadDataListener(this);
		goodclassList.setOnRefreshListener(this);
		
		View view = findViewById(R.id.content_layout);
		noDataUtil = new NoDataUtil(mContext, view);
		
		// Starts the first load; mSubjectNo was already read from the Intent above, so the first
		// request carries the subject filter.
		goodclassList.doRefresh();
		
		initPopWindow();
	}
	
	private void initPopWindow() {
		mSubjectAdapter = new SubjectAdapter(mContext, 1);
		// Stays -1 when SUBJECT is absent or not a number (Integer.parseInt throws
		// NumberFormatException for null too), which maps to position 0, the all entry; for
		// example, SUBJECT "2" selects position 3.
		int currentSubject=-1;
		try{
			currentSubject=Integer.parseInt(mSubjectNo);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		// position 0 is the "all" entry, so subjects are shifted by one
		mSubjectAdapter.setSelectPosition(currentSubject + 1);
		kemu.setText((String) mSubjectAdapter.getItem(currentSubject + 1));
		mSubjectPopWindow = new PopupHelper(mContext, mSubjectAdapter);
		mSubjectPopWindow.setOnDisMissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				kemu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smallxiajiantou, 0);
			}
		});

		mSubjectPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSubjectPopWindow.dismissDropDownView();
				// Reverses the one-place shift: position 0 clears the filter, and position 3 sends
				// subject "2".
				if (position == 0) {
					mSubjectNo = null;
				} else {
					mSubjectNo = String.valueOf(position-1);
				}
				kemu.setText((String) mSubjectAdapter.getItem(position));
				mSubjectAdapter.setSelectPosition(position);
				goodclassList.doRefresh();
			}
		});
		
		mGradeAdapter = new SubjectAdapter(mContext, 2);
		mGradePopWindow = new PopupHelper(mContext, mGradeAdapter);
		mGradePopWindow.setOnDisMissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				nianji.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smallxiajiantou, 0);
			}
		});

		mGradePopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mGradePopWindow.dismissDropDownView();
				// Grade positions are not shifted, unlike subject and order: position 3 sends
				// grade "3".
				if (position == 0) {
					mGrade = null;
				} else {
					mGrade = String.valueOf(position);
				}
				nianji.setText((String) mGradeAdapter.getItem(position));
				mGradeAdapter.setSelectPosition(position);
				goodclassList.doRefresh();
			}
		});
		
		mOrderAdapter = new SubjectAdapter(mContext, 3);
		mOrderPopWindow = new PopupHelper(mContext, mOrderAdapter);
		mOrderPopWindow.setOnDisMissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				paixu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smallxiajiantou, 0);
			}
		});

		mOrderPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mOrderPopWindow.dismissDropDownView();
				if (position == 0) {
					orderNo = null;
				} else {
					// Order positions are shifted by one like subjects, so position 2 sends "1".
					orderNo = String.valueOf(position-1);
				}
				paixu.setText((String) mOrderAdapter.getItem(position));
				mOrderAdapter.setSelectPosition(position);
				goodclassList.doRefresh();
			}
		});
	}
	
	private void getGoodClassList() {
		// 0 is the no-more-pages marker stored from a task result, so nothing is queued.
		if (pageNo == 0) {
			goodclassList.setNoNextPage();
		} else {
			MoreVideoListTask task = new MoreVideoListTask(size, pageNo, mType, mSubjectNo, mGrade, orderNo);
			task.addListener(mListener);
			// Keeping this id lets mListener ignore results from earlier requests.
			listtaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.choose_kemu:
			// While a popup is open, its label's drawable is switched to smallshangjiantou; the
			// popup's dismiss listener switches it back to smallxiajiantou.
			kemu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smallshangjiantou, 0);
			mSubjectPopWindow.showDropDownView(v);
			break;
		case R.id.choose_nianji:
			nianji.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smallshangjiantou, 0);
			mGradePopWindow.showDropDownView(v);
			break;
		case R.id.choose_paixu:
			paixu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smallshangjiantou, 0);
			mOrderPopWindow.showDropDownView(v);
			break;
		default:
			break;
		}
	}


	@Override
	public void onPullRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Requests the pageNo left by the last completed task.
		getGoodClassList();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the completion handler clear the adapter before adding the new
		// rows; the empty view is hidden before the request goes out.
		pageNo = 1;
		noDataUtil.ListViewNoEmpty(goodclassList);
		getGoodClassList();
	}
}
