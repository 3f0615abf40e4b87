/*
 * Lists the user's shop orders in a pull-to-refresh list with load-more paging. Refresh resets
 * pageNo to 1 and load-more reuses the current pageNo; both go through getMyOrderList, which sends
 * a GoodsOrderTask. The listener ends the matching list animation, fills or clears the adapter,
 * takes the next page number from the task result, and switches the empty-data view.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.MallOrderAdapter;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.GoodsOrderTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城订单页
 */
public class MallOrderActivity extends BaseActivity implements
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {
	private static final String TAG = MallOrderActivity.class.getSimpleName();
	private TextView mBack;
	private PullToRefreshListView mListView;
	private MallOrderAdapter mAdapter;
	private Context mContext;
	private NoDataUtil mNoData;

	/**
	 * Page to request next; 0 means no page remains. Also tells the listener whether a response
	 * belongs to a refresh (1) or a load-more.
	 */
	private int pageNo = 1;
	private int size = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mallorder);
		mContext = this;
		initView();
	}

	private void initView() {
		mBack = (TextView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.orderlist);
		mListView.init(mContext, true);
		mAdapter = new MallOrderAdapter(mContext);
		mListView.setAdapter(mAdapter, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		mListView.doRefresh();
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		mNoData = new NoDataUtil(mContext, contentLayout);

	}

	/**
	 * 获取订单列表
	 */
	private void getMyOrderList() {
		// A pageNo of 0, set from a finished task's result, marks the list as having no next page
		// instead of sending a request.
		if (pageNo == 0) {
			mListView.setNoNextPage();
		} else {
			GoodsOrderTask task = new GoodsOrderTask(size, pageNo);
			task.addListener(myorderListener);
			getEatShowApp().getTaskManager().addTask(task);
		}
	}

	@Override
	public void onPullRefresh() {

	}

	/*
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		getMyOrderList();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the listener clear old rows and re-enable load-more.
		pageNo = 1;
		getMyOrderList();
	}

	/**
	 * 订单监听类
	 */
	private TaskEventListener myorderListener = new ShowToastTaskEventListener(
			MallOrderActivity.this) {

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			// pageNo is not changed on error, so the next refresh or load-more asks for the same
			// page again.
			if (pageNo == 1) {
				mListView.onRefreshComplete();
			} else {
				mListView.onLoadDataComplete(false);
			}
			super.handleTaskError(taskId, errorCode, errorMsg);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// Page 1 ends the refresh animation and re-enables load-more; later pages end the
			// load-more footer.
			if (pageNo == 1) {
				mListView.onRefreshComplete();
				mListView.enableLoadMore();
			} else {
				mListView.onLoadDataComplete(true);
			}
			if (data != null) {
				List<OrderInfo> list = new ArrayList<OrderInfo>();
				list = (List<OrderInfo>) data;

				if (pageNo == 1) {
					mAdapter.clearData();
				}
				mAdapter.updateData(list);
			}
			// The task result is taken as the next page number: a result of 3 makes the next
			// load-more request page 3, and 0 makes getMyOrderList report no next page.
			pageNo = result;
			// Checked after every response, so an empty first page shows the no-data view and
			// later rows replace it.
			if (mAdapter != null && mAdapter.getCount() == 0) {
				mNoData.ListViewEmpty(mListView, null, null, -1);
			} else {
				mNoData.ListViewNoEmpty(mListView);
			}

		}

	};

}
