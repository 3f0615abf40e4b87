/*
 * Shows a pull-to-refresh list of cities and returns the tapped city's name and id to the caller.
 * A refresh resets currentPage to 1 and requests the list. The listener then clears the adapter
 * for page 1, appends any returned items and takes the task result as the next currentPage. Once
 * currentPage is 0, load-more calls mark the list as having no next page instead of starting a
 * task. cityTaskId stays other than -1 while a request is pending, so overlapping requests are
 * skipped.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.CityAdapter;
import com.torleren.diyiketang.data.AreaInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.CityListTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity implements
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

	private Context mContext;
	private PullToRefreshListView mListView;
	private CityAdapter mAdapter;
	private TextView back;
	private int cityTaskId = -1;
	private int currentPage = 1;
	private int size = 10;

	private TaskEventListener cityListenter = new ShowToastTaskEventListener(
			this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == cityTaskId) {
				cityTaskId = -1;
				// Page 1 means a refresh: old rows are cleared only once new data has arrived, and
				// load-more is turned back on.
				if (currentPage == 1) {
					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				} else {
					mListView.onLoadDataComplete(true);
				}
				List<AreaInfo> fansList = new ArrayList<AreaInfo>();
				if (data != null) {
					// A null result leaves the empty list, so nothing is appended.
					fansList = (List<AreaInfo>) data;
				}

				if (fansList != null && fansList.size() > 0) {
					mAdapter.updateData(fansList);
				}
				// The task's result code becomes the next page number, and a value of 0 ends
				// paging in getCityList.
				currentPage = result;
			}

		};

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);

			if (taskId == cityTaskId) {
				cityTaskId = -1;
				// Only the progress indicator is stopped; currentPage is kept, so the next call
				// asks for the same page again.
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

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		mContext = this;
		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}

		});

		mListView = (PullToRefreshListView) findViewById(R.id.citylist);
		mListView.init(mContext, true);
		mAdapter = new CityAdapter(mContext);
		mListView.setAdapter(mAdapter, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions are shifted by one when the list has header views. The range check
				// then ignores clicks that fall outside the adapter's rows.
				if (mListView.getHeaderViewsCount() > 0) {
					position--;
				}
				if (position >= 0 && position < mAdapter.getCount()) {
					AreaInfo info = (AreaInfo) mAdapter.getItem(position);
					Intent intent = new Intent();
					intent.putExtra("areaName", info.getAreaName());
					intent.putExtra("areaId", info.getAreaId());
					// ChuangJianHuoDongActivity reads areaName from this result under request code
					// 1.
					setResult(RESULT_OK, intent);
					finish();
				}

			}

		});
		mListView.doRefresh();
	}

	private void getCityList() {
		// A pending request blocks new ones, so repeated refresh or load-more events start at most
		// one task at a time.
		if (cityTaskId == -1) {
			if (currentPage == 0) {
				mListView.setNoNextPage();
			} else {
				CityListTask task = new CityListTask();
				task.addListener(cityListenter);
				cityTaskId = getEatShowApp().getTaskManager().addTask(task);
			}

		}
	}

	@Override
	public void onPullRefresh() {

	}

	@Override
	public void onLoadMore() {
		getCityList();

	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		getCityList();

	}

}
