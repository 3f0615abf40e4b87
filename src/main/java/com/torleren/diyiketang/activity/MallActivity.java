/*
 * Shows a grid of shop goods that loads more pages as the user scrolls, plus buttons leading to
 * orders, addresses and the wish list. getData sends a paged MallListTask; its listener fills the
 * adapter, shows the flowCount value and works out the next page. currentPage and mallTaskId are
 * shared between getData and the listener: mallTaskId blocks a second request while one is in
 * flight, and currentPage going to 0 ends paging.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.MallGoodsAdapter;
import com.torleren.diyiketang.data.GoodsInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.MallListTask;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.weidget.MyScrollView;
import com.torleren.diyiketang.weidget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 */
public class MallActivity extends BaseActivity implements View.OnClickListener,
		MyScrollView.OnScrollListener {

	private TextView back, addrBtn;
	private TextView orderBtn;
	private MyScrollView mScrollView;
	private NoScrollGridView mGridView;
	private MallGoodsAdapter mAdapter;

	/**
	 * Page to request next. Starts at 1 and is set to 0 once the last page has arrived, after
	 * which getData sends nothing.
	 */
	private int currentPage = 1;
	private int size = 10;

	private Context mContext;
	/**
	 * Id of the list request in flight, or -1 when none is pending. The listener resets it so the
	 * next scroll can load again.
	 */
	private int mallTaskId = -1;
	private TextView yuanwang;
	private TextView mNeedFlour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mall);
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

		mScrollView = (MyScrollView) findViewById(R.id.seller_scrollView);
		// Scroll callbacks drive load-more: each one calls getData, which ignores the call unless
		// a page remains and no request is pending.
		mScrollView.setOnScrollListener(this);

		orderBtn = (TextView) findViewById(R.id.myorder);
		orderBtn.setOnClickListener(this);
		orderBtn.setFocusable(true); // 这里注意需要先将这个view设置为可以获得焦点的
		orderBtn.setFocusableInTouchMode(true);
		orderBtn.requestFocus();

		addrBtn = (TextView) findViewById(R.id.myaddr);
		addrBtn.setOnClickListener(this);

		yuanwang = (TextView) findViewById(R.id.yuanwang);
		yuanwang.setOnClickListener(this);

		mGridView = (NoScrollGridView) findViewById(R.id.seller_video_list);
		mAdapter = new MallGoodsAdapter(mContext);
		mGridView.setAdapter(mAdapter);

		mNeedFlour = (TextView) findViewById(R.id.need_flour);

		// First load, with currentPage still 1, so the listener clears the adapter before filling
		// it.
		getData();
	}

	private void getData() {
		// Both guards are needed because onScroll fires often; without the task-id check the same
		// page would be requested several times and its rows added twice.
		if (currentPage != 0) {
			if (mallTaskId == -1) {
				MallListTask task = new MallListTask(size, currentPage);
				task.addListener(mallTaskListener);
				mallTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myorder:
			Intent oIntent = new Intent(mContext, MallOrderActivity.class);
			startActivity(oIntent);
			break;
		case R.id.myaddr:
			Intent aIntent = new Intent(mContext, MyAddressActivity.class);
			startActivity(aIntent);
			break;
		case R.id.yuanwang:
			Intent yuanwang_intent = new Intent(mContext,
					YuanwanglistActivity.class);
			startActivity(yuanwang_intent);
			break;
		}
	}

	@Override
	public void onScroll() {
		getData();
	}

	private TaskEventListener mallTaskListener = new ShowToastTaskEventListener(
			MallActivity.this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// Events from other tasks are ignored; only the pending list request advances paging.
			if (taskId == mallTaskId) {
				mallTaskId = -1;
				// Page 1 replaces the grid rather than appending to it.
				if (currentPage == 1) {
					mAdapter.clearData();
				}
				List<GoodsInfo> mfoodlist = new ArrayList<GoodsInfo>();
				// Stays 0 when data is null, so a response without data ends paging.
				int nextPages = 0;
				if (data != null) {
					JSONObject jsonString = (JSONObject) data;
					String flour = jsonString.getString("flowCount");
					mNeedFlour.setText(flour);
					jsonString.getIntValue("currentPage");
					int pageCounts = jsonString.getIntValue("pageCount");
					// With pageCount 3, page 2 gives nextPages 3, and page 3 gives 0, which stops
					// further requests.
					if (currentPage >= pageCounts) {
						nextPages = 0;
					} else {
						nextPages = currentPage + 1;
					}
					mfoodlist = JSON.parseArray(jsonString.getString("list"),
							GoodsInfo.class);
				}
				// Skips the adapter when parsing gave null or no items, but currentPage still
				// moves on below.
				if (mfoodlist != null && mfoodlist.size() > 0) {
					mAdapter.updateData(mfoodlist);
				}

				// Applied only after the page's rows are added, so the next scroll asks for the
				// following page.
				currentPage = nextPages;
				PalLog.e("dangqiangye", currentPage + "");

			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// On error only the pending id is cleared; currentPage is kept, so the next scroll
			// retries the same page.
			if (taskId == mallTaskId) {
				mallTaskId = -1;
			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
		}
	};
}
