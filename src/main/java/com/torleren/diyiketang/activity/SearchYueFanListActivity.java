/*
 * Shows paged search results for the keyword passed in the launching Intent, in a pull-to-refresh
 * list whose rows open a detail screen. Refresh and load-more callbacks both go through
 * getPaiHaiBang, which starts one SearchYueFanTask at a time and records its id in searchTaskId.
 * The listener acts only on replies matching that id, then resets it to -1. currentPage holds the
 * page to request next: it starts at 1, is replaced by each successful result, and a value of 0
 * stops further loading. Page 1 replies clear the adapter before adding rows; later pages append.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.YueFanAdapter;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.SearchYueFanTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 搜索活动列表 */
public class SearchYueFanListActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener,PullToRefreshListView.OnLoadDataListener{
	private Context mContext;
	private PullToRefreshListView mListView;
	private YueFanAdapter mAdapter;
	private TextView back;
	private NoDataUtil mNoData;

	/**
	 * Page number sent with the next request; 1 means a fresh load that replaces the list, 0 means
	 * there is no further page.
	 */
	private int currentPage=1;
	private int size =10;
	private String keywords;

	/**
	 * Id of the search task in flight, or -1 when none; it blocks a second request and lets
	 * replies from tasks that are no longer current be ignored.
	 */
	private int searchTaskId=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_yuefan_list);
		mContext=this;
		initView();
	}

	private void initView(){
		Intent intent = getIntent();
		if(intent!=null){
			// Stays null when the Intent is missing or lacks the extra; it is passed to the task
			// as it is.
			keywords=intent.getStringExtra("keyword");
		}
		back=(TextView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView=(PullToRefreshListView)findViewById(R.id.search_yuefan_pull_list);
		mListView.init(mContext,true);
		mAdapter=new YueFanAdapter(mContext);
		mListView.setAdapter(mAdapter, true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows take the first positions, so one is subtracted to turn the list
				// position into an adapter index; a tap on the first header then gives -1 and is
				// skipped.
				if (mListView.getHeaderViewsCount() > 0) {
					position-- ;
				}
				if(position>=0){
					HuoDongInfo fdinfo = (HuoDongInfo)mAdapter.getItem(position);
					String activeid =fdinfo.getActivityId();
					String icon =fdinfo.getUserLogo();
					
					Intent bdInent = new Intent(mContext, YuFanDetailActivity.class);
					bdInent.putExtra("ACTIVEID", activeid);
					bdInent.putExtra("LOGO", icon);
					startActivity(bdInent);
				}
			}
		});
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		mListView.doRefresh();
		RelativeLayout contentLayout = (RelativeLayout)findViewById(R.id.content_layout);
		mNoData=new NoDataUtil(mContext,contentLayout);
	}
	
	
	private TaskEventListener anchorListListener = new ShowToastTaskEventListener(
			this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if(taskId==searchTaskId){
				searchTaskId=-1;
				// A page-1 reply ends the pull-to-refresh state and replaces the old rows; any
				// other page ends the load-more state and appends.
				if(currentPage==1){
					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				}else{
					mListView.onLoadDataComplete(true);
				}
				
				// Starts as an empty list, so a null payload leaves the adapter untouched.
				List<HuoDongInfo> fansList= new ArrayList<HuoDongInfo>();
				if(data!=null){
					fansList = (List<HuoDongInfo>)data;
				}
				if(fansList!=null&&fansList.size()>0){
					mAdapter.updateData(fansList);
				}
				// The task's result becomes the next page to request: a reply for page 1 returning
				// 2 makes the next load-more ask for page 2, while 0 makes getPaiHaiBang mark the
				// list as having no next page.
				currentPage=result;
				//将没有加载数据时候显示布局加上
				if(mAdapter!=null&&mAdapter.getCount()==0){
					mNoData.ListViewEmpty(mListView, null, null, -1);
				}else{
					mNoData.ListViewNoEmpty(mListView);
				}
			}
			
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// currentPage is kept on error, so the next load-more retries the same page.
			if(taskId==searchTaskId){
				searchTaskId =-1;
				if(currentPage==1){
					mListView.onRefreshComplete();
				}else{
					mListView.onLoadDataComplete(false);
				}
			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);

		}

	};
	
	
	private void getPaiHaiBang(){
		// Does nothing while a search is pending, so repeated load-more callbacks send only one
		// request.
		if(searchTaskId==-1){
			if(currentPage==0){
				mListView.setNoNextPage();
			}else{
				SearchYueFanTask task = new SearchYueFanTask(keywords,size,currentPage);
				task.addListener(anchorListListener);
				searchTaskId = getEatShowApp().getTaskManager().addTask(task); 
			}
		}
	}
	
	public void onHiddenChanged(boolean hidden) {  
        if(!hidden){
        	if(mAdapter!=null&&mAdapter.getCount()==0){
        		mListView.doRefresh();
        	}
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
		// Clearing searchTaskId lets a refresh start even while a load-more is pending; that older
		// task's reply then no longer matches and is ignored.
		currentPage=1;
		searchTaskId=-1;
		getPaiHaiBang();
	}
	
}
