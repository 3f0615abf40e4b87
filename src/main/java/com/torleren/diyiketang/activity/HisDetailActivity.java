/*
 * Shows one user's profile and paged diary list, with follow, friend request, chat and fans
 * actions. Each server call is queued on the shared TaskManager and its id stored in a field, and
 * HisListener sends every result to the matching branch by comparing ids, then resets that id to
 * -1. The diary pages are driven by the pull-to-refresh list: refresh restarts at page 1,
 * load-more asks for currentPage, and each reply's result becomes the next page to fetch.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.RiJiAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.AddFriendTask;
import com.torleren.diyiketang.task.AddOrCancleFocusTask;
import com.torleren.diyiketang.task.GetUserInfoTask;
import com.torleren.diyiketang.task.HisPengYouQuanListTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Another user's profile (extra USERID): details, diary, follow, add friend, chat and fans. As in
 * AnchorActivity, isFocus() false means already followed; type "1" cancels, "0" follows.
 */
public class HisDetailActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

	private String mUserId;
	private EatShowUserInfo userInfo;
	private ImageView headImg;
	private TextView nickText, signText, fansText, focusBtn;
	private PullToRefreshListView mListView;
	private RiJiAdapter mAdapter;
	/**
	 * The next diary page to request; 1 means a fresh list and 0, set from a reply, means there
	 * are no more pages.
	 */
	private int currentPage = 1;
	private int size = 10;
	/**
	 * -1 means no task of that kind is running; a non-negative id also serves as the in-flight
	 * guard for the list and follow calls.
	 */
	private int infoTaskId = -1;
	private int listTaskId = -1;
	private int focusTaskId = -1;
	private int friendTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_detail);
		mUserId = getIntent().getStringExtra("USERID");
		headImg = (ImageView) findViewById(R.id.head_img);
		nickText = (TextView) findViewById(R.id.nickname);
		signText = (TextView) findViewById(R.id.person_signature);
		fansText = (TextView) findViewById(R.id.fans_num);
		focusBtn = (TextView) findViewById(R.id.attention_btn);
		int[] ids = {R.id.back, R.id.fans_num, R.id.attention_btn, R.id.add_friend, R.id.hischat};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		mListView = (PullToRefreshListView) findViewById(R.id.pengyouquan_list);
		mListView.init(mContext, true);
		mAdapter = new RiJiAdapter(mContext);
		mListView.setAdapter(mAdapter, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		// The profile and the first diary page are requested together, and their replies can
		// arrive in either order.
		GetUserInfoTask task = new GetUserInfoTask(mUserId);
		task.addListener(new HisListener(mContext));
		infoTaskId = getEatShowApp().getTaskManager().addTask(task);
		mListView.doRefresh();
	}

	/**
	 * Names and signatures are URL-decoded; a null field shows as an empty string, and if the
	 * charset is not supported the raw text is shown.
	 */
	private static String decode(String s) {
		try {
			return s == null ? "" : URLDecoder.decode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private void showUser() {
		if (!TextUtils.isEmpty(userInfo.getUserLogo())) {
			ImageCache.getInstance(mContext).loadBitmapToView(headImg, userInfo.getUserLogo(),
					ViewUtil.getHeadImageSize(mContext));
		}
		nickText.setText(decode(userInfo.getNickName()));
		signText.setText(decode(userInfo.getUserSign()));
		// The fan count is shown as the server sent it, with "0" when it is missing.
		fansText.setText("粉丝    " + (userInfo.getFansNum() == null ? "0" : userInfo.getFansNum()));
		// isFocus() true means not yet followed, so the button offers to follow; false shows the
		// already-followed label.
		focusBtn.setText(userInfo.isFocus() ? R.string.attention : R.string.attention_already);
	}

	/**
	 * When no user is logged in, this opens the login screen and returns false, so the calling
	 * action is skipped.
	 */
	private boolean loggedIn() {
		if (getEatShowApp().getmUserInfo() == null) {
			startActivity(new Intent(mContext, LoginActivity.class));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.fans_num:
			Intent fans = new Intent(mContext, FansListActivity.class);
			fans.putExtra("UserId", mUserId);
			startActivity(fans);
			break;
		case R.id.attention_btn:
			// Needs the profile to have loaded, and ignores taps while a follow change is still
			// running.
			if (userInfo != null && loggedIn() && focusTaskId == -1) {
				// Not followed (isFocus true) sends "0" to follow; followed sends "1" to cancel.
				AddOrCancleFocusTask task = new AddOrCancleFocusTask(mUserId, userInfo.isFocus() ? "0" : "1");
				task.addListener(new HisListener(mContext));
				focusTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
			break;
		case R.id.add_friend:
			if (loggedIn()) {
				AddFriendTask task = new AddFriendTask(mUserId);
				task.addListener(new HisListener(mContext));
				friendTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
			break;
		case R.id.hischat:
			if (userInfo != null && loggedIn()) {
				// Chats with the user's openId when it has one, otherwise with the user id,
				// lowercased in both cases.
				String chatId = TextUtils.isEmpty(userInfo.getOpenId()) ? userInfo.getUserId() : userInfo.getOpenId();
				Intent chat = new Intent(mContext, ChatActivity.class);
				chat.putExtra("userId", chatId.toLowerCase());
				chat.putExtra("userNick", userInfo.getNickName());
				chat.putExtra("myLogo", getEatShowApp().getmUserInfo().getUserLogo());
				chat.putExtra("fromLogo", userInfo.getUserLogo());
				startActivity(chat);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing while a page request is running; page 0 ends the list instead of sending a
	 * request.
	 */
	private void getDiaryList() {
		if (listTaskId != -1) {
			return;
		}
		if (currentPage == 0) {
			mListView.setNoNextPage();
			return;
		}
		HisPengYouQuanListTask task = new HisPengYouQuanListTask(size, currentPage, mUserId);
		task.addListener(new HisListener(mContext));
		listTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	@Override
	public void onRefresh() {
		// A refresh during a load-more drops that request: its id is forgotten, so the late reply
		// is ignored, and the load-more footer is closed as failed.
		if (listTaskId != -1 && currentPage != 1) {
			listTaskId = -1;
			mListView.onLoadDataComplete(false);
		}
		currentPage = 1;
		getDiaryList();
	}

	@Override
	public void onPullRefresh() {
	}

	@Override
	public void onLoadMore() {
		getDiaryList();
	}

	class HisListener extends ShowToastTaskEventListener {
		public HisListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == infoTaskId) {
				infoTaskId = -1;
				if (data != null) {
					userInfo = (EatShowUserInfo) data;
					showUser();
				}
			} else if (taskId == listTaskId) {
				listTaskId = -1;
				// Page 1 replaces the list and re-enables load-more; any later page is appended
				// after the footer closes.
				if (currentPage == 1) {
					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				} else {
					mListView.onLoadDataComplete(true);
				}
				if (data != null) {
					mAdapter.updateData((List<PengYouQuanInfo>) data);
				}
				// The task's result is taken as the next page number, and 0 stops further loading.
				currentPage = result;
			} else if (taskId == focusTaskId) {
				focusTaskId = -1;
				// Applies the change locally instead of reloading: for example fans "12" and
				// isFocus true (a follow) gives 13, then isFocus flips to false; an unparsable
				// count counts as 0 and the result is never below 0.
				int fans = 0;
				try {
					fans = Integer.parseInt(userInfo.getFansNum());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				fans += userInfo.isFocus() ? 1 : -1;
				userInfo.setFansNum(String.valueOf(Math.max(fans, 0)));
				userInfo.setIsFocus(!userInfo.isFocus());
				showUser();
			} else if (taskId == friendTaskId) {
				friendTaskId = -1;
				ToastUtil.showMessage(mContext, R.string.apply_to_friend_alreay_send);
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// On a failed page the id is reset so the user can retry; page 1 closes the refresh
			// header, later pages close the footer as failed.
			if (taskId == listTaskId) {
				listTaskId = -1;
				if (currentPage == 1) {
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadDataComplete(false);
				}
			} else if (taskId == focusTaskId) {
				focusTaskId = -1;
			} else if (taskId == infoTaskId) {
				infoTaskId = -1;
			}
		}
	}
}
