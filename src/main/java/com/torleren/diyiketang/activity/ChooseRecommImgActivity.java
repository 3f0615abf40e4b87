/*
 * Shows a pull-to-refresh grid of advertisement pictures and returns the one the user taps to the
 * caller. onCreate builds the views and sends the first request. Each pull, down or up, goes
 * through doSearch, which queues an AdvertisementTask on the app task manager and remembers its
 * id. The listener matches completions and errors against that id, fills the adapter, and stores
 * the task's integer result as currentPage, which decides whether the next doSearch sends a
 * request at all. Picking a cell finishes the activity with result code 2.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.RecommPicAdapter;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.AdvertisementTask;
import com.torleren.diyiketang.util.NoDataUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseRecommImgActivity extends BaseActivity{

	private TextView back;
	private PullToRefreshGridView mListView;
	private RecommPicAdapter mAdapter;
	private NoDataUtil mNoData;
	
	/**
	 * Id of the request in flight, or -1 when none; listener callbacks for any other id are
	 * ignored.
	 */
	private int CoverPictureTask = -1;
	private List<AdvertiseInfo> picList = new ArrayList<AdvertiseInfo>();
	/**
	 * Paging state: 1 means the next result replaces the grid, 0 means doSearch only closes the
	 * refresh, and any other value is taken as is from the last task result.
	 */
	private int currentPage = 1;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_recomm_img);
		initView();
		doSearch();
	}

	
	private void initView() {
		mListView = (PullToRefreshGridView) findViewById(R.id.recommend_pic_list);
		mAdapter = new RecommPicAdapter(mContext);
		mListView.setAdapter(mAdapter);
		
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Only pull-down is allowed until the first page arrives; the listener switches to BOTH
		// after a page-1 result.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Resetting to 1 makes the completion handler clear the adapter before adding the
				// new batch.
				currentPage = 1;
				doSearch();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				doSearch();
			}
		});
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// picList holds the most recent batch from the listener, and the chosen item's two
				// URLs go back under the keys "iamgeUrl" and "Url" with result code 2.
				if (picList != null) {
					intent.putExtra("iamgeUrl", picList.get(position).getImageUrl());
					intent.putExtra("Url", picList.get(position).getUrl());
					setResult(2, intent);
					finish();
				}

			}

		});
		
		
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		mNoData = new NoDataUtil(mContext, contentLayout);
	}
	
	
	
	private void doSearch() {
		// A page of 0 only comes from a task result; the pending pull indicator is closed and the
		// mode goes back to pull-down only, so no request is made.
		if (currentPage == 0) {
			mListView.onRefreshComplete();
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		else {
			AdvertisementTask task = new AdvertisementTask("5", "7");
			task.addListener(uploadImageListener);
			// The returned id is kept so the listener can tell this task's callbacks apart from
			// others.
			CoverPictureTask = getEatShowApp().getTaskManager()
					.addTask(task);
		}
	}
	
	
	
	private TaskEventListener uploadImageListener = new ShowToastTaskEventListener(this) {
		@Override
		public void handleTaskCompleted(int taskId, int result,
				Object data) {
			super.handleTaskCompleted(taskId, result, data);

			if (taskId == CoverPictureTask) {
				// Clearing the id first means a late duplicate callback for this task no longer
				// matches.
				CoverPictureTask = -1;
				mListView.onRefreshComplete();
				if (data != null) {
				
					// picList is replaced, not appended; the adapter keeps the accumulated items.
					picList = (List<AdvertiseInfo>)data;
					
					if(picList != null && picList.size() > 0){
						Log.e("piclist", ": " + picList.get(0).getUrl()+"        "+picList.get(0).getImageUrl());
					}

				}
				
				
				// On a first-page result the grid is emptied and pull-up enabled, so a fresh
				// pull-down never leaves old items behind.
				if(currentPage == 1){
					mAdapter.clearData();
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				
				 if(picList != null && picList.size() > 0){
					 mAdapter.updateData(picList);
				 }
				
				// The task's result becomes the next page; for example, 2 lets the next pull send
				// a request again, while 0 makes doSearch stop.
				currentPage = result;
				
				// The empty view is shown whenever the adapter holds no items after this update;
				// otherwise the grid is shown.
				if (mAdapter != null && mAdapter.getCount() == 0) {
					mNoData.GridViewEmpty(mListView,
							null, null, -1);

				}else {
					mNoData.GridViewNoEmpty(mListView);
				}
				
				

			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);

		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);

			if (taskId == CoverPictureTask) {
				// On error only the spinner is closed; currentPage and the grid keep their state,
				// so the same pull can be retried.
				CoverPictureTask = -1;
				mListView.onRefreshComplete();
				
			}
		}


	};
	
	
}
