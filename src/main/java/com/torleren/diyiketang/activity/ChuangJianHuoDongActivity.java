/*
 * Collects the fields for a new event, checks them and submits them as a create task. On creation
 * it starts a task that fetches an hour interval. One listener serves both that task and the
 * create task, telling them apart by the stored task ids. When a start time is entered, a cutoff
 * time is computed as the start minus that interval and shown in mJieZhiText. City and shangquan
 * come back from list screens through onActivityResult, and picking a different city clears the
 * chosen shangquan. Submitting runs checkInput first and, on success, the create task, whose
 * completion opens the success screen and closes this one.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.ChuangJianYueFanTask;
import com.torleren.diyiketang.task.HuoQuJianGeTask;
import com.torleren.diyiketang.util.DateTimePickDialogUtil;
import com.torleren.diyiketang.util.PalLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChuangJianHuoDongActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private TextView mBack;
	private EditText mStartTime;
	private EditText mQiangDanEdit;
	private RelativeLayout mStartLayout;
	private RelativeLayout mQiangDanLayout;
	private Button mSubmit;
	private RelativeLayout mCityLayout;
	private TextView mCityText;

	/**
	 * Id of the pending interval task, or -1. The shared listener compares against it to route
	 * that task's result into mDateCha; it is reset to -1 only on error.
	 */
	private int jiangeTaskId = -1;
	/**
	 * Hour count received from the interval task as text. It stays null until that task completes,
	 * and while it is null no cutoff time is computed.
	 */
	private String mDateCha;
	private TextView mJieZhiText;
	/**
	 * Id of the pending create task, or -1 when none has been started or the last one failed.
	 */
	private int createTaskId = -1;
	private String mTitle;
	private String mKaishiTime;
	private String city;
	private String mQiangDanTime;
	private String mRenshu;
	private String mDesc;
	private EditText mTitleText;
	private EditText mRenShuText;
	private EditText mDescText;
	/**
	 * Replaced with the current time in the picker's format each time a time picker is opened, so
	 * this value only serves until the first picker opens.
	 */
	private String initDateTime = "2016年05月12日 11:00";
	private String mJiezhiTime;
	private RelativeLayout mShangQuanLayout;
	private TextView mShangQuanText;
	/**
	 * Starts empty and is reset to empty whenever a different city is returned, so a shangquan
	 * chosen under the old city is not sent.
	 */
	private String shangquanId = "";
	private String shangquan;
	private RelativeLayout mXingbieLayout;
	private TextView mSexText;
	private PopupWindow sexPopWindow;
	/**
	 * Set to "0", "1" or "2" by the wu, nan and nv popup options. It stays null until one is
	 * picked, and checkInput rejects that.
	 */
	private String sexLimtit;
	private String shangjiaId;

	/**
	 * Shared by the interval task and the create task. Each callback lets the superclass handle it
	 * first, then branches on taskId.
	 */
	private TaskEventListener createTaskListner = new ShowToastTaskEventListener(
			this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == jiangeTaskId) {
				// Only the text is kept here; it is parsed to an int later, each time the start
				// time changes.
				mDateCha = (String) data;
			} else if (taskId == createTaskId) {
				// On successful creation, opens the success screen with FROM set to CREATE and
				// finishes this activity so that back does not return to the filled form.
				Intent tjIntent = new Intent(mContext,
						ChuangJianChengGongActivity.class);
				tjIntent.putExtra("FROM", "CREATE");
				startActivity(tjIntent);
				ChuangJianHuoDongActivity.this.finish();
			}

		};

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == createTaskId) {
				// Resetting to -1 means later callbacks carrying the old id no longer match this
				// branch.
				createTaskId = -1;
			} else if (taskId == jiangeTaskId) {
				jiangeTaskId = -1;
			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuangjianhuodong);
		mContext = this;
		initView();
	}

	private void initView() {
		mBack = (TextView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mStartLayout = (RelativeLayout) findViewById(R.id.starttime_layout);
		mStartTime = (EditText) findViewById(R.id.starttime_content);
		mStartLayout.setOnClickListener(this);

		mQiangDanLayout = (RelativeLayout) findViewById(R.id.qiangdantime_layout);
		mQiangDanEdit = (EditText) findViewById(R.id.qiangdantime_content);
		mQiangDanLayout.setOnClickListener(this);

		mSubmit = (Button) findViewById(R.id.submit_btn);
		mSubmit.setOnClickListener(this);

		mCityLayout = (RelativeLayout) findViewById(R.id.suozaicity_layout);
		mCityLayout.setOnClickListener(this);
		mCityText = (TextView) findViewById(R.id.suozaicity_content);

		// 所在商圈
		mShangQuanLayout = (RelativeLayout) findViewById(R.id.suozaishangquan_layout);
		mShangQuanLayout.setOnClickListener(this);
		mShangQuanText = (TextView) findViewById(R.id.suozaishangquan_content);

		mXingbieLayout = (RelativeLayout) findViewById(R.id.hd_xingbie_layout);
		mXingbieLayout.setOnClickListener(this);
		mSexText = (TextView) findViewById(R.id.hd_xingbie_content);
		initSexPopWindow();
		mJieZhiText = (TextView) findViewById(R.id.jiezhitime_content);

		mTitleText = (EditText) findViewById(R.id.hd_title);
		mRenShuText = (EditText) findViewById(R.id.hd_renshu_content);
		mDescText = (EditText) findViewById(R.id.jianjie_content);

		// Requested right away so the interval can arrive before the user picks a start time.
		getJianGeTime();
	}

	private void getJianGeTime() {
		HuoQuJianGeTask hqTask = new HuoQuJianGeTask();
		hqTask.addListener(createTaskListner);
		// The id returned by the task manager is stored so the shared listener can recognise this
		// task's callbacks.
		jiangeTaskId = getEatShowApp().getTaskManager().addTask(hqTask);
	}

	private void initSexPopWindow() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.choose_sexlimit, null);
		view.findViewById(R.id.wu).setOnClickListener(this);
		view.findViewById(R.id.nan).setOnClickListener(this);
		view.findViewById(R.id.nv).setOnClickListener(this);

		sexPopWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		sexPopWindow.setBackgroundDrawable(new ColorDrawable());
		// 设置popuwindow获取到输入焦点
		sexPopWindow.setFocusable(true);
		// 设置popuwindow外部可点击
		sexPopWindow.setOutsideTouchable(true);
	}

	private void doCreate() {
		// Uses values filled in by checkInput, the picker watchers and onActivityResult.
		// mJiezhiTime is still null if no interval had arrived when the start time was set.
		ChuangJianYueFanTask crTask = new ChuangJianYueFanTask(mTitle,
				city, shangquanId, mQiangDanTime, mKaishiTime, mJiezhiTime,
				mDesc, mRenshu, sexLimtit, "0");
		crTask.addListener(createTaskListner);
		createTaskId = getEatShowApp().getTaskManager().addTask(crTask);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.starttime_layout:
			// 开始时间
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");// 设置日期格式
			initDateTime = df.format(new Date());
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, initDateTime);
			dateTimePicKDialog.dateTimePicKDialog(mStartTime);
			// The watcher fires after the picker writes into mStartTime and recomputes the cutoff
			// from the new text.
			mStartTime.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					mKaishiTime = mStartTime.getText().toString();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date mdate = new Date();
					try {
						// If the text does not match this pattern, mdate keeps the current time
						// and the cutoff is computed from now.
						mdate = sdf.parse(mKaishiTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// 截止时间 = 开始时间减去间隔小时数
					Calendar yesterdayLate = Calendar.getInstance();
					yesterdayLate.setTime(mdate);
					// Without an interval no cutoff can be computed, so mJiezhiTime and its view
					// keep their earlier values.
					if (TextUtils.isEmpty(mDateCha)) {
						return;
					}
					// Negated so that adding it moves the time back. For example, a start of
					// 11:00:00 with mDateCha "3" gives 08:00:00 on the same day, while "12" gives
					// 23:00:00 on the previous day.
					int ss = -Integer.parseInt(mDateCha);
					yesterdayLate.add(Calendar.HOUR_OF_DAY, ss);
					Date yesterdayL = yesterdayLate.getTime();
					mJiezhiTime = sdf.format(yesterdayL);
					mJieZhiText.setText(mJiezhiTime);
				}
			});
			break;

		case R.id.wu:
			mSexText.setText("无");
			// The string code, not the label, is what doCreate sends.
			sexLimtit = "0";
			sexPopWindow.dismiss();
			break;

		case R.id.nan:
			mSexText.setText(R.string.xiannanxing);
			sexLimtit = "1";
			sexPopWindow.dismiss();
			break;

		case R.id.nv:
			mSexText.setText(R.string.xiannvxing);
			sexLimtit = "2";
			sexPopWindow.dismiss();
			break;

		case R.id.qiangdantime_layout:
			// 抢单时间
			SimpleDateFormat dfq = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");// 设置日期格式
			initDateTime = dfq.format(new Date());
			DateTimePickDialogUtil dateTimePicKDialog2 = new DateTimePickDialogUtil(
					this, initDateTime);
			dateTimePicKDialog2.dateTimePicKDialog(mQiangDanEdit);
			mQiangDanEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Taken as the raw picker text. checkInput does not check this field, so
					// doCreate receives null if no time was picked.
					mQiangDanTime = mQiangDanEdit.getText().toString();
					PalLog.e("抢单截止时间", mQiangDanTime);

				}
			});
			break;

		case R.id.suozaicity_layout:
			// 所在城市
			Intent cintent = new Intent(mContext, CityListActivity.class);
			// Request code 1 marks city results in onActivityResult.
			startActivityForResult(cintent, 1);
			break;

		case R.id.suozaishangquan_layout:
			// 所在商圈
			if (checkIsHaveCity()) {
				Intent sIntent = new Intent(mContext, ShangQuanListActivity.class);
				sIntent.putExtra("AREANAME", city);
				// Request code 2 marks shangquan results in onActivityResult.
				startActivityForResult(sIntent, 2);
			}

			break;

		case R.id.hd_xingbie_layout:
			// 性别限制
			sexPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;

		case R.id.submit_btn:
			if (checkInput()) {
				doCreate();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Returns true when a city is set; otherwise it shows the choose-city toast and returns false.
	 */
	private boolean checkIsHaveCity() {
		boolean valid = false;
		if (TextUtils.isEmpty(city)) {
			Toast.makeText(mContext, R.string.choose_city, Toast.LENGTH_SHORT).show();;
		} else {
			valid = true;
		}

		return valid;
	}
	
	private boolean checkIsHaveSQ() {
		boolean valid = false;
		if (TextUtils.isEmpty(shangquanId)) {
			Toast.makeText(mContext, R.string.choose_shangquan, Toast.LENGTH_SHORT).show();;
		} else {
			valid = true;
		}

		return valid;
	}

	/**
	 * Copies the three text fields into their members, then checks title, start time, city, head
	 * count, sex limit and description in that order. It toasts only the first failure and returns
	 * true only when every check passes. The head count must parse to at least 1.
	 */
	private boolean checkInput() {
		boolean valid = false;
		mTitle = mTitleText.getText().toString();
		mRenshu = mRenShuText.getText().toString();
		mDesc = mDescText.getText().toString();

		if (TextUtils.isEmpty(mTitle)) {
			Toast.makeText(mContext, "请输入活动标题", Toast.LENGTH_SHORT).show();;
		} else if (TextUtils.isEmpty(mKaishiTime)) {
			Toast.makeText(mContext, "请先选择开始时间", Toast.LENGTH_SHORT).show();;
		}else if (TextUtils.isEmpty(city)) {
			Toast.makeText(mContext, "请先选择城市", Toast.LENGTH_SHORT).show();;
		}else if (TextUtils.isEmpty(mRenshu) || Integer.parseInt(mRenshu) < 1) {
			Toast.makeText(mContext, "请输入人数限制", Toast.LENGTH_SHORT).show();;
		} else if (TextUtils.isEmpty(sexLimtit)) {
			Toast.makeText(mContext, "请选择性别限制", Toast.LENGTH_SHORT).show();;
		} else if (TextUtils.isEmpty(mDesc)) {
			Toast.makeText(mContext, "请输入活动简介", Toast.LENGTH_SHORT).show();;
		} else {
			valid = true;
		}

		return valid;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that carry data are applied.
		if (requestCode == 1) {
			// 城市
			if (data != null) {
				Bundle extras = data.getExtras();
				String newCity = extras.getString("areaName");
				// TextUtils.equals treats two nulls as equal, so picking the same city again keeps
				// the chosen shangquan.
				if (!TextUtils.equals(newCity, city)) {
					shangquanId = "";
					shangquan = null;
					mShangQuanText.setText("");
				}
				city = newCity;
				mCityText.setText(city);
			}
		} else if (requestCode == 2) {
			// 商圈
			if (data != null) {
				Bundle extras = data.getExtras();
				shangquan = extras.getString("SQNAME");
				// doCreate sends this id, not the name.
				shangquanId = extras.getString("SQID");
				mShangQuanText.setText(shangquan);
			}
		}

	}
}
