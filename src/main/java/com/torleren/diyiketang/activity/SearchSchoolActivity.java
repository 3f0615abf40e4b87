/*
 * Lets the user search schools by keyword and hands the chosen school back to the screen that
 * opened it. Pressing the keyboard's search action checks the keyword, resets to page 1 and starts
 * a SearchSchoolTask through the app's task manager. anchorListListener handles the outcome: it
 * fills or clears the adapter, stores the task's result as the next page number, and switches
 * between the list and the empty view. searchTaskId is shared by the request and callback paths so
 * that only one search runs at a time. Tapping a school returns it through setResult with the
 * caller's resultcode and closes the screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.SchoolAdapter;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.SearchSchoolTask;
import com.torleren.diyiketang.util.EmptyDataUtil;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;

public class SearchSchoolActivity extends BaseActivity implements
		SchoolAdapter.SchoolListAdapterListener,
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadDataListener {

	private EditText searchEdit;
	private Context mContext;
	private TextView save;
	private TextView title;
	/**
	 * Starts empty and changes only when the search action fires, so refresh and load-more reuse
	 * the last submitted keyword.
	 */
	private String keyword = "";

	private PullToRefreshListView mListView;
	private SchoolAdapter mAdapter;
	private LinearLayout mEmptyView;
	private LinearLayout mEmptyContentView;

	private String titleStr;
	private int type = 0;

	/**
	 * -1 means no request is pending. Otherwise it holds the id from addTask, so callbacks from
	 * any other task are ignored.
	 */
	private int searchTaskId = -1;

	/**
	 * Next page to request. A new search or refresh sets it to 1, and each completion overwrites
	 * it with the task's result.
	 */
	private int currentPage = 1;
	private int size = 100;
	/**
	 * Code passed to setResult when a school is picked. It defaults to 111 when the intent has no
	 * "resultcode" extra.
	 */
	private int resultcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_school);

		mContext = this;

		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", 0);
			resultcode = intent.getIntExtra("resultcode", 111);
			titleStr = intent.getStringExtra("title");
		}
		title.setText(titleStr);
	}

	private void initView() {
		((TextView) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mListView = (PullToRefreshListView) findViewById(R.id.search_school_pull_list);
		mListView.init(mContext, true);
		mAdapter = new SchoolAdapter(mContext);
		mAdapter.setAdapterListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);

		mListView.doRefresh();
		mEmptyView = (LinearLayout) findViewById(R.id.content_error_empty);
		mEmptyView.setVisibility(View.GONE);
		mEmptyContentView = (LinearLayout) findViewById(R.id.empty_content_view);
		mEmptyContentView.setVisibility(View.GONE);

		save = (TextView) findViewById(R.id.saveinfo);
		title = (TextView) findViewById(R.id.title);
		searchEdit = (EditText) findViewById(R.id.search_edit);

		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Only the search action starts a query, but returning true consumes every
						// editor action.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							keyword = searchEdit.getText().toString();
							if (checkInput()) {
								// A new keyword restarts at page 1, so the completion handler
								// clears the previous rows instead of appending to them.
								currentPage = 1;
								getSchoolList();
							}
						}
						return true;
					}
				});

	}

	/**
	 * 获取院校列表
	 */

	private void getSchoolList() {
		// Calls made while a task is pending are dropped, so repeated taps never queue duplicate
		// requests.
		if (searchTaskId == -1) {

			SearchSchoolTask task = new SearchSchoolTask(keyword, size,
					currentPage, type);
			task.addListener(anchorListListener);
			searchTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	/**
	 * 返回监听事件
	 */

	private TaskEventListener anchorListListener = new ShowToastTaskEventListener(
			SearchSchoolActivity.this) {
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// Only the pending task's callback that carries data is handled.
			if (data != null && taskId == searchTaskId) {
				searchTaskId = -1;
				// Page 1 is a fresh result set: old rows are cleared and load-more is re-enabled.
				// Later pages only close the load-more footer.
				if (currentPage == 1) {

					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				} else {
					mListView.onLoadDataComplete(true);
				}

				ArrayList schoolList = (ArrayList) data;
				if (schoolList != null && schoolList.size() > 0) {
					mAdapter.updateData(schoolList);
				}
				// The result becomes the page that onLoadMore asks for next, or 0 to stop paging.
				currentPage = result;
				Log.e("schoollist", "result: " + result);
				// The empty view is chosen from the adapter's total row count after the update,
				// not from the size of this page.
				if (mAdapter != null && mAdapter.getCount() == 0) {
					EmptyDataUtil.updateWenziEmptyContentView(mEmptyView,
							mEmptyContentView, mListView);
				} else {
					EmptyDataUtil.updateNoEmptyContentView(mEmptyView,
							mEmptyContentView, mListView);
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);

			// currentPage is left unchanged on error, so the next load-more asks for the same page
			// again.
			if (taskId == searchTaskId) {
				searchTaskId = -1;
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
	public void onPullRefresh() {

	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// A result of 0 means there is no next page (SearchSchoolTask), not page 0.
		if (currentPage == 0) {
			mListView.setNoNextPage();
		} else {
			getSchoolList();
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		currentPage = 1;
		// Clearing the id lets a refresh start even while a request is pending. The older
		// request's callback then no longer matches and is ignored.
		searchTaskId = -1;
		getSchoolList();
	}

	private boolean checkInput() {
		String keyword_ = this.keyword;
		// A keyword made only of whitespace counts as empty and shows a toast instead of
		// searching.
		if (keyword_ != null && !keyword_.trim().equals("")) {
			return true;
		}
		ToastUtil.showMessage(mContext, R.string.search_no_null);
		return false;
	}

	@Override
	public void onClick(String school) {
		// The school name goes back nested in a Bundle under "bundle" with key "school". The
		// intent is only a carrier for setResult.
		Intent intent = new Intent(SearchSchoolActivity.this,
				EduExperienceActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("school", school);
		intent.putExtra("bundle", bundle);
		setResult(resultcode, intent);
		finish();
	}

}
