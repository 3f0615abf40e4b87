/*
 * Reads the video id, author id and playback path from the Intent and starts up to three loads:
 * the video detail, the author's info, and the first page of comments. Every task, including those
 * started by taps, reports to a DetailListener that matches the returned id against the per-kind
 * id fields. Detail and author results fill info and author. Each action's success changes the
 * matching field and redraws through showVideo or showAuthor rather than reloading.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.CommentAdapter;
import com.torleren.diyiketang.data.CommentInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.http.engine.BaseTask;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.media.NEMediaController;
import com.torleren.diyiketang.media.NEVideoView;
import com.torleren.diyiketang.task.AddOrCancleFocusTask;
import com.torleren.diyiketang.task.CommentListTask;
import com.torleren.diyiketang.task.GetUserInfoTask;
import com.torleren.diyiketang.task.PublishCommentTask;
import com.torleren.diyiketang.task.SendFlowerTask;
import com.torleren.diyiketang.task.ShouCangTask;
import com.torleren.diyiketang.task.VideoDetailTask;
import com.torleren.diyiketang.task.ZanOrCaiTask;
import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ShareUtil;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * A video's page (no series or viewing coupon): plays the video, shows its details and author, and
 * offers like, favourite, follow, flowers, share and comments. The flags follow
 * GuoxueVideoThreeActivity: isZan false = liked, isCollect false = in favourites, isFocus false =
 * following.
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

	private NEVideoView mVideoView;
	private NEMediaController mMediaController;
	private TextView titleText, playText, instrText, dateText, zanText, shoucangText, nickText, focusText;
	private ImageView userLogo;
	private EditText cmtEdit;
	private PullToRefreshListView commentList;
	private CommentAdapter cmtAdapter;
	/**
	 * Taken from the "videoid", "UID" and "YOUKUVIDEOID" extras; youkuvid can be filled in later
	 * from the detail.
	 */
	private String vdid, userid, youkuvid;
	private VideoInfo info;
	private EatShowUserInfo author;
	/**
	 * Comment page to request next; 1 means a refresh and 0 that no page follows.
	 */
	private int currentPage = 1;
	/**
	 * Pending task ids by kind; -1 means none, and each start is skipped while its id is set, so
	 * at most one request of each kind is in flight.
	 */
	private int detailTaskId = -1, userTaskId = -1, commentTaskId = -1, publishTaskId = -1;
	private int zanTaskId = -1, shoucangTaskId = -1, focusTaskId = -1, flowerTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		Intent intent = getIntent();
		vdid = intent.getStringExtra("videoid");
		userid = intent.getStringExtra("UID");
		youkuvid = intent.getStringExtra("YOUKUVIDEOID");
		mVideoView = (NEVideoView) findViewById(R.id.video_view);
		titleText = (TextView) findViewById(R.id.video_title);
		playText = (TextView) findViewById(R.id.bofangliang);
		instrText = (TextView) findViewById(R.id.video_instruction);
		dateText = (TextView) findViewById(R.id.video_createDate);
		zanText = (TextView) findViewById(R.id.zan);
		shoucangText = (TextView) findViewById(R.id.detail_shoucang);
		nickText = (TextView) findViewById(R.id.user_name);
		focusText = (TextView) findViewById(R.id.addfocus);
		userLogo = (ImageView) findViewById(R.id.user_head_image);
		cmtEdit = (EditText) findViewById(R.id.pinglun);
		String zuozhe = intent.getStringExtra("ZUOZHE");
		// The author name from the Intent is shown at once, before the author info arrives.
		if (zuozhe != null) {
			nickText.setText(decode(zuozhe));
		}
		int[] ids = {R.id.back, R.id.zan, R.id.detail_shoucang, R.id.addfocus, R.id.video_hua, R.id.fenxiang,
				R.id.fabiaopinglun, R.id.user_head_image};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		commentList = (PullToRefreshListView) findViewById(R.id.comment_list);
		commentList.init(mContext, true);
		cmtAdapter = new CommentAdapter(mContext, vdid, 1);
		commentList.setAdapter(cmtAdapter, true);
		commentList.setOnRefreshListener(this);
		commentList.setOnLoadDataListener(this);
		initVideo(intent);
		VideoDetailTask task = new VideoDetailTask(vdid);
		task.addListener(new DetailListener(mContext));
		detailTaskId = getEatShowApp().getTaskManager().addTask(task);
		// Without an author id no author info is fetched, so author stays null and the follow
		// button does nothing.
		if (!TextUtils.isEmpty(userid)) {
			GetUserInfoTask uTask = new GetUserInfoTask(userid);
			uTask.addListener(new DetailListener(mContext));
			userTaskId = getEatShowApp().getTaskManager().addTask(uTask);
		}
		commentList.doRefresh();
	}

	private void initVideo(Intent intent) {
		// Without a path the player is left unconfigured; showVideo calls this again once the
		// detail supplies one.
		if (ViewUtil.isNull(youkuvid)) {
			return;
		}
		mMediaController = new NEMediaController(this, intent.getStringExtra("isUse"), intent.getStringExtra("isMovie"),
				intent.getStringExtra("isFree"), "video");
		mVideoView.setBufferStrategy(3);
		mVideoView.setMediaController(mMediaController, "v");
		mVideoView.setBufferingIndicator(findViewById(R.id.progressBar_ll));
		mVideoView.setMediaType("videoondemand");
		mVideoView.setHardwareDecoder(false);
		mVideoView.setEnableBackgroundPlay(false);
		// Plays the file named by youkuvid plus ".mp4" on a fixed host.
		mVideoView.setVideoPath("http://media.example/" + youkuvid + ".mp4");
		mVideoView.start();
	}

	private static String decode(String s) {
		try {
			return s == null ? "" : URLDecoder.decode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Opens the login screen and returns false when no user is in memory; like, favourite, follow,
	 * flowers and comment go through this check.
	 */
	private boolean loggedIn() {
		if (getEatShowApp().getmUserInfo() == null) {
			startActivity(new Intent(mContext, LoginActivity.class));
			return false;
		}
		return true;
	}

	/**
	 * Each task gets a fresh DetailListener; which field a result belongs to is found from the
	 * returned id alone.
	 */
	private int addTask(BaseTask task) {
		task.addListener(new DetailListener(mContext));
		return getEatShowApp().getTaskManager().addTask(task);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zan:
			// Only a like ("0") is sent; showVideo disables the button once the video is liked.
			if (loggedIn() && zanTaskId == -1) {
				zanTaskId = addTask(new ZanOrCaiTask(vdid, "0"));
			}
			break;
		case R.id.detail_shoucang:
			if (loggedIn() && info != null && shoucangTaskId == -1) {
				// A collected video sends "1", otherwise "0"; a null flag counts as not collected,
				// so for example isCollect false sends "1".
				boolean collected = Boolean.FALSE.equals(info.getIsCollect());
				shoucangTaskId = addTask(new ShouCangTask(vdid, collected ? "1" : "0", ""));
			}
			break;
		case R.id.addfocus:
			if (loggedIn() && author != null && focusTaskId == -1) {
				// isFocus() true sends "0" and false sends "1".
				focusTaskId = addTask(new AddOrCancleFocusTask(userid, author.isFocus() ? "0" : "1"));
			}
			break;
		case R.id.video_hua:
			if (loggedIn() && flowerTaskId == -1) {
				flowerTaskId = addTask(new SendFlowerTask(1, userid, vdid));
			}
			break;
		case R.id.fenxiang:
			// The share link carries the author id, video id and path as query values and is
			// titled with the shown title.
			String url = AppMetaData.HOST_BASE_URL + "video_detail.html?userId=" + userid + "&videoId=" + vdid
					+ "&videoPath=" + youkuvid;
			ShareUtil.getInstance(mContext).show(titleText.getText().toString(), url, null, v);
			break;
		case R.id.fabiaopinglun:
			String text = cmtEdit.getText().toString().trim();
			// An empty comment is rejected before the login check, so it never sends the user to
			// log in.
			if (TextUtils.isEmpty(text)) {
				ToastUtil.showMessage(mContext, R.string.no_cmt);
			} else if (loggedIn() && publishTaskId == -1) {
				publishTaskId = addTask(new PublishCommentTask(vdid, text, "", ""));
			}
			break;
		case R.id.user_head_image:
			Intent his = new Intent(mContext, HisDetailActivity.class);
			his.putExtra("USERID", userid);
			startActivity(his);
			break;
		default:
			break;
		}
	}

	private void getCommentList() {
		if (commentTaskId != -1) {
			return;
		}
		// 0 was set from the last comment result and means no more pages exist.
		if (currentPage == 0) {
			commentList.setNoNextPage();
			return;
		}
		// Ten comments per page.
		commentTaskId = addTask(new CommentListTask(10, currentPage, vdid));
	}

	@Override
	public void onRefresh() {
		if (commentTaskId != -1 && currentPage != 1) {
			// a next-page request is still pending: its result is ignored in favour of page one
			commentTaskId = -1;
			commentList.onLoadDataComplete(false);
		}
		currentPage = 1;
		getCommentList();
	}

	@Override
	public void onPullRefresh() {
	}

	@Override
	public void onLoadMore() {
		getCommentList();
	}

	private void showVideo() {
		titleText.setText(decode(info.getVideoTitle()));
		// Missing counts are shown as 0.
		playText.setText((info.getPlayNum() == null ? "0" : info.getPlayNum()) + "次播放");
		instrText.setText(decode(info.getVideoIntroduction()));
		dateText.setText(info.getCreateDate() + "上传");
		// FALSE.equals treats a null flag as not liked, so the button stays enabled in that case.
		boolean liked = Boolean.FALSE.equals(info.getIsZan());
		zanText.setText((liked ? "已赞 " : "赞 ") + (info.getZanNum() == null ? "0" : info.getZanNum()));
		zanText.setEnabled(!liked);
		shoucangText.setText(Boolean.FALSE.equals(info.getIsCollect()) ? "已收藏" : "收藏");
		// Starts playback once when the Intent had no path and the detail has one; after this
		// youkuvid is set, so later redraws do not restart it.
		if (ViewUtil.isNull(youkuvid) && !ViewUtil.isNull(info.getPath())) {
			youkuvid = info.getPath();
			initVideo(getIntent());
		}
	}

	private void showAuthor() {
		nickText.setText(decode(author.getNickName()));
		// The label follows isFocus(): true shows R.string.attention, false shows
		// R.string.attention_already.
		focusText.setText(author.isFocus() ? R.string.attention : R.string.attention_already);
		if (!TextUtils.isEmpty(author.getUserLogo())) {
			ImageCache.getInstance(mContext).loadBitmapToView(userLogo, author.getUserLogo(),
					ViewUtil.getHeadImageSize(mContext));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs even when no path was ever set and the player was not configured.
		mVideoView.pause();
	}

	@Override
	protected void onDestroy() {
		// The controller's shared window is dismissed before the player is released and the
		// activity is destroyed.
		if (NEMediaController.mWindow != null) {
			NEMediaController.mWindow.dismiss();
		}
		mVideoView.release();
		super.onDestroy();
	}

	class DetailListener extends ShowToastTaskEventListener {
		public DetailListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == detailTaskId) {
				detailTaskId = -1;
				JSONObject json = (JSONObject) data;
				// The detail arrives as a JSON object whose "data" string is parsed into
				// VideoInfo; without it the page keeps the values from the Intent.
				if (json != null && json.containsKey("data")) {
					info = JSON.parseObject(json.getString("data"), VideoInfo.class);
					if (info != null) {
						showVideo();
					}
				}
			} else if (taskId == userTaskId) {
				userTaskId = -1;
				if (data != null) {
					author = (EatShowUserInfo) data;
					showAuthor();
				}
			} else if (taskId == commentTaskId) {
				commentTaskId = -1;
				// currentPage still holds the requested page here; 1 means a refresh, so the old
				// comments are cleared first.
				if (currentPage == 1) {
					cmtAdapter.clearData();
					commentList.onRefreshComplete();
					commentList.enableLoadMore();
				} else {
					commentList.onLoadDataComplete(true);
				}
				if (data != null) {
					cmtAdapter.updateData((List<CommentInfo>) data);
				}
				// The task's result code becomes the next page; 0 makes the next load-more report
				// that no page follows.
				currentPage = result;
			} else if (taskId == publishTaskId) {
				publishTaskId = -1;
				ToastUtil.showMessage(mContext, R.string.pinglun_success);
				cmtEdit.setText("");
				// After a new comment the list is refreshed so that it shows the comments from
				// page one.
				commentList.doRefresh();
			} else if (taskId == zanTaskId) {
				zanTaskId = -1;
				if (info != null) {
					// The like is applied locally: isZan false marks the video as liked and the
					// count goes up by one, e.g. "12" becomes "13".
					info.setIsZan(false);
					try {
						info.setZanNum(String.valueOf(Integer.parseInt(info.getZanNum()) + 1));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					showVideo();
				}
			} else if (taskId == shoucangTaskId) {
				shoucangTaskId = -1;
				if (info != null) {
					// Flips the favourite flag: false becomes true, and true or null becomes
					// false.
					info.setIsCollect(Boolean.FALSE.equals(info.getIsCollect()));
					showVideo();
				}
			} else if (taskId == focusTaskId) {
				focusTaskId = -1;
				if (author != null) {
					// Flips the follow flag and redraws the button label.
					author.setIsFocus(!author.isFocus());
					showAuthor();
				}
			} else if (taskId == flowerTaskId) {
				flowerTaskId = -1;
				ToastUtil.showMessage(mContext, "送花成功");
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == commentTaskId) {
				commentTaskId = -1;
				// As on success, currentPage tells a failed refresh from a failed next page; it
				// stays unchanged so the same page is asked for again.
				if (currentPage == 1) {
					commentList.onRefreshComplete();
				} else {
					commentList.onLoadDataComplete(false);
				}
			} else if (taskId == detailTaskId) {
				detailTaskId = -1;
				if (errorCode == 8001032) {
					// a paid course not bought yet: offer the purchase screen
					DialogUtil.createDialog(mContext, -1, getString(R.string.prompt), getString(R.string.no_quanxian),
							getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(mContext, GouMaiKeChengActivity.class);
									// The purchase screen gets the author and fee extras this
									// screen was opened with, plus the video id.
									intent.putExtra("ZUOZHE", getIntent().getStringExtra("ZUOZHE"));
									intent.putExtra("FEE", getIntent().getStringExtra("FEE"));
									intent.putExtra("videoid", vdid);
									startActivity(intent);
								}
							}, null);
				}
			} else if (taskId == userTaskId) {
				// The remaining failures only free their id so the action can be tried again.
				userTaskId = -1;
			} else if (taskId == publishTaskId) {
				publishTaskId = -1;
			} else if (taskId == zanTaskId) {
				zanTaskId = -1;
			} else if (taskId == shoucangTaskId) {
				shoucangTaskId = -1;
			} else if (taskId == focusTaskId) {
				focusTaskId = -1;
			} else if (taskId == flowerTaskId) {
				flowerTaskId = -1;
			}
		}
	}
}
