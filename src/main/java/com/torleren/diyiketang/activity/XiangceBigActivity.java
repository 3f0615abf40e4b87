/*
 * Shows a swipeable full-screen gallery of the PhotoInfo list passed in the intent, starting at
 * the given index. For the photo on screen it offers like, report, write-comment and comment-list
 * actions. mPhotoInfo tracks that photo: it is set from the list on start and on each page change,
 * then replaced by the fetched detail object, whose counts updateView draws. Detail fetches and
 * like requests both run through the app task manager and report to the one mListener, which tells
 * them apart by the stored task ids.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.PhotoInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.ZanzhaopianTask;
import com.torleren.diyiketang.task.ZhaopianDetailTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.zoom.PhotoView;
import com.torleren.diyiketang.util.zoom.ViewPagerFixed;

import java.util.ArrayList;

public class XiangceBigActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Sent unchanged as the second argument of every like request.
	 */
	private String type = "0";
	/**
	 * Ids returned by the task manager for the latest like and detail requests, with -1 meaning
	 * none is pending. Each new request overwrites its id, so a result from an earlier detail
	 * request no longer matches and is ignored.
	 */
	private int zanTaskId = -1;
	private int detailTaskId = -1;
	private Context mContext;
	private ImageView zanView;
	private ImageView commentView;
	private TextView toComView;
	private GalleryAdapter mAdapter;
	private ViewPagerFixed viewPagerFixed;
	private ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
	private ArrayList<View> mList;
	private int currentPosition;
	private PhotoInfo mPhotoInfo;
	/**
	 * Captured when the like request is sent, so the result is applied to that photo even if the
	 * user has paged away in the meantime.
	 */
	private PhotoInfo zanPhotoInfo;
	private TextView jubaoText;
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangce_big);

		mContext = this;
		initView();
	}

	private void initView() {

		Intent intent = getIntent();
		// An absent or empty list closes the activity before any view is bound. currentPosition
		// must be a valid index into the list, since photoList.get below throws otherwise.
		photoList = (ArrayList<PhotoInfo>) intent
				.getSerializableExtra("photoInfo");
		currentPosition = intent.getIntExtra("currentPosition", 0);

		if (photoList == null || photoList.size() == 0) {
			finish();
			return;
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zanView = (ImageView) findViewById(R.id.zan);
		commentView = (ImageView) findViewById(R.id.comment);
		toComView = (TextView) findViewById(R.id.comment_list_to);
		viewPagerFixed = (ViewPagerFixed) findViewById(R.id.viewPager);
		mAdapter = new GalleryAdapter();
		viewPagerFixed.setAdapter(mAdapter);

		viewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// Each page change loads details for the newly shown photo, and replacing
				// detailTaskId drops any result still pending for the previous page.
				mPhotoInfo = photoList.get(pos);
				getImageDetail();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The starting photo is set here so that onResume, which runs after onCreate, has a
		// non-null mPhotoInfo to fetch details for.
		mPhotoInfo = photoList.get(currentPosition);
		viewPagerFixed.setCurrentItem(currentPosition);
		jubaoText = (TextView) findViewById(R.id.jubao);
		jubaoText.setOnClickListener(this);

		zanView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		toComView.setOnClickListener(this);
	}

	/**
	 * Fills the R.string.zancomment format with the like and comment counts and picks the like
	 * icon: getIsZan() false shows zan_hong, which is also the icon a completed like sets.
	 */
	private void updateView() {

		String s = String.format(getString(R.string.zancomment),
				mPhotoInfo.getZanNum(), mPhotoInfo.getCommentNum());
		toComView.setText(s);
		if (!mPhotoInfo.getIsZan()) {
			zanView.setImageResource(R.drawable.zan_hong);
		} else {
			zanView.setImageResource(R.drawable.zan_white_bg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes details on every return to the foreground, including the first start and
		// coming back from the comment or report screens. The null check covers initView having
		// returned early.
		if (mPhotoInfo != null) {
			getImageDetail();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void getImageDetail() {
		ZhaopianDetailTask task = new ZhaopianDetailTask(
				mPhotoInfo.getImageId());
		task.addListener(mListener);
		detailTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zan:
			// A like is sent only while getIsZan() is true. Once a like succeeds the handler sets
			// it false, so further taps do nothing until fresh details set it again.
			if (mPhotoInfo.getIsZan()) {
				doZan();
			}
			break;
		case R.id.jubao:
			Intent jubao_intent = new Intent(mContext, JuBaoActivity.class);
			jubao_intent.putExtra("photourl", mPhotoInfo.getPhotoURL());

			jubao_intent.putExtra("type", 1);

			startActivity(jubao_intent);
			break;
		case R.id.comment:
			Intent intentc = new Intent(mContext, PublishCommentActivity.class);
			intentc.putExtra("VideoId", mPhotoInfo.getImageId());
			intentc.putExtra("type", 2);
			// Request code 111 is matched in onActivityResult to raise the shown comment count.
			startActivityForResult(intentc, 111);
			break;
		case R.id.comment_list_to:
			Intent intent = new Intent(mContext, ZhaopianCommentActivity.class);
			intent.putExtra("photoInfo", mPhotoInfo);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据上面发送过去的请求吗来区别

		switch (requestCode

		) {
		case 111:
			// Result code 100 counts as one new comment, e.g. "3" becomes "4", updated locally
			// rather than refetched. The count must be a decimal integer or Integer.parseInt
			// throws NumberFormatException.
			if (resultCode == 100) {
				int num = Integer.parseInt(mPhotoInfo.getCommentNum());
				num++;
				mPhotoInfo.setCommentNum(String.valueOf(num));
				String s = String.format(getString(R.string.zancomment),
						mPhotoInfo.getZanNum(), mPhotoInfo.getCommentNum());
				toComView.setText(s);
			}
			break;
		}
	}

	private void doZan() {
		ZanzhaopianTask task = new ZanzhaopianTask(mPhotoInfo.getPhotoURL(),
				type);
		zanPhotoInfo = mPhotoInfo;
		task.addListener(mListener);
		zanTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	private ShowToastTaskEventListener mListener = new ShowToastTaskEventListener(
			this) {
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == zanTaskId) {
				zanTaskId = -1;
				// The request may be for a photo other than the one now shown, and mPhotoInfo may
				// have been replaced by a detail fetch since, so the match uses identity or equal
				// photo URLs. Example: like photo A, swipe to B, then the result arrives. current
				// is false, so A's captured object gets the new count and flag, and B's views stay
				// untouched.
				PhotoInfo liked = zanPhotoInfo;
				boolean current = liked == mPhotoInfo
						|| (liked.getPhotoURL() != null && liked.getPhotoURL()
								.equals(mPhotoInfo.getPhotoURL()));
				if (current) {
					liked = mPhotoInfo;
				}

				liked.setIsZan(false);
				int num = Integer.parseInt(liked.getZanNum());
				num++;
				liked.setZanNum(String.valueOf(num));
				if (current) {
					zanView.setImageResource(R.drawable.zan_hong);
					String s = String.format(getString(R.string.zancomment),
							mPhotoInfo.getZanNum(), mPhotoInfo.getCommentNum());
					toComView.setText(s);
				}
			} else if (taskId == detailTaskId) {
				// The detail object replaces mPhotoInfo only, not the entry in photoList, so
				// coming back to this page later starts again from the list object.
				if (data != null) {
					mPhotoInfo = (PhotoInfo) data;
					updateView();
				}
			}

		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
		}
	};

	/**
	 * Builds one zoomable PhotoView per list entry, loaded through ImageCache and tagged with its
	 * photo URL. destroyItem uses that tag to find the view in the container again.
	 */
	class GalleryAdapter extends PagerAdapter {

		public GalleryAdapter() {
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoInfo info = photoList.get(position);
			PhotoView img = new PhotoView(mContext);
			img.setTag(info.getPhotoURL());
			ImageCache.getInstance(mContext).loadBitmapToView(img,
					info.getPhotoURL(), null);
			img.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PhotoInfo info = photoList.get(position);
			PhotoView img = (PhotoView) container.findViewWithTag(info
					.getPhotoURL());
			container.removeView(img);
		}
	}
}
