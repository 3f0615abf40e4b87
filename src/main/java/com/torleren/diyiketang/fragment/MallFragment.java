/*
 * Shows a paged grid of goods inside a scroll view, plus buttons that open the order, address and
 * yuanwang list screens. getData queues a MallListTask through the app's task manager.
 * MallTaskEventListener receives the reply, fills the adapter and moves currentPage on to the next
 * page, or to 0 when none is left. currentPage and mallTaskId are the shared state: mallTaskId
 * stays set while a request is in flight, so scroll events cannot queue a second one, and a
 * currentPage of 0 stops further loads.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.MallOrderActivity;
import com.torleren.diyiketang.activity.MyAddressActivity;
import com.torleren.diyiketang.activity.YuanwanglistActivity;
import com.torleren.diyiketang.activity.data.MallGoodsAdapter;
import com.torleren.diyiketang.data.GoodsInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.MallListTask;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.weidget.MyScrollView;
import com.torleren.diyiketang.weidget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MallFragment extends BaseFragment implements View.OnClickListener,MyScrollView.OnScrollListener{

	private RelativeLayout topLayout;
	private NoScrollGridView mGridView;
	private TextView yuanwang,back,orderBtn,mNeedFlour,addrBtn;
	private MallGoodsAdapter mAdapter;
	private MyScrollView mScrollView;
	private Context mContext;
	/**
	 * currentPage is the next page to request and starts at 1; 0 means the last page has been
	 * loaded. size is the page length sent with every request.
	 */
	private int currentPage=1,size=10;
	/**
	 * Id of the list request in flight, or -1 when none is pending; the completion and error
	 * handlers compare against it and reset it.
	 */
	private int mallTaskId = -1;

	@Override
	protected int getContentViewId() {
		return 0;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mall, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContext = getActivity();
		initView(view);
	}

	private void initView(View view) {
		topLayout = (RelativeLayout) view.findViewById(R.id.titlebar);
		topLayout.setVisibility(View.GONE);
		mScrollView = (MyScrollView) view.findViewById(R.id.seller_scrollView);
		mScrollView.setOnScrollListener(this);
		orderBtn = (TextView) view.findViewById(R.id.myorder);
		orderBtn.setOnClickListener(this);
		orderBtn.setFocusable(true);
		orderBtn.setFocusableInTouchMode(true);
		orderBtn.requestFocus();
		addrBtn = (TextView) view.findViewById(R.id.myaddr);
		addrBtn.setOnClickListener(this);
		yuanwang = (TextView) view.findViewById(R.id.yuanwang);
		yuanwang.setOnClickListener(this);
		mGridView = (NoScrollGridView) view.findViewById(R.id.seller_video_list);
		mAdapter = new MallGoodsAdapter(mContext);
		mGridView.setAdapter(mAdapter);
		mNeedFlour = (TextView) view.findViewById(R.id.need_flour);
		getData();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible, a grid that is still empty (for example after a failed first load)
		// restarts from page 1; if a request is still pending, getData ignores the call.
		if(!hidden){
			if(mAdapter.getCount() == 0){
				currentPage = 1;
				getData();
			}
		}
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		// Loads only when a next page exists and no request is pending, so repeated scroll events
		// between a request and its reply add nothing.
		if (currentPage != 0&&mallTaskId==-1) {
			MallListTask task = new MallListTask(size, currentPage);
			task.addListener(new MallTaskEventListener(mContext));
			mallTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myorder:
			Intent oIntent = new Intent(mContext,MallOrderActivity.class);
			startActivity(oIntent);
			break;
		case R.id.myaddr:
			Intent aIntent = new Intent(mContext,MyAddressActivity.class);
			startActivity(aIntent);
			break;
		case R.id.yuanwang:
			Intent yuanwang_intent = new Intent(mContext, YuanwanglistActivity.class);
			startActivity(yuanwang_intent);
			break;
		default:
			break;
		}
	}
	
	
	
	class MallTaskEventListener extends ShowToastTaskEventListener {
		
		public MallTaskEventListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// Replies for any other task id are ignored; clearing the id lets the next scroll load
			// again.
			if (taskId == mallTaskId) {
				mallTaskId=-1;
				// 0 means there is no next page
				int nextPages = 0;
				List<GoodsInfo> mfoodlist = new ArrayList<GoodsInfo>();
				// A reply for page 1 replaces the grid instead of appending to it.
				if(currentPage==1){
					mAdapter.clearData();
				}
				// With no data, nextPages stays 0, so paging stops until the fragment is shown
				// again with an empty grid.
				if (data != null) {
					JSONObject jsonString = (JSONObject) data;
					// flowCount from the reply is shown as-is in the need_flour text.
					String flour= jsonString.getString("flowCount");
					mNeedFlour.setText(flour);
					jsonString.getIntValue("currentPage");
					int pageCounts = jsonString.getIntValue("pageCount");
					// Example: on page 2 of 3 the next page becomes 3; on page 3 of 3 it becomes 0
					// and getData stops requesting.
					if (currentPage >= pageCounts) {
						nextPages = 0;
					} else {
						nextPages = currentPage + 1;
					}
					String userListData = jsonString.getString("list");
					mfoodlist = JSON.parseArray(userListData,
							GoodsInfo.class);
				}
				if (mfoodlist != null && mfoodlist.size() > 0) {
					mAdapter.updateData(mfoodlist);
				}
				currentPage = nextPages;
				PalLog.e("dangqiangye",""+currentPage);
			}
		}
		
		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// An error only frees the slot and leaves currentPage unchanged, so the next scroll
			// retries the same page.
			if (taskId == mallTaskId) {
				mallTaskId=-1;
			}
		}
	}
	@Override
	public void onScroll() {
		// Every scroll event asks for the next page; getData's guard decides whether a request is
		// actually made.
		getData();
	}
}
