/*
 * Runs one video room: reads the video id, live-or-replay state and an optional stream path from
 * the intent, then requests the room's details and starts playback when they arrive. When no path
 * was passed, the path from the details is used. Every request goes through addTask, which
 * attaches a PlayerListener. Each request type keeps its task id in a field that is -1 while idle,
 * and the listener matches callbacks by that id and resets it so another request can go out. In a
 * live room, polling of messages and audience reschedules itself after each answer or error until
 * the live ends or the activity is destroyed.
 */
package com.torleren.diyiketang.yizhibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BaseActivity;
import com.torleren.diyiketang.activity.LiveOverActivity;
import com.torleren.diyiketang.activity.LoginActivity;
import com.torleren.diyiketang.activity.data.AudieceAdapter;
import com.torleren.diyiketang.activity.data.LiveLiuYanAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.GifInfo;
import com.torleren.diyiketang.data.LiveParentInfo;
import com.torleren.diyiketang.http.engine.BaseTask;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.media.NEVideoView;
import com.torleren.diyiketang.task.GetGoldCoinTask;
import com.torleren.diyiketang.task.LiveCommentTask;
import com.torleren.diyiketang.task.LiveDetailTask;
import com.torleren.diyiketang.task.LiveDynamicTask;
import com.torleren.diyiketang.task.LiveOverTask;
import com.torleren.diyiketang.task.SongLiwuTask;
import com.torleren.diyiketang.task.UpYZBUserIdTask;
import com.torleren.diyiketang.task.ZhiboActionTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The live or replay room (extra_video_id; live_state "0" live, "1" replay; laliu_path or
 * dianbo_path, else the room's own paths). Plays the stream, polls the room's messages and
 * audience, sends comments and gifts; when the live ends it opens LiveOverActivity.
 */
public class NEVideoPlayerActivity extends BaseActivity implements LiveLiuYanAdapter.LiwuListener {

	/**
	 * Gap between one poll's answer or error and the next request, not a fixed period.
	 */
	private static final long POLL_MS = 5000;
	private NEVideoView mVideoView;
	private TextView titleText, nickText, countText, coinText;
	private ImageView headImg;
	private EditText commentEdit;
	private LiveLiuYanAdapter liuyanAdapter;
	private AudieceAdapter audienceAdapter;
	private String vid, liveState, playPath, title;
	/**
	 * playing keeps play() from starting twice; ended stops polling and lets OnLiveStop act once.
	 */
	private boolean isLive, playing, ended;
	private String nowTime = "0"; // the server's time of the last poll's answer
	private final Handler mHandler = new Handler();
	/**
	 * Ids of outstanding requests, -1 when none; they block duplicates, such as a second comment
	 * while one is in flight, and route listener callbacks.
	 */
	private int detailTaskId = -1, dynamicTaskId = -1, commentTaskId = -1, giftTaskId = -1, coinTaskId = -1,
			overTaskId = -1;

	/**
	 * Runs on mHandler's thread; pollDynamics itself skips the request while one is outstanding.
	 */
	private final Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			pollDynamics();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ne_video_player);
		Intent intent = getIntent();
		vid = intent.getStringExtra("extra_video_id");
		liveState = intent.getStringExtra("live_state");
		// Either extra spelling is accepted; with neither, liveState stays null and
		// "0".equals(null) is false, so the room is treated as a replay.
		if (liveState == null) {
			liveState = intent.getStringExtra("liveState");
		}
		isLive = "0".equals(liveState);
		// May be null, in which case the details answer supplies the path.
		playPath = intent.getStringExtra(isLive ? "laliu_path" : "dianbo_path");
		mVideoView = (NEVideoView) findViewById(R.id.video_view);
		titleText = (TextView) findViewById(R.id.live_title);
		nickText = (TextView) findViewById(R.id.nickname);
		countText = (TextView) findViewById(R.id.num);
		coinText = (TextView) findViewById(R.id.xuefen_num);
		headImg = (ImageView) findViewById(R.id.head_img);
		commentEdit = (EditText) findViewById(R.id.send_message);
		liuyanAdapter = new LiveLiuYanAdapter(mContext);
		liuyanAdapter.setLiwuListener(this);
		((ListView) findViewById(R.id.comment_list)).setAdapter(liuyanAdapter);
		audienceAdapter = new AudieceAdapter(mContext);
		((GridView) findViewById(R.id.audie_list)).setAdapter(audienceAdapter);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		findViewById(R.id.hongbao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while a gift request is outstanding does nothing; a signed-out user is
				// sent to login instead.
				if (loggedIn() && giftTaskId == -1) {
					giftTaskId = addTask(new SongLiwuTask(vid, "1", 1));
				}
			}
		});
		// plays once the room's details come: the server refuses a paid room not bought, or a private one
		detailTaskId = addTask(new LiveDetailTask(vid));
		addTask(new ZhiboActionTask(vid, "0"));
		EatShowUserInfo me = getEatShowApp().getmUserInfo();
		// Signed-out viewers skip the user-id upload and the coin balance request.
		if (me != null) {
			addTask(new UpYZBUserIdTask(me.getUserId()));
			coinTaskId = addTask(new GetGoldCoinTask());
		}
		// The first poll goes out at once with nowTime "0"; later polls send the time from the
		// previous answer.
		pollDynamics();
	}

	/**
	 * Each task gets its own listener; the returned id is what the callbacks compare against.
	 */
	private int addTask(BaseTask task) {
		task.addListener(new PlayerListener(mContext));
		return getEatShowApp().getTaskManager().addTask(task);
	}

	/**
	 * Opens the login screen as a side effect when signed out, so callers only check the result.
	 */
	private boolean loggedIn() {
		if (getEatShowApp().getmUserInfo() == null) {
			startActivity(new Intent(mContext, LoginActivity.class));
			return false;
		}
		return true;
	}

	private void play() {
		// A second details answer, or an empty path, leaves playback alone.
		if (playing || TextUtils.isEmpty(playPath)) {
			return;
		}
		playing = true;
		mVideoView.setBufferStrategy(isLive ? 1 : 3);
		mVideoView.setBufferingIndicator(findViewById(R.id.progressBar_ll));
		mVideoView.setMediaType(isLive ? "livestream" : "videoondemand");
		mVideoView.setHardwareDecoder(false);
		mVideoView.setEnableBackgroundPlay(false);
		mVideoView.setVideoPath(playPath);
		mVideoView.start();
	}

	private void pollDynamics() {
		// Skipped while a poll is outstanding or after the room ended, so a posted run cannot
		// stack requests.
		if (dynamicTaskId == -1 && !ended) {
			dynamicTaskId = addTask(new LiveDynamicTask(vid, nowTime, "20"));
		}
	}

	private void sendComment() {
		String text = commentEdit.getText().toString().trim();
		// Whitespace-only input counts as empty and only shows the no-comment message.
		if (TextUtils.isEmpty(text)) {
			ToastUtil.showMessage(mContext, R.string.no_cmt);
		} else if (loggedIn() && commentTaskId == -1) {
			// The text box is cleared only when the comment request completes; on error the text
			// stays.
			commentTaskId = addTask(new LiveCommentTask(vid, text));
		}
	}

	private static String decode(String s) {
		try {
			// Null becomes an empty string so the labels never receive null; if the encoding
			// exception is thrown, the raw text is returned.
			return s == null ? "" : URLDecoder.decode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	public void adapterLiwu(EatShowUserInfo info, TextView holder, String neirong, int type, boolean detory) {
		// e.g. neirong "a" and type 3 give "送出礼物 a x3"; a null neirong leaves an empty name.
		holder.setText("送出礼物 " + (neirong == null ? "" : neirong) + " x" + type);
	}

	@Override
	public void OnLiveStop() {
		// Only a live room reacts, and only once; ended also stops further polls.
		if (isLive && !ended) {
			ended = true;
			mHandler.removeCallbacks(pollRunnable);
			// The end screen opens when this request answers, or on its error with the viewer
			// count already shown.
			overTaskId = addTask(new LiveOverTask(vid));
		}
	}

	private void showOver(String num) {
		Intent intent = new Intent(mContext, LiveOverActivity.class);
		intent.putExtra("NUM", num);
		intent.putExtra("VID", vid);
		// Opens the end screen in replay state with FROM 0; RecorderActivity passes FROM 1.
		intent.putExtra("liveState", "1");
		intent.putExtra("TITLE", title);
		intent.putExtra("FROM", 0);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback pauses whenever the activity leaves the foreground.
		mVideoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (playing && !mVideoView.isPaused()) {
			mVideoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		// ended is set first so a poll answer arriving during teardown does not post another run.
		ended = true;
		mHandler.removeCallbacks(pollRunnable);
		mVideoView.release();
		super.onDestroy();
	}

	class PlayerListener extends ShowToastTaskEventListener {
		public PlayerListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == detailTaskId) {
				detailTaskId = -1;
				if (data != null) {
					EatShowUserInfo info = (EatShowUserInfo) data;
					title = decode(info.getLiveTitle());
					titleText.setText(title);
					nickText.setText(decode(info.getNickName()));
					countText.setText(info.getViewCount() == null ? "0" : info.getViewCount());
					if (!TextUtils.isEmpty(info.getUserLogo())) {
						ImageCache.getInstance(mContext).loadBitmapToView(headImg, info.getUserLogo(),
								ViewUtil.getHeadImageSize_40(mContext));
					}
					// A path passed in the intent wins over the paths in the details.
					if (TextUtils.isEmpty(playPath)) {
						playPath = isLive ? info.getLlPath() : info.getPath();
					}
					play();
				}
			} else if (taskId == dynamicTaskId) {
				// Cleared before the data is read so the next scheduled poll can go out.
				dynamicTaskId = -1;
				if (data != null) {
					LiveParentInfo info = (LiveParentInfo) data;
					if (info.getNowTime() != null) {
						// Kept for the next LiveDynamicTask, which is sent this value instead of
						// the previous one.
						nowTime = info.getNowTime();
					}
					if (info.getViewCount() != null) {
						countText.setText(info.getViewCount());
					}
					if (info.getAudienceList() != null) {
						// The audience grid is emptied and refilled on each poll, while messages
						// are passed to their adapter without clearing it first.
						audienceAdapter.clearData();
						audienceAdapter.updateData(info.getAudienceList());
					}
					if (info.getDynamicList() != null) {
						liuyanAdapter.updateData(info.getDynamicList());
					}
				}
				// A replay polls once; only a running live keeps polling.
				if (isLive && !ended) {
					mHandler.postDelayed(pollRunnable, POLL_MS);
				}
			} else if (taskId == commentTaskId) {
				commentTaskId = -1;
				commentEdit.setText("");
			} else if (taskId == giftTaskId) {
				giftTaskId = -1;
				if (data != null) {
					// The new balance comes from the gift answer; the success toast shows even
					// when the answer is null.
					coinText.setText("金币：" + ((GifInfo) data).getCoinBalance());
				}
				ToastUtil.showMessage(mContext, "送礼物成功");
			} else if (taskId == coinTaskId) {
				coinTaskId = -1;
				// The coin task's data goes straight into the label.
				coinText.setText("金币：" + data);
			} else if (taskId == overTaskId) {
				overTaskId = -1;
				EatShowUserInfo info = (EatShowUserInfo) data;
				// Falls back to the count already on screen when the answer has none.
				showOver(info != null && info.getViewCount() != null ? info.getViewCount()
						: countText.getText().toString());
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == dynamicTaskId) {
				dynamicTaskId = -1;
				// A failed poll still reschedules, so polling carries on after an error.
				if (isLive && !ended) {
					mHandler.postDelayed(pollRunnable, POLL_MS);
				}
			} else if (taskId == overTaskId) {
				overTaskId = -1;
				// A failed end request still opens the end screen with the on-screen count.
				showOver(countText.getText().toString());
			} else if (taskId == detailTaskId) {
				detailTaskId = -1;
				// Without room details the activity closes.
				finish();
			} else if (taskId == commentTaskId) {
				// Clearing the id lets the user send again; the typed comment is kept.
				commentTaskId = -1;
			} else if (taskId == giftTaskId) {
				giftTaskId = -1;
			} else if (taskId == coinTaskId) {
				coinTaskId = -1;
			}
		}
	}
}
