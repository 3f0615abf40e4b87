/*
 * Shows a paged list of messages in a pull-to-refresh list, fetching 10 items per page through a
 * background task and opening a detail screen with a tapped item's title and content. onCreate
 * wires up the list and requests the first page. A pull-down refresh resets currentPage to 1, and
 * load-more requests currentPage again. The listener ends the spinner, clears the adapter only on
 * page 1, appends the results and stores the task's cursor as the next page, where 0 means no more
 * pages.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.ZhuBoGongGaoAdapter;
import com.torleren.diyiketang.data.MessageInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.ZhuboGongGaoListTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

public class ZhuBoGongGaoListActivity extends BaseActivity implements
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener,
		AdapterView.OnItemClickListener {
	private Context mContext;
	private PullToRefreshListView msgList;
	private ZhuBoGongGaoAdapter msgAdapter;
	/**
	 * Next page to request. A refresh resets it to 1, so in the listener a value of 1 also marks
	 * the current load as a refresh.
	 */
	private int currentPage = 1;
	private TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhubogonggaolist);
		mContext = this;
		initView();
		getSysMsgList();

	}

	private void initView() {
		msgList = (PullToRefreshListView) findViewById(R.id.zhuboggonggao_list);
		msgList.init(mContext, true);
		msgList.setOnRefreshListener(this);
		msgList.setOnLoadDataListener(this);
		msgList.setOnItemClickListener(this);
		msgAdapter = new ZhuBoGongGaoAdapter(mContext);
		msgList.setAdapter(msgAdapter, true);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void getSysMsgList() {
		// a page cursor of 0 means there are no further pages
		if (currentPage == 0) {
			msgList.setNoNextPage();
			return;
		}
		// The results arrive on SysMsgListner, which updates the adapter and currentPage.
		ZhuboGongGaoListTask task = new ZhuboGongGaoListTask(10, currentPage);
		task.addListener(new SysMsgListner(mContext));
		getEatShowApp().getTaskManager().addTask(task);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		getSysMsgList();
	}

	@Override
	public void onPullRefresh() {
	}

	@Override
	public void onLoadMore() {
		getSysMsgList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With a header, list positions run one ahead of the adapter, e.g. tapped row 1 maps to
		// adapter item 0.
		if (msgList.getHeaderViewsCount() > 0) {
			position -= 1;
		}
		// Taps on the header, or on any row past the adapter's items, fall outside this range and
		// are ignored.
		if (position < 0 || position >= msgAdapter.getCount()) {
			return;
		}
		if (position < 0 || position >= msgAdapter.getCount()) {
			return;
		}
		MessageInfo msgInfo = (MessageInfo) msgAdapter.getItem(position);
		Intent intent = new Intent(mContext, ZhuBoGongGaoDetailActivity.class);
		intent.putExtra("TITLE", msgInfo.getMsgTitle());
		intent.putExtra("CONTENT", msgInfo.getMsgContent());
		startActivity(intent);
	}

	class SysMsgListner extends ShowToastTaskEventListener {

		public SysMsgListner(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int cursor, Object data) {
			super.handleTaskCompleted(taskId, cursor, data);
			// Even a null result ends the spinner. currentPage stays unchanged, so the same page
			// is fetched again next time.
			if (data == null) {
				if (currentPage == 1) {
					msgList.onRefreshComplete();
				} else {
					msgList.onLoadDataComplete(true);
				}
				return;
			}
			// The old rows are cleared only when page 1 arrives, so load-more appends to them
			// instead.
			if (currentPage == 1) {
				msgAdapter.clearData();
				msgList.enableLoadMore();
				msgList.onRefreshComplete();
			} else {
				msgList.onLoadDataComplete(true);
			}
			@SuppressWarnings("unchecked")
			List<MessageInfo> msgList = (List<MessageInfo>) data;
			if (msgList != null && msgList.size() > 0) {
				msgAdapter.updateData(msgList);
			}
			// A cursor of 0 makes the next load-more call setNoNextPage instead of fetching.
			currentPage = cursor;
		}

		@Override
		public void handleTaskError(int taskId, int error, String obj) {
			super.handleTaskError(taskId, error, obj);
			// currentPage is kept, so the next pull or load-more retries the same page.
			if (currentPage == 1) {
				msgList.onRefreshComplete();
			} else {
				msgList.onLoadDataComplete(false);
			}
		}
	}

}
