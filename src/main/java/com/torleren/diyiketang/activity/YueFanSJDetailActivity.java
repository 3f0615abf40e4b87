/*
 * Shows one activity's detail. The id, logo and a SHANGQUAN string arrive as intent extras, and
 * the logo is loaded immediately. getDetail then queues a YueFanDetailTask, and its reply fills
 * the text views. The sign-up button opens QiangYueFanActivity for the same activity and closes
 * this screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.YueFanDetailTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 约饭活动主播详情
 */
public class YueFanSJDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView back;
	private Context mContex;
	private String mActiveId;
	private String mUsrLogo;
	/**
	 * Supplied by the caller and shown unchanged in mShangQuan, because the detail reply does not
	 * provide it.
	 */
	private String mShangQuanIntent;
	private int yuefanDetailTaskId = -1;
	private RoundImageView userLogo;
	private Button mQiang;
	private TextView mZhuBoNick;
	private TextView mTitle;
	private TextView mDescribtion;
	private TextView mStartTime;
	private TextView mLastTime;
	private TextView mRenshu;
	private TextView mShangQuan;
	private TextView mSign;
	private HuoDongInfo hdinfo;
	private TextView mSexLimit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuefanshangjiadetail);
		mContex = this;
		initView();
	}

	private void initView() {

		Intent intent = getIntent();
		mActiveId = intent.getStringExtra("ACTIVEID");
		mUsrLogo = intent.getStringExtra("LOGO");
		mShangQuanIntent = intent.getStringExtra("SHANGQUAN");

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		userLogo = (RoundImageView) findViewById(R.id.head_img);
		// An absent or empty logo extra skips loading and leaves the view as the layout defines
		// it.
		if (mUsrLogo != null && mUsrLogo.length() > 0) {
			ImageCache.getInstance(mContext).loadBitmapToView(userLogo,
					mUsrLogo, null);
		}

		mZhuBoNick = (TextView) findViewById(R.id.zhubo_nick);
		mTitle = (TextView) findViewById(R.id.hd_title);
		mDescribtion = (TextView) findViewById(R.id.jianjie);
		mStartTime = (TextView) findViewById(R.id.kaishishijian);
		mLastTime = (TextView) findViewById(R.id.jiezhishijian);
		mSexLimit = (TextView) findViewById(R.id.shiyongrenqun);
		mRenshu = (TextView) findViewById(R.id.hd_renshu);
		mShangQuan = (TextView) findViewById(R.id.shangquan);
		mSign = (TextView) findViewById(R.id.zhubo_sign);
		
		mQiang = (Button) findViewById(R.id.baoming_btn);
		mQiang.setOnClickListener(this);

		getDetail();

	}

	/** 获取活动详情 */
	private void getDetail() {
		// Only one detail request runs at a time. An error clears the id, which lets a later
		// getDetail call send a new request.
		if (yuefanDetailTaskId == -1) {
			YueFanDetailTask task = new YueFanDetailTask(mActiveId);
			task.addListener(yuefanDetailTask);
			yuefanDetailTaskId = getEatShowApp().getTaskManager().addTask(task);
		}

	}

	private TaskEventListener yuefanDetailTask = new ShowToastTaskEventListener(
			this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {

			// Replies whose id differs from the pending detail request are ignored.
			if (taskId == yuefanDetailTaskId) {
				hdinfo = (HuoDongInfo) data;

				mTitle.setText(hdinfo.getActivityTitle());
				mDescribtion.setText(hdinfo.getDescription());
				mStartTime.setText(hdinfo.getStartTime());
				mLastTime.setText(hdinfo.getLastTime());
				mRenshu.setText(hdinfo.getMaxCount());
				mShangQuan.setText(mShangQuanIntent);
				// Codes "0", "1" and "2" map to fixed labels. Any other code, or a null one,
				// leaves mSexLimit with its layout text.
				if(hdinfo.getSexLimit() != null){
					String sexNum = hdinfo.getSexLimit();
					if(sexNum.equals("0")){
						mSexLimit.setText("无");
					}else if(sexNum.equals("1")){
						mSexLimit.setText("限男性");
					}else if(sexNum.equals("2")){
						mSexLimit.setText("限女性");
					}
				}
				// The nickname and sign arrive URL-encoded and are decoded as UTF-8, so for
				// example "a+b" shows as "a b". A null field is skipped and keeps its layout text.
				if(hdinfo.getNickName() != null){
					try {
						mZhuBoNick.setText(URLDecoder.decode(hdinfo.getNickName(),"utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(hdinfo.getUserSign() != null){
					try {
						mSign.setText(URLDecoder.decode(hdinfo.getUserSign(),"utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

			}

		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == yuefanDetailTaskId) {
				yuefanDetailTaskId = -1;
				

			}

		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baoming_btn:

			Intent qIntent = new Intent(mContext, QiangYueFanActivity.class);
			// The id is sent under the ACTIVITYID key, which differs from the ACTIVEID key it
			// arrived under. Calling finish means going back from the next screen skips this one.
			qIntent.putExtra("ACTIVITYID", mActiveId);
			startActivity(qIntent);
			finish();
			break;

		default:
			break;
		}

	}
}
