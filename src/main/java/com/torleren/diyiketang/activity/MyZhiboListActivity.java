/*
 * Lists live broadcasts in one of two modes chosen by the "type" extra, the user's own lives or
 * those on now, each with its own adapter. onCreate sets up the list and starts a refresh;
 * onRefresh and onLoadMore go through getList, which sends a LiveListTask for currentPage. Every
 * task gets a fresh ZhiboListener, but all of them share listTaskId and deleteTaskId, so a result
 * counts only while its id is still the current one. A page's result code becomes the next page
 * number, and 0 ends the list.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.MyZhiboAdapter;
import com.torleren.diyiketang.activity.data.ZhiboFirstAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.DeleteZhiboTask;
import com.torleren.diyiketang.task.LiveListTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

/**
 * Extra type "my_zhibo": the user's own lives (booked ones start early in RecorderActivity,
 * replays open the player, a confirmed delete runs DeleteZhiboTask). Extra type "first_zhibo":
 * the lives on now, each opening the player. A teacher's own list also has 开播 (BeautifulTeacherActivity),
 * 预约 (ZhiboSetActivity, FROM "YUYUE") and 公告 (ZhuBoGongGaoListActivity).
 */
public class MyZhiboListActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadDataListener {

	private PullToRefreshListView mListView;
	private MyZhiboAdapter myAdapter;
	private ZhiboFirstAdapter firstAdapter;
	/**
	 * True for the user's own lives; it chooses the title, the adapter and what the list request
	 * asks for.
	 */
	private boolean isMine;
	/**
	 * App version name sent with each list request; it stays empty if the package lookup fails.
	 */
	private String version = "";
	private int currentPage = 1;
	private int size = 20;
	private int listTaskId = -1;
	private int deleteTaskId = -1;
	/**
	 * The entry whose delete is running, removed from the rows once the server confirms.
	 */
	private EatShowUserInfo deleting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_zhibo_list);
		isMine = "my_zhibo".equals(getIntent().getStringExtra("type"));
		((TextView) findViewById(R.id.title_name)).setText(isMine ? "我的直播" : "正在直播");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 老师（userType 1）可开播、预约、看公告
		if (isMine && getEatShowApp().getmUserInfo() != null && getEatShowApp().getmUserInfo().getUserType() == 1) {
			findViewById(R.id.zhubo_layout).setVisibility(View.VISIBLE);
		}
		// One listener serves all three buttons; any view other than 开播 and 预约 opens the notices.
		View.OnClickListener zhuboListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.zhibo_kaibo) {
					startActivity(new Intent(mContext, BeautifulTeacherActivity.class));
				} else if (v.getId() == R.id.zhibo_yuyue) {
					startActivity(new Intent(mContext, ZhiboSetActivity.class).putExtra("FROM", "YUYUE"));
				} else {
					startActivity(new Intent(mContext, ZhuBoGongGaoListActivity.class));
				}
			}
		};
		findViewById(R.id.zhibo_kaibo).setOnClickListener(zhuboListener);
		findViewById(R.id.zhibo_yuyue).setOnClickListener(zhuboListener);
		findViewById(R.id.zhibo_gonggao).setOnClickListener(zhuboListener);
		mListView = (PullToRefreshListView) findViewById(R.id.zhibo_list);
		mListView.init(mContext, true);
		if (isMine) {
			// Only the own-lives adapter gets the delete callback.
			myAdapter = new MyZhiboAdapter(mContext);
			myAdapter.setOnAdapterClickListener(new MyZhiboAdapter.OnAdapterClickListener() {
				@Override
				public void onClick(EatShowUserInfo info) {
					delete(info);
				}
			});
			mListView.setAdapter(myAdapter, true);
		} else {
			firstAdapter = new ZhiboFirstAdapter(mContext);
			mListView.setAdapter(firstAdapter, true);
		}
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		mListView.doRefresh();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// back from booking or broadcasting: show the lives as they are now
		mListView.doRefresh();
	}

	private void delete(EatShowUserInfo info) {
		// Only one delete runs at a time; a tap while one is pending is dropped, so deleting
		// always names the entry in flight.
		if (deleteTaskId == -1) {
			deleting = info;
			DeleteZhiboTask task = new DeleteZhiboTask(info.getId());
			task.addListener(new ZhiboListener(mContext));
			deleteTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	private void getList() {
		// A pending list request makes this call a no-op.
		if (listTaskId != -1) {
			return;
		}
		if (currentPage == 0) {
			mListView.setNoNextPage();
			return;
		}
		// Own mode filters by the signed-in user's id; without a user, or in the live-now mode, no
		// anchor id is sent.
		String anchorId = null;
		if (isMine && getEatShowApp().getmUserInfo() != null) {
			anchorId = getEatShowApp().getmUserInfo().getUserId();
		}
		LiveListTask task = new LiveListTask(size, currentPage, null, anchorId, 1, version, "", "", "", "",
				isMine ? "" : "0", "2");
		task.addListener(new ZhiboListener(mContext));
		listTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	@Override
	public void onRefresh() {
		if (listTaskId != -1 && currentPage != 1) {
			// a running load-more is dropped: its result no longer matches listTaskId
			listTaskId = -1;
			mListView.onLoadDataComplete(false);
		}
		currentPage = 1;
		getList();
	}

	@Override
	public void onPullRefresh() {
	}

	@Override
	public void onLoadMore() {
		getList();
	}

	class ZhiboListener extends ShowToastTaskEventListener {
		public ZhiboListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == listTaskId) {
				listTaskId = -1;
				// Page 1 swaps the old rows out only now that the new ones have arrived, and
				// load-more is enabled again.
				if (currentPage == 1) {
					if (isMine) {
						myAdapter.clearData();
					} else {
						firstAdapter.clearData();
					}
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				} else {
					mListView.onLoadDataComplete(true);
				}
				if (data != null) {
					List<EatShowUserInfo> list = (List<EatShowUserInfo>) data;
					if (isMine) {
						myAdapter.updateData(list);
					} else {
						firstAdapter.updateData(list);
					}
				}
				// result carries the next page number; 0 makes getList report no next page.
				currentPage = result;
			} else if (taskId == deleteTaskId) {
				deleteTaskId = -1;
				// The row is dropped locally without a reload; removal finds the same object that
				// was passed to delete.
				myAdapter.getDataList().remove(deleting);
				myAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == listTaskId) {
				listTaskId = -1;
				if (currentPage == 1) {
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadDataComplete(false);
				}
			} else if (taskId == deleteTaskId) {
				// A failed delete only frees the slot so the user can try again; the row stays.
				deleteTaskId = -1;
			}
		}
	}
}
