/*
 * Drives an anchor's broadcast through chained requests. A cover check comes first, then a start
 * request with the cover URL, title, category and "2", then viewer-message polls five seconds
 * after each answer, and finally a stop request. Each request's id sits in a field that is -1
 * while idle, and RecorderListener matches callbacks against these ids. A close tap or back press
 * during the cover check or start only sets stopPending, and the listener finishes or stops when
 * that request returns. The camera preview opens and closes with the SurfaceView's surface, apart
 * from the requests.
 */
package com.torleren.diyiketang.yizhibo;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BaseActivity;
import com.torleren.diyiketang.activity.LiveOverActivity;
import com.torleren.diyiketang.activity.data.LiveLiuYanAdapter;
import com.torleren.diyiketang.activity.data.ReceiveGiftAdapter;
import com.torleren.diyiketang.data.DynamicInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.LiveParentInfo;
import com.torleren.diyiketang.data.StartLiveInfo;
import com.torleren.diyiketang.http.engine.BaseTask;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.IsHaveLiveCoverTask;
import com.torleren.diyiketang.task.LiveDynamicTask;
import com.torleren.diyiketang.task.StartLiveTaskNew;
import com.torleren.diyiketang.task.StopLiveTaskNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's broadcast of a booked live (extras TITLE, ID; a live just set up on ZhiboSetActivity
 * comes with TITLE and CATE, its category, and takes its ID from the start's answer): checks the
 * cover, starts the live, shows the camera preview, the viewers' messages and the gifts received;
 * stopping ends the live and opens LiveOverActivity with FROM=1.
 */
public class RecorderActivity extends BaseActivity implements SurfaceHolder.Callback, LiveLiuYanAdapter.LiwuListener {

	private static final long POLL_MS = 5000;
	private Camera mCamera;
	private String mId, mTitle, mCate;
	private LiveLiuYanAdapter liuyanAdapter;
	private ReceiveGiftAdapter giftAdapter;
	private TextView stateText;
	/**
	 * started: the start request succeeded; stopped: the live ended or the activity is going away,
	 * which halts polling; stopPending: a stop was asked for before the start finished.
	 */
	private boolean started, stopped, stopPending;
	private String nowTime = "0"; // the server's time of the last poll's answer
	private final Handler mHandler = new Handler();
	private int coverTaskId = -1, startTaskId = -1, stopTaskId = -1, dynamicTaskId = -1;

	private final Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			// Skipped while a poll is outstanding or after stopping; posted once after the start,
			// then after each answer or error.
			if (dynamicTaskId == -1 && !stopped) {
				dynamicTaskId = addTask(new LiveDynamicTask(mId, nowTime, "20"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorder);
		mId = getIntent().getStringExtra("ID");
		mTitle = getIntent().getStringExtra("TITLE");
		mCate = getIntent().getStringExtra("CATE");
		((TextView) findViewById(R.id.live_title)).setText(mTitle);
		stateText = (TextView) findViewById(R.id.state);
		((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
		liuyanAdapter = new LiveLiuYanAdapter(mContext);
		liuyanAdapter.setLiwuListener(this);
		((ListView) findViewById(R.id.comment_list)).setAdapter(liuyanAdapter);
		giftAdapter = new ReceiveGiftAdapter(mContext);
		((ListView) findViewById(R.id.mygift_layout)).setAdapter(giftAdapter);
		findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopLive();
			}
		});
		coverTaskId = addTask(new IsHaveLiveCoverTask());
	}

	private int addTask(BaseTask task) {
		task.addListener(new RecorderListener(mContext));
		return getEatShowApp().getTaskManager().addTask(task);
	}

	private void stopLive() {
		// While the cover check or start is outstanding, the stop is deferred and handled by the
		// listener when that request returns.
		if (coverTaskId != -1 || startTaskId != -1) {
			stopPending = true;
			return;
		}
		// Before a successful start, or after stopping, there is no live to end, so the screen
		// just closes.
		if (!started || stopped) {
			finish();
			return;
		}
		// Repeat taps while the stop request is outstanding send nothing.
		if (stopTaskId == -1) {
			stopTaskId = addTask(new StopLiveTaskNew(mId));
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() takes the first back-facing camera; any failure here is logged and
			// leaves mCamera null.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Frees a camera that opened but could not show its preview.
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is freed whenever the surface goes; a new surface opens it again through
		// surfaceCreated.
		releaseCamera();
	}

	private void releaseCamera() {
		// Null-safe, so surfaceDestroyed, onDestroy and the error path can each call it.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void adapterLiwu(EatShowUserInfo info, TextView holder, String neirong, int type, boolean detory) {
		holder.setText("送出礼物 " + (neirong == null ? "" : neirong) + " x" + type);
	}

	@Override
	public void OnLiveStop() {
	}

	@Override
	public void onBackPressed() {
		// Back does not leave straight away; it goes through the same deferred stop as the close
		// button.
		stopLive();
	}

	@Override
	protected void onDestroy() {
		stopped = true;
		mHandler.removeCallbacks(pollRunnable);
		releaseCamera();
		super.onDestroy();
	}

	class RecorderListener extends ShowToastTaskEventListener {
		public RecorderListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == coverTaskId) {
				coverTaskId = -1;
				// A close asked for during the cover check ends the screen before any live starts.
				if (stopPending) {
					finish();
					return;
				}
				// A null answer or a missing liveCoverUrl is sent as an empty string.
				String cover = data == null ? "" : ((JSONObject) data).getString("liveCoverUrl");
				startTaskId = addTask(new StartLiveTaskNew(cover == null ? "" : cover, mTitle,
						mCate == null ? "" : mCate, "2"));
			} else if (taskId == startTaskId) {
				startTaskId = -1;
				// a live set up just now on ZhiboSetActivity comes without an ID
				if (mId == null && data != null) {
					// An ID from the intent is kept; polling and stopping use whichever ID is set
					// here.
					mId = ((StartLiveInfo) data).getId();
				}
				// Marked started before the pending check, so stopLive sends the stop request
				// instead of just finishing.
				started = true;
				if (stopPending) {
					stopLive();
					return;
				}
				stateText.setText("直播中");
				// The first poll goes out at once.
				mHandler.post(pollRunnable);
			} else if (taskId == dynamicTaskId) {
				dynamicTaskId = -1;
				if (data != null && ((LiveParentInfo) data).getNowTime() != null) {
					nowTime = ((LiveParentInfo) data).getNowTime();
				}
				if (data != null && ((LiveParentInfo) data).getDynamicList() != null) {
					List<DynamicInfo> dynamics = ((LiveParentInfo) data).getDynamicList();
					liuyanAdapter.updateData(dynamics);
					List<EatShowUserInfo> givers = new ArrayList<EatShowUserInfo>();
					for (DynamicInfo d : dynamics) {
						// Entries of dynamic type 2 feed the gift list, with logo, name and combo
						// count copied into a new user object.
						if (d.getDynamicType() == 2) {
							EatShowUserInfo giver = new EatShowUserInfo();
							giver.setUserLogo(d.getUserLogo());
							giver.setNickName(d.getUserName());
							giver.setFlowerCount(d.getComboCount());
							givers.add(giver);
						}
					}
					// The gift list is built only from this answer's entries.
					giftAdapter.updateData(givers);
				}
				if (!stopped) {
					mHandler.postDelayed(pollRunnable, POLL_MS);
				}
			} else if (taskId == stopTaskId) {
				stopTaskId = -1;
				// stopped blocks further polls before the end screen opens.
				stopped = true;
				mHandler.removeCallbacks(pollRunnable);
				EatShowUserInfo info = (EatShowUserInfo) data;
				Intent intent = new Intent(mContext, LiveOverActivity.class);
				// Viewer count from the stop answer, else "0".
				intent.putExtra("NUM", info != null && info.getViewCount() != null ? info.getViewCount() : "0");
				intent.putExtra("VID", mId);
				intent.putExtra("liveState", "1");
				intent.putExtra("TITLE", mTitle);
				intent.putExtra("FROM", 1);
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == dynamicTaskId) {
				dynamicTaskId = -1;
				if (!stopped) {
					mHandler.postDelayed(pollRunnable, POLL_MS);
				}
			} else if (taskId == coverTaskId || taskId == startTaskId) {
				coverTaskId = -1;
				startTaskId = -1;
				stateText.setText("开播失败");
				// A close asked for during the failed request finishes now.
				if (stopPending) {
					finish();
				}
			} else if (taskId == stopTaskId) {
				// Clearing the id lets another close tap resend the stop.
				stopTaskId = -1;
			}
		}
	}
}
