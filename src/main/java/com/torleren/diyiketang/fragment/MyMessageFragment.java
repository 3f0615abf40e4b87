/*
 * Shows system messages in a paged pull-to-refresh list and hosts TuiJianFragment in a second
 * panel, with a radio group choosing which one is visible. listTaskId and detailTaskId are -1
 * while no request of that kind runs: getMsgList and showDetail start tasks through the app's task
 * manager, and MsgListener matches completions by id, fills or extends the adapter, and sets
 * currentPage from the result, where 0 ends paging. A "new_message_refresh_action" broadcast calls
 * the list's doRefresh, as initView does at its end.
 */
package com.torleren.diyiketang.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.SysMsgAdapter;
import com.torleren.diyiketang.data.MessageInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.SysMsgDetailTask;
import com.torleren.diyiketang.task.SysMsgListTask;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

/**
 * The messages tab: system messages (a message's detail opens in a dialog) and the user's friends
 * with chat (TuiJianFragment). New chat messages refresh it.
 */
public class MyMessageFragment extends BaseFragment implements PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadDataListener {

	private Context mContext;
	private View view;
	private PullToRefreshListView mListView;
	private SysMsgAdapter mAdapter;
	private View friendLayout;
	private int currentPage = 1;
	private int size = 20;
	private int listTaskId = -1;
	private int detailTaskId = -1;
	private BroadcastReceiver refreshReceiver;

	@Override
	protected int getContentViewId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once per fragment instance and reused when the view is recreated, so initView,
		// with its child fragment, receiver and first refresh, runs only once.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my_message, null);
			mContext = getActivity();
			initView();
		}
		// A reused view can still be attached to its old parent, and Android rejects adding a view
		// that already has one, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		friendLayout = view.findViewById(R.id.msg_friend_container);
		mListView = (PullToRefreshListView) view.findViewById(R.id.sys_msg_list);
		mListView.init(mContext, true);
		mAdapter = new SysMsgAdapter(mContext);
		mListView.setAdapter(mAdapter, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// List positions count header rows, so they are shifted to adapter indexes; with
				// one header, position 1 is item 0, and taps outside 0..count-1 are ignored.
				int index = position - mListView.getHeaderViewsCount();
				if (index >= 0 && index < mAdapter.getCount()) {
					showDetail((MessageInfo) mAdapter.getItem(index));
				}
			}
		});
		getChildFragmentManager().beginTransaction().add(R.id.msg_friend_container, new TuiJianFragment()).commit();
		((RadioGroup) view.findViewById(R.id.msg_tab_group)).setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						boolean sys = checkedId == R.id.msg_sys_btn;
						mListView.setVisibility(sys ? View.VISIBLE : View.GONE);
						friendLayout.setVisibility(sys ? View.GONE : View.VISIBLE);
					}
				});
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mListView.doRefresh();
			}
		};
		mContext.registerReceiver(refreshReceiver, new IntentFilter("new_message_refresh_action"));
		mListView.doRefresh();
	}

	private void showDetail(MessageInfo info) {
		// Only one detail request runs at a time; taps meanwhile are dropped until a completion or
		// error resets detailTaskId.
		if (info != null && detailTaskId == -1) {
			SysMsgDetailTask task = new SysMsgDetailTask(info.getMsgId());
			task.addListener(new MsgListener(mContext));
			detailTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	private void getMsgList() {
		if (listTaskId != -1) {
			return;
		}
		// currentPage is 0 once a completion got a result of 0, so load-more stops here.
		if (currentPage == 0) {
			mListView.setNoNextPage();
			return;
		}
		SysMsgListTask task = new SysMsgListTask(size, currentPage);
		task.addListener(new MsgListener(mContext));
		listTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	@Override
	public void onRefresh() {
		// Clearing listTaskId lets a refresh start even while a load-more runs; that older task
		// then no longer matches listTaskId, so its data is not added to the list.
		currentPage = 1;
		listTaskId = -1;
		getMsgList();
	}

	@Override
	public void onPullRefresh() {
	}

	@Override
	public void onLoadMore() {
		getMsgList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			mContext.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}

	class MsgListener extends ShowToastTaskEventListener {
		public MsgListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == listTaskId) {
				listTaskId = -1;
				// Page 1 is a refresh: old items are dropped only here, on success, and load-more
				// is re-enabled; later pages are appended.
				if (currentPage == 1) {
					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				} else {
					mListView.onLoadDataComplete(true);
				}
				if (data != null) {
					mAdapter.updateData((List<MessageInfo>) data);
				}
				// The result is the next page to fetch: after page 1 a result of 2 makes the next
				// load-more ask for page 2, and 0 makes it call setNoNextPage.
				currentPage = result;
			} else if (taskId == detailTaskId) {
				detailTaskId = -1;
				if (data != null) {
					MessageInfo info = (MessageInfo) data;
					DialogUtil.createDialog(mContext, info.getMsgTitle(), info.getMsgContent(),
							getString(R.string.ok), null);
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == listTaskId) {
				listTaskId = -1;
				// currentPage stays as it was, so the next load-more retries the same page.
				if (currentPage == 1) {
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadDataComplete(false);
				}
			} else if (taskId == detailTaskId) {
				detailTaskId = -1;
			}
		}
	}
}
