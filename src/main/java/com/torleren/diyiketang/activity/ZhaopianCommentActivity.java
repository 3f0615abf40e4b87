/*
 * Shows one photo with its comment list, a like button, and entries for commenting and reporting,
 * all driven by a PhotoInfo passed in the launching intent under "photoInfo". Each onResume
 * reloads comments from page 1, and each scroll callback from the scroll view asks for the next
 * page. All three background tasks report to the one shared listener, which tells them apart by
 * comparing the returned task id with commenListTaskId, detailTaskId and zanTaskId. Every finished
 * comment page also triggers a detail request, whose reply replaces mPhotoInfo and redraws the
 * like button.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.CommentAdapter;
import com.torleren.diyiketang.data.CommentInfo;
import com.torleren.diyiketang.data.PhotoInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.CommentListTask;
import com.torleren.diyiketang.task.ZanzhaopianTask;
import com.torleren.diyiketang.task.ZhaopianDetailTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.weidget.MyCustomListView;
import com.torleren.diyiketang.weidget.MyScrollView;

import java.util.List;

public class ZhaopianCommentActivity extends BaseActivity implements
		MyScrollView.OnScrollListener {

	private CommentAdapter mAdapter;
	private MyCustomListView mListView;

	private MyScrollView scrollView;
	/**
	 * Next comment page to request. It is reset to 1 on resume and then overwritten by the task's
	 * result, where 0 stops further requests.
	 */
	private int pageNo = 1;
	private int size = 10;
	private int commenListTaskId = -1;

	private TextView jubaoText;

	private TextView pinglunText;

	private Context mContext;

	private PhotoInfo mPhotoInfo;

	private ImageView bigImage;

	private TextView zanView;

	private int detailTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaopian_comment);

		mContext = this;

		initView();
	}

	private void initView() {

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Without the photo extra the activity finishes, and none of the views or click handlers
		// below are set up.
		mPhotoInfo = (PhotoInfo) getIntent().getSerializableExtra("photoInfo");

		if (mPhotoInfo == null) {

			finish();
		} else {

			zanView = (TextView) findViewById(R.id.zan_layout);
			// This class treats a false getIsZan as already liked: the button then shows "已赞" with
			// the red icon, and the click handler below only sends a like when the flag is true.
			if (!mPhotoInfo.getIsZan()) {
				zanView.setText("已赞");
				zanView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.zan_hong, 0, 0, 0);
			}

			zanView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mPhotoInfo.getIsZan()) {
						doZan();
					}
				}
			});
			pinglunText = (TextView) findViewById(R.id.gocomment);
			pinglunText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentc = new Intent(mContext,
							PublishCommentActivity.class);
					// The comment screen receives the photo's image id under the "VideoId" key,
					// with type 2.
					intentc.putExtra("VideoId", mPhotoInfo.getImageId());
					intentc.putExtra("type", 2);
					startActivity(intentc);
				}
			});

			bigImage = (ImageView) findViewById(R.id.image_detail);
			ImageCache.getInstance(mContext).loadBitmapToView(bigImage,
					mPhotoInfo.getPhotoURL(), null);

			mListView = (MyCustomListView) findViewById(R.id.comment_list);

			// The adapter gets the same image id and type 2 that are passed to the comment screen.
			mAdapter = new CommentAdapter(mContext, mPhotoInfo.getImageId(),
					2);
			mListView.setAdapter(mAdapter);

			scrollView = (MyScrollView) findViewById(R.id.scrollView);
			scrollView.setOnScrollListener(this);

			jubaoText = (TextView) findViewById(R.id.jubao);
			jubaoText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent jubao_intent = new Intent(mContext,
							JuBaoActivity.class);
					jubao_intent.putExtra("photourl", mPhotoInfo.getPhotoURL());
					jubao_intent.putExtra("type", 1);

					startActivity(jubao_intent);
				}
			});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 makes the completion handler clear the adapter before adding rows,
		// so returning from the comment screen shows a fresh list.
		pageNo = 1;
		getCommentList();
	}

	public void getCommentList() {

		// A page number of 0 comes from an earlier task result and means there is nothing more to
		// fetch, so the list only shows its end state.
		if (pageNo == 0) {
			mListView.setNoNextPage();
		} else {
			CommentListTask task = new CommentListTask(size, pageNo,
					mPhotoInfo.getImageId()
					);
			task.addListener(mListener);
			commenListTaskId = getEatShowApp().getTaskManager().addTask(task);
		}

	}

	/**
	 * 获取图像详情信息
	 * */
	private void getImageDetail() {

		ZhaopianDetailTask task = new ZhaopianDetailTask((mPhotoInfo.getImageId()
				));
		task.addListener(mListener);
		detailTaskId = getEatShowApp().getTaskManager().addTask(task);

	}

	private int zanTaskId = -1;

	private void doZan() {
		// The like is sent by photo URL rather than image id, with a fixed "0" argument.
		ZanzhaopianTask task = new ZanzhaopianTask(
				(mPhotoInfo.getPhotoURL()
				),
				"0");
		task.addListener(mListener);
		zanTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	private ShowToastTaskEventListener mListener = new ShowToastTaskEventListener(
			this) {
		@Override
		@SuppressWarnings("unchecked")
		public void handleTaskCompleted(int taskId, int result, Object data) {

			super.handleTaskCompleted(taskId, result, data);

			if (taskId == commenListTaskId) {

				// Only the first page clears old rows; later pages append. Example: pageNo 1
				// returning 10 rows clears the list and adds 10; if the result is 2, the next
				// scroll requests page 2 and appends to those 10.
				if (pageNo == 1) {
					mAdapter.clearData();
				}

				if (data != null) {
					List<CommentInfo> list = (List<CommentInfo>) data;
					mAdapter.updateData(list);

				}
				// The task's result becomes the next page to ask for.
				pageNo = result;

				// Every comment page load, including loads from scrolling, also refetches the
				// photo detail to refresh the like state.
				getImageDetail();

			} else if (taskId == detailTaskId) {

				if (data != null) {

					// The detail reply replaces the intent's PhotoInfo, so later clicks use its
					// id, URL and like flag.
					mPhotoInfo = (PhotoInfo) data;

					if (!mPhotoInfo.getIsZan()) {
						zanView.setText("已赞");
						zanView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.zan_hong, 0, 0, 0);
					} else {
						zanView.setText("点赞");
						zanView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.zan_hui, 0, 0, 0);
					}
				}

			} else if (taskId == zanTaskId) {

				// A finished like request sets the flag to false, which this class reads as liked,
				// so further clicks send nothing.
				mPhotoInfo.setIsZan(false);
				zanView.setText("已赞");
				zanView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.zan_hong, 0, 0, 0);
			}

		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
		}
	};

	@Override
	public void onScroll() {
		getCommentList();
	}
}
