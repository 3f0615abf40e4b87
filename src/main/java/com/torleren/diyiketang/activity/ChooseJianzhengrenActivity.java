/*
 * Lets the user pick a student from a paged, pull-to-refresh list loaded by StudentListTask, and
 * returns the picked user as a Serializable "user" extra with RESULT_OK. The search icon opens
 * SearchChiBanActivity with request code 121, and any data it returns is passed straight back as
 * this screen's result. currentPage holds the next page to request and comes from the task's
 * result value. mFriendListTaskId is -1 whenever no list request is in flight.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.JianzhengrenAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.StudentListTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseJianzhengrenActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener,PullToRefreshListView.OnLoadDataListener,JianzhengrenAdapter.OnAdapterClickListener{
	private Context mContext;
	private TextView back;
	private ImageView search;
	private RelativeLayout titleLayout;
	private PullToRefreshListView friendList;
	private JianzhengrenAdapter mAapter;
	/**
	 * -1 means idle. getFriendList queues nothing while another request is pending, so loads never
	 * overlap.
	 */
	private int mFriendListTaskId = -1;
	/**
	 * Next page to fetch; 1 means a fresh load, 0 means the server reported no more pages.
	 */
	private int currentPage = 1;
	private int size = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_jianzhengren);
		mContext = this;
		initView();
	}

	private void initView() {
		titleLayout =(RelativeLayout)findViewById(R.id.title_layout);
		back =(TextView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 ChooseJianzhengrenActivity.this.finish();
			}
		});
		search =(ImageView)findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SearchChiBanActivity.class);
				intent.putExtra("From", 1);
				startActivityForResult(intent, 121);
				
			}
		});
		friendList = (PullToRefreshListView)findViewById(R.id.friend_list);
		mAapter = new JianzhengrenAdapter(mContext);
		mAapter.setOnAdapterClickListener(this);
		friendList.init(mContext, true);
		friendList.setOnRefreshListener(this);
		friendList.setOnLoadDataListener(this);
		friendList.setAdapter(mAapter, true);
		friendList.doRefresh();
	}

	private TaskEventListener mListener = new ShowToastTaskEventListener(this){

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if(taskId == mFriendListTaskId){
				mFriendListTaskId = -1;
				// Page 1 means this response answers a refresh, so old rows are cleared before new
				// ones are added and load-more is re-enabled.
				if (currentPage == 1) {
					mAapter.clearData();
					friendList.onRefreshComplete();
					friendList.enableLoadMore();
				} else {
					friendList.onLoadDataComplete(true);
				}
				List<EatShowUserInfo> fansList = new ArrayList<EatShowUserInfo>();
				if(null != data){
					fansList = (List<EatShowUserInfo>)data;
				}
				if(null != fansList && fansList.size()> 0){
					mAapter.updateData(fansList);
				}
				// The task's result becomes the next page. Example: page 1 finishes with result 2,
				// so the next onLoadMore asks for page 2; a result of 0 makes the next call mark
				// the list as having no next page.
				currentPage = result;
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			mFriendListTaskId = -1;
			// currentPage is left unchanged on error, so a retry asks for the same page again.
			if (currentPage == 1) {
				friendList.onRefreshComplete();
			} else {
				friendList.onLoadDataComplete(false);
			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
			
		}
		
	};


	private void getFriendList() {
		if (mFriendListTaskId == -1) {
			// Checked only when no request is pending; page 0 stops paging instead of queuing a
			// task.
			if(currentPage == 0){
				friendList.setNoNextPage();
			}else{
				StudentListTask task = new StudentListTask(size,currentPage,0);
				task.addListener(mListener);
				mFriendListTaskId = getEatShowApp().getTaskManager().addTask(task);
				
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 121){
			if (data != null) {
				// Any data from the search screen is forwarded unchanged, and a cancelled search
				// (null data) keeps this screen open.
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void OnAdapterClick(EatShowUserInfo info) {
		if(info != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", info);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onPullRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		getFriendList();
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 and clears the pending id, so a refresh always queues a new request
		// even if a load was in flight.
		currentPage = 1;
		mFriendListTaskId = -1;
		getFriendList();
	}

}
