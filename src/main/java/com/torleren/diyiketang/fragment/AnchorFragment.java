/*
 * Shows a paged grid of anchors and a banner of recommended anchors, both of which open
 * AnchorActivity for the tapped user. Loading starts in initView and continues on each scroll
 * callback; getData requests the current page, and one shared listener routes each completion by
 * task id. Finishing page 1 also starts the recommended request, whose user logos feed the banner.
 * Each page's result code becomes the next page number, and 0 stops further paging.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.AnchorActivity;
import com.torleren.diyiketang.activity.data.AnchorListAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.AnchorListTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.weidget.ImageCycleView;
import com.torleren.diyiketang.weidget.MyScrollView;
import com.torleren.diyiketang.weidget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播页面的fragment
 */
public class AnchorFragment extends BaseFragment implements View.OnClickListener, MyScrollView.OnScrollListener {

	private NoScrollGridView mGridView;
	private MyScrollView mScrollView;
	private Context mContext;
	/**
	 * Next page to request; it is set from each task's result, with 0 meaning there are no more
	 * pages.
	 */
	private int currentPage = 1;
	private int size = 10;
	private AnchorListAdapter mAdapter;
	private String type = "1"; //0:推荐1:正常
	private ImageCycleView adView;

	@Override protected int getContentViewId() {
		return 0;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.anchorfragment, null);
		mContext = getActivity();
		initView(view);
		return view;
	}


	private void initView(View view) {
		mGridView = (NoScrollGridView) view.findViewById(R.id.anchor_list);
		adView = (ImageCycleView) view.findViewById(R.id.ad_list);
		mAdapter = new AnchorListAdapter(mContext);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EatShowUserInfo info = (EatShowUserInfo) mAdapter.getItem(position);
				startActivity(AnchorActivity.getIntent(mContext, info.getUserId()));
			}
		});
		mScrollView = (MyScrollView) view.findViewById(R.id.scrollView);
		mScrollView.setOnScrollListener(this);
		getData();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}
	@Override public void onScroll() {
		getData();
	}

	/**
	 * 获得主播数据
	 */
	private void getData() {

		// Skips the request while one is still pending or after the last page, so repeated scroll
		// callbacks do not queue duplicate page loads.
		if (currentPage != 0 && anchorListTaskId == -1) {
			type = "1";
			AnchorListTask task = new AnchorListTask(size, currentPage, "", "", "", type, null);
			task.addListener(anchorListListener);

			// The returned id is how the shared listener recognises this request's completion; it
			// is reset to -1 when the task finishes or fails.
			anchorListTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	/**
	 * Always asks for page 1 with type "0", and is called only after the first page of the normal
	 * list completes.
	 */
	private void getTuijianAnchor(){
		type = "0";
		AnchorListTask tuijianTask = new AnchorListTask(size, 1, "", "", "", type, null);
		tuijianTask.addListener(anchorListListener);

		tuijianTaskId = getEatShowApp().getTaskManager().addTask(tuijianTask);
	}


	private int anchorListTaskId = -1;
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
	private int tuijianTaskId = -1;
	private List<EatShowUserInfo> adList = new ArrayList<EatShowUserInfo>();

	private TaskEventListener anchorListListener = new ShowToastTaskEventListener(EatShowApp.getInstance()) {

		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// Both requests report to this listener, so the task id decides which branch runs; an
			// unmatched id does nothing here.
			if (taskId == anchorListTaskId) {
				anchorListTaskId = -1;

                // Tested before currentPage is overwritten below, so it refers to the page just
                // loaded; a fresh first page clears the grid and refreshes the banner.
                if(currentPage==1){
                    mAdapter.clearData();
					getTuijianAnchor();
                }

				if (data != null) {
					mList = (List<EatShowUserInfo>) data;
					if (mList != null && mList.size() > 0) {
						mAdapter.updateData(mList);
					}
				}

				// For example, a result of 2 makes the next scroll fetch page 2, while 0 blocks
				// getData until onHiddenChanged resets it.
				currentPage = result;
				if (currentPage == 0) {
				}
			}
			else if(taskId == tuijianTaskId){
				tuijianTaskId = -1;

				if (data != null) {
					adList = (List<EatShowUserInfo>) data;
					// Built in the same order as adList, so a banner position maps straight back
					// to the user at that index in onImageClick.
					ArrayList<String> urlList = new ArrayList<String>();
					for(EatShowUserInfo info : adList){
						urlList.add(info.getUserLogo());
					}
					adView.setImageResources(urlList, adListener);
				}

			}
		}

		;

		public void handleTaskMessage(int taskId, Object data) {

		}

		;

		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Clearing the id on failure lets the next scroll or visibility change retry; without
			// it, getData would stay blocked.
			if (taskId == anchorListTaskId) {
				anchorListTaskId = -1;
			} else if(taskId == tuijianTaskId){
				tuijianTaskId = -1;
			}
		}

		;
	};


    private ImageCycleView.ImageCycleViewListener adListener=new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void displayImage(String imageURL, ImageView imageView) {

                ImageCache.getInstance(mContext).loadBitmapToView(imageView, imageURL, null);
        }

        @Override
        public void onImageClick(int position, View imageView) {
            EatShowUserInfo info = adList.get(position);
            startActivity(AnchorActivity.getIntent(mContext,info.getUserId()));
        }
    };


	@Override public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads from page 1 only when the fragment becomes visible with an empty grid; a
		// populated grid is left as it is.
		if(!hidden && mAdapter!=null && mAdapter.getCount()==0){
			currentPage = 1;
			getData();
		}
	}
}
