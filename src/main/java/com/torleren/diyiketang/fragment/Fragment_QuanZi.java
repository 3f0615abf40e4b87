/*
 * Shows the current user's avatar and nickname above a paged list of posts inside a scroll view,
 * opening a post's detail on tap and a compose screen from the add icon. getData queues a
 * PengYouQuanListTask for currentPage unless one is already outstanding. anchorListListener
 * accepts only the completion whose id matches listTaskId, clears the adapter on page 1, appends
 * the page and stores the result as the next page number, where 0 ends paging. Scrolling asks for
 * the next page. Becoming visible or resuming while shown restarts from page 1.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.FaRiZhiActivity;
import com.torleren.diyiketang.activity.PengYouQuanDetailActivity;
import com.torleren.diyiketang.activity.data.PengYouQuanAdapter;
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.PengYouQuanListTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.MyCustomListView;
import com.torleren.diyiketang.weidget.MyScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class Fragment_QuanZi extends BaseFragment implements View.OnClickListener,
		MyScrollView.OnScrollListener {

	private Context mContext;

	private RelativeLayout mTopLayout;

	private MyScrollView mScrollView;

	// 添加UI
	private ImageView mFaRiJi;

	private MyCustomListView mGridView;

	private ImageView mUserLogo;

	private TextView mUserNick;

	// 分页
	private int currentPage = 1;
	/**
	 * Number of posts requested per page.
	 */
	private int size = 10;

	/**
	 * -1 when no list request is outstanding; otherwise the task manager id that completions are
	 * matched against.
	 */
	private int listTaskId = -1;
	/**
	 * Holds only the most recent page received; it is replaced on each completion, while the
	 * adapter accumulates the rows.
	 */
	private List<PengYouQuanInfo> mList = new ArrayList<PengYouQuanInfo>();

	private PengYouQuanAdapter mAdapter;

	/**
	 * Set true at creation and toggled by onHiddenChanged, so onResume reloads only while the
	 * fragment is not hidden.
	 */
	private boolean isShow;

	// 获取朋友圈列表
	private TaskEventListener anchorListListener = new ShowToastTaskEventListener(
			EatShowApp.getInstance()) {
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == listTaskId) {
				listTaskId = -1;
				// A page-1 completion is a full reload, so earlier rows are cleared before the new
				// page is appended.
				if (currentPage == 1) {
					mAdapter.clearData();
				}

				if (data != null) {
					mList = (List<PengYouQuanInfo>) data;
					if (mList != null && mList.size() > 0) {
						mAdapter.updateData(mList);
					}
				}
				// The result is the next page number. A value of 0 makes getData stop requesting
				// and mark the list as having no next page.
				currentPage = result;
			}
		};

		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// currentPage is left as it was, so the next scroll retries the same page.
			if (taskId == listTaskId) {
				listTaskId = -1;
			}
		};

		public void handleTaskMessage(int taskId, Object data) {
		};
	};

	@Override
	protected int getContentViewId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_quanzi, null);
		mContext = getActivity();

		isShow = true;

		initView(view);

		return view;
	}

	private void initView(View view) {
		mTopLayout = (RelativeLayout) view.findViewById(R.id.toplayout);
		mTopLayout.setFocusable(true);
		mTopLayout.setFocusableInTouchMode(true);
		mTopLayout.requestFocus();

		mGridView = (MyCustomListView) view.findViewById(R.id.pengyouquan_list);
		mAdapter = new PengYouQuanAdapter(mContext);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent detailIntent = new Intent(mContext,
						PengYouQuanDetailActivity.class);
				// The tapped post is passed under the "INFO" extra. The position is used
				// unadjusted because this list adds no header offset here.
				detailIntent.putExtra("INFO",
						(PengYouQuanInfo) mAdapter.getItem(position));
				startActivity(detailIntent);
			}
		});

		// 添加UI
		mFaRiJi = (ImageView) view.findViewById(R.id.fariji);
		mFaRiJi.setOnClickListener(this);

		mUserLogo = (ImageView) view.findViewById(R.id.head_img);
		mUserNick = (TextView) view.findViewById(R.id.nickname);
        // 设置头像、昵称
        String headImgUrl = EatShowApp.getInstance().getmUserInfo()
                .getUserLogo();
        // A null or empty URL falls straight to the default image.
        if (headImgUrl != null && headImgUrl.length() > 0) {
            ViewUtil.Size size = ViewUtil.getHeadImageSize_40(mContext);
            // The cache key combines the URL with the 40-size head dimensions. A memory hit is
            // shown at once; on a miss the default image is shown while loadBitmapToView fills the
            // view.
            Bitmap cacheBitmap = ImageCache.getInstance(mContext)
                    .getBitmapFromMemoryCache(
                    		ImageCache.getInstance(mContext).getCacheKey(headImgUrl,
                                    size));
            if (cacheBitmap != null) {
                mUserLogo.setImageBitmap(cacheBitmap);
            } else {
                mUserLogo.setImageResource(R.drawable.default_head_image);
                ImageCache.getInstance(mContext).loadBitmapToView(
                        mUserLogo, headImgUrl, size);
            }
        } else {
            mUserLogo.setImageResource(R.drawable.default_head_image);
        }

        String nick = EatShowApp.getInstance().getmUserInfo().getNickName();
        if (nick != null) {
            try {
                // The nickname is stored URL-encoded and is decoded as UTF-8. If decoding fails
                // the text view keeps its layout value.
                mUserNick.setText(URLDecoder.decode(nick, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

		mScrollView = (MyScrollView) view.findViewById(R.id.scrollView);
		mScrollView.setOnScrollListener(this);

		getData();
	}

	private void getData() {
		// Once paging has ended, scroll events only mark the list as finished.
		if (currentPage == 0) {
			mGridView.setNoNextPage();
		} else {
			if (listTaskId == -1) {
				PengYouQuanListTask task = new PengYouQuanListTask(size,
						currentPage);
				task.addListener(anchorListListener);
				listTaskId = getEatShowApp().getTaskManager().addTask(
						task);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fariji:
			Intent fintent = new Intent(mContext, FaRiZhiActivity.class);
			startActivity(fintent);
			break;
		}
	}

	@Override
	public void onScroll() {
		// Every scroll callback lands here. Calls made while a request is pending are dropped by
		// the listTaskId check in getData.
		getData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			isShow = true;
			if (mAdapter != null) {
				// A later-page request is abandoned so the page-1 reload can start. For example,
				// with currentPage at 3 a late completion for the old id no longer matches and is
				// dropped. When already on page 1, a pending page-1 request is kept, which avoids
				// a duplicate.
				if (currentPage != 1) {
					listTaskId = -1;
				}
				currentPage = 1;
				getData();
			}
		} else {
			isShow = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isShow) {
			// Same reset as in onHiddenChanged; it applies only while isShow says the fragment is
			// visible.
			if (currentPage != 1) {
				listTaskId = -1;
			}
			currentPage = 1;
			getData();
		}
	}
}
