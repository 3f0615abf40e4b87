/*
 * Lists users page by page in a custom pull-to-refresh list and acts on the one tapped, either
 * handing them to a money screen or opening a flow screen for them. The optional "type" intent
 * extra sets the title, decides what a tap does, and is passed on to the search screen. Refresh
 * and load-more callbacks both go through getFriendList, which sends at most one SearchUserTask at
 * a time, tracked by searchTaskId. The listener then fills the adapter and takes the task's result
 * as the next page.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.JianzhengrenAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.SearchUserTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseTransFriendFlower extends BaseActivity implements PullToRefreshListView.OnRefreshListener,
PullToRefreshListView.OnLoadDataListener,JianzhengrenAdapter.OnAdapterClickListener{

	private Context mContext;
	private TextView back,title;
	private ImageView search;
	private PullToRefreshListView friendList;
	private RelativeLayout titleLayout;
	
	private int mFriendListTaskId = -1;
	private int currentPage = 1;
	/**
	 * Number of users requested per page.
	 */
	private int size = 20;
	/**
	 * Null when the extra is absent or empty; "zhuanyun" and "parent" select the money-screen path
	 * in OnAdapterClick.
	 */
	private String type;
	private JianzhengrenAdapter mAapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_trans_friend_flower);
		mContext = this;
		initView();
		getFriendList();
	}
	
	private void initView(){
		
		title = (TextView) findViewById(R.id.title_tv);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		
		back = (TextView) findViewById(R.id.zhuanyun_back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
		search = (ImageView) findViewById(R.id.search);
		Intent intent = getIntent();
		// TextUtils.isEmpty covers both null and empty, so in those cases type stays null and the
		// title keeps its layout text.
		if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
			type = intent.getStringExtra("type");
			if (type.equals("zhuanyun") || type.equals("parent")) {
				title.setText("选择好友");
			} 
		}
		
		search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchTransFlowerActivity.class);
				intent.putExtra("From", 1);
				intent.putExtra("type", type);
				// Request code 121 is matched in onActivityResult to forward the search screen's
				// result.
				startActivityForResult(intent, 121);
				finish();
			}
		});
		friendList = (PullToRefreshListView) findViewById(R.id.friend_list);
		mAapter = new JianzhengrenAdapter(mContext);
		mAapter.setOnAdapterClickListener(this);
		friendList.init(mContext,true);
		friendList.setOnRefreshListener(this);
		friendList.setOnLoadDataListener(this);
		friendList.setAdapter(mAapter,true);
		friendList.doRefresh();
		
		
	}
	
	private void getFriendList(){
		// A pending request blocks new ones, so repeated load-more events cannot queue duplicate
		// pages.
		if (searchTaskId == -1) {
			// A page of 0, set from a task result, means there is no more data; the list is told
			// there is no next page instead of a request being sent.
			if (currentPage == 0)
				friendList.setNoNextPage();
			else {
				SearchUserTask task = new SearchUserTask("", size,currentPage);
				task.addListener(mListener);
				searchTaskId = getEatShowApp().getTaskManager().addTask(task);
				
				
			}
		}
	}
	
	/**
	 * Id of the pending search, or -1 when none; onRefresh resets it so a refresh always sends.
	 */
	private int searchTaskId = -1;
	
	private TaskEventListener mListener = new ShowToastTaskEventListener(this){
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			
			if (taskId == searchTaskId) {
				searchTaskId = -1;
				// Page 1 means this result follows a refresh: the old rows are dropped and
				// load-more is re-enabled; any other page ends a load-more.
				if (currentPage == 1) {
					mAapter.clearData();
					friendList.onRefreshComplete();
					friendList.enableLoadMore();
				} else {
					friendList.onLoadDataComplete(true);
				}

				// Starts as an empty list so that null data leaves the adapter untouched.
				List<EatShowUserInfo> fansList = new ArrayList<EatShowUserInfo>();
				if (data != null) {
					fansList = (List<EatShowUserInfo>) data;
				}
				
				if (fansList != null && fansList.size() > 0) {
					mAapter.updateData(fansList);
				}
				// For example, a result of 3 loads page 3 on the next load-more, and 0 stops
				// further loading.
				currentPage = result;	
			}
			
		}
		
		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			
			// Cleared without checking taskId, so any task error routed here unblocks
			// getFriendList.
			searchTaskId = -1;

			// Which indicator closes depends on the page that was requested; false tells the list
			// the load failed.
			if (currentPage == 1)
				friendList.onRefreshComplete();
			else {
				friendList.onLoadDataComplete(false);
			}
			
		}
		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result from the search screen is returned to this activity's caller as
		// RESULT_OK.
		if (requestCode == 121 && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void OnAdapterClick(EatShowUserInfo info) {
		if (info != null) {
		
			if (!TextUtils.isEmpty(type) && (type.equals("zhuanyun") || type.equals("parent"))) {
				
				// The picked user's nickname and id are shared through the app cache under these
				// keys, not through the intent.
				EatShowApp.getACache().put("zhuanrang_nick_name", info.getNickName());
				EatShowApp.getACache().put("zhuanrang_user_id", info.getUserId());
				
				Intent intent = new Intent(mContext, ZhuanyunMoneyActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("TAG", "TAG");
				startActivity(intent);
				finish();
			}else {
				// Other types open the flow screen with the user id and keep this list open.
				Intent intent = new Intent(mContext , TransFlowActivity.class);
				intent.putExtra("USERID", info.getUserId());
				Log.e("muserid", info + ":");
				startActivity(intent);
			}
			
		}
		
	}

	/**
	 * Left empty; reloading is driven by onRefresh.
	 */
	@Override
	public void onPullRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		getFriendList();
	}

	@Override
	public void onRefresh() {
		// Pull-down restarts from page 1 and drops the pending id, so the request goes out even if
		// one was outstanding.
		currentPage = 1;
		searchTaskId = -1;
		getFriendList();
	}
	
	
}
