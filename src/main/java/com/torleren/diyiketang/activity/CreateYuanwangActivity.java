/*
 * Collects a wish's title, description, start and end times, a verification count, an unlock
 * flower count and a set of verifier users, checks them in a fixed order, and submits them as one
 * CreateYuanwangTask through the app's task manager. A date-time picker dialog writes the start
 * and end times into their edit fields. Verifiers come back from ChooseJianzhengrenActivity
 * through onActivityResult and are kept both as user ids in jianzhengrenList and as inflated chips
 * in jianzhengrenLayout. checkInput copies the field texts into the String fields that
 * createYuanwang passes on, so it must succeed first. The screen finishes with RESULT_OK only when
 * the completed task id matches the one addTask returned.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.CreateYuanwangTask;
import com.torleren.diyiketang.util.DateTimePickDialogUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 创建愿望
 */
public class CreateYuanwangActivity extends BaseActivity implements View.OnClickListener {

	private TextView back;
	private RelativeLayout yuanwangTypeLayout;

	private EditText yuanwangTypeEdit;

	private EditText yuanwanDescEdit;

	private RelativeLayout yuanwangStarttimeLayout;

	private TextView yuanwangStarttime;

	private EditText startTimeEdit;

	private RelativeLayout yuanwangEndtimeLayout;

	private TextView yuanwangEndtime;

	private EditText endTimeEdit;

	private RelativeLayout jianzhengLayout;

	private TextView jianzhengText;

	private EditText jianzhengNumEdit;

	private TextView rightCi;

	private RelativeLayout jiesuoFlowerLayout;

	private TextView jiesuoFlowerText;

	private TextView rightDuo;

	private EditText jiesuoFlowerEdit;

	private LinearLayout jianzhengrenLayout;

	private ImageView addJianzhengren;

	private Button createBtn;

	private Context mContext;
	
	private EatShowUserInfo mUserInfo;

	private PopupWindow yuanwangTypePop;

	private SimpleDateFormat df;
	
	/**
	 * User ids of the chosen verifiers, in the order they were added; addJianzhengren rejects
	 * duplicates and the current user's id, and each chip's clear button removes its id again.
	 */
	private List<String> jianzhengrenList = new ArrayList<String>();

	/**
	 * Values copied from the views by checkInput; createYuanwang reads these fields, not the
	 * views.
	 */
	private String yuanwangTitle;
	private String yuanwangDesc;
	private String startTime;
	private String endTime;
	private String jianzhengNum;
	private String jiesuoFlowerNum;
	private String jianzhengren;
	
	/**
	 * Id of the submitted task, or -1 when none is pending; it lets the listener pick out this
	 * screen's result.
	 */
	private int mTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_yuanwang);
		mContext = this;
		initView();
		// Only formats the current time as the pickers' starting value; checkInput parses the
		// fields with its own pattern.
		df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// Current user, used to stop a user choosing themself as verifier; when it is null that
		// check is skipped.
		mUserInfo = getEatShowApp().getmUserInfo();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		yuanwangTypeLayout = (RelativeLayout) findViewById(R.id.yuanwang_type_layout);
		yuanwangTypeEdit = (EditText) findViewById(R.id.yuanwang_title_edit);
		yuanwanDescEdit = (EditText) findViewById(R.id.yuanwang_desc_edit);
		yuanwangStarttimeLayout = (RelativeLayout) findViewById(R.id.yuanwang_starttime_layout);
		yuanwangStarttime = (TextView) findViewById(R.id.yuanwang_starttime);
		startTimeEdit = (EditText) findViewById(R.id.starttime_edit);

		yuanwangStarttimeLayout.setOnClickListener(this);
		yuanwangEndtimeLayout = (RelativeLayout) findViewById(R.id.yuanwang_endtime_layout);
		yuanwangEndtime = (TextView) findViewById(R.id.yuanwang_endtime);
		endTimeEdit = (EditText) findViewById(R.id.endtime_edit);

		yuanwangEndtimeLayout.setOnClickListener(this);
		jianzhengLayout = (RelativeLayout) findViewById(R.id.jianzheng_layout);
		jianzhengText = (TextView) findViewById(R.id.jianzheng_text);
		jianzhengNumEdit = (EditText) findViewById(R.id.jianzheng_edit);
		rightCi = (TextView) findViewById(R.id.right_ci);
		jiesuoFlowerLayout = (RelativeLayout) findViewById(R.id.jiesuo_flower_layout);
		jiesuoFlowerText = (TextView) findViewById(R.id.jiesuo_flower_text);
		rightDuo = (TextView) findViewById(R.id.right_duo);
		jiesuoFlowerEdit = (EditText) findViewById(R.id.jiesuo_flower_edit);
		jianzhengrenLayout = (LinearLayout) findViewById(R.id.jianzhengren_layout);
		addJianzhengren = (ImageView) findViewById(R.id.add_jianzhengren);
		addJianzhengren.setOnClickListener(this);
		createBtn = (Button) findViewById(R.id.create_yuanwang_btn);
		createBtn.setOnClickListener(this);

		initTypePopWindow();
	}

	private void initTypePopWindow() {
	}
	
	/**
	 * Needs a true result from checkInput, because the constructor takes the String fields that
	 * checkInput fills; the returned id is stored so the completion callback can recognise this
	 * task.
	 */
	private void createYuanwang() {
		CreateYuanwangTask task = new CreateYuanwangTask(yuanwangTitle,yuanwangDesc,startTime,endTime,jianzhengNum,jiesuoFlowerNum,jianzhengren);
		task.addListener(mListener);
		mTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.yuanwang_starttime_layout:
			// The picker opens at the current time and writes the chosen value into startTimeEdit,
			// which checkInput later reads.
			String initTime = df.format(new Date());
			DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(this, initTime);
			dateTimePickDialogUtil.dateTimePicKDialog(startTimeEdit);
			break;
		case R.id.yuanwang_endtime_layout:
			String initEndTime = df.format(new Date());
			DateTimePickDialogUtil dateTimePickDialog2 = new DateTimePickDialogUtil(this, initEndTime);
			dateTimePickDialog2.dateTimePicKDialog(endTimeEdit);
			break;
		case R.id.add_jianzhengren:
			Intent intent1 = new Intent(mContext , ChooseJianzhengrenActivity.class);
			// Request code 100 is sent, but onActivityResult checks only the result code.
			startActivityForResult(intent1, 100);
			break;
		case R.id.create_yuanwang_btn:
			// Nothing is submitted unless every check passes; each failed check shows its own
			// toast.
			if(checkInput()) {
				createYuanwang();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks title, description, start, end, time order, verification count, flower count and
	 * verifiers in that order, stopping at the first failure with a toast and returning false. The
	 * two counts are only tested for emptiness, not parsed as numbers. Each value that passes is
	 * stored in its field as a side effect.
	 */
	private boolean checkInput() {
		boolean isAllInputValid = false;
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
		yuanwangTitle = yuanwangTypeEdit.getText().toString();
		if(ViewUtil.isNull(yuanwangTitle)) {
			ToastUtil.showMessage(mContext, R.string.yuanwang_no_title);
		} else {
			yuanwangDesc = yuanwanDescEdit.getText().toString();
			if(ViewUtil.isNull(yuanwangDesc)) {
				ToastUtil.showMessage(mContext, R.string.yuanwang_no_desc);
			} else {
				startTime = startTimeEdit.getText().toString();
				endTime = endTimeEdit.getText().toString();
				if(ViewUtil.isNull(startTime)) {
					ToastUtil.showMessage(mContext, R.string.starttime_empty);
				}else if(ViewUtil.isNull(endTime)) {
					ToastUtil.showMessage(mContext, R.string.endtime_empty);
				} else {
					// These defaults are overwritten by the parsed values; if either text does not
					// match yyyy-MM-dd HH:mm:ss, the catch shows a general error and returns
					// false.
					Date end = new Date();
					Date start = new Date();
					try {
						start = sdf.parse(startTime);
						end = sdf.parse(endTime);
						// before is strict, so equal start and end times pass.
						if(end.before(start)) {
							ToastUtil.showMessage(mContext, R.string.endtime_cannotbefore_starttime);
							return isAllInputValid;
						}
					} catch (ParseException e) {
						e.printStackTrace();
						ToastUtil.showMessage(mContext, R.string.please_check_your_information);
						return isAllInputValid;
					}
					jianzhengNum = jianzhengNumEdit.getText().toString();	
					if(ViewUtil.isNull(jianzhengNum)) {
						ToastUtil.showMessage(mContext, R.string.yuanwang_jianzheng_empty);
					} else {
						jiesuoFlowerNum = jiesuoFlowerEdit.getText().toString();
						if(ViewUtil.isNull(jiesuoFlowerNum)) {
							ToastUtil.showMessage(mContext, R.string.jiesuo_flower_empty);
						} else {
							jianzhengren = getJianzhengrenString();
							if(ViewUtil.isNull(jianzhengren)) {
								ToastUtil.showMessage(mContext, R.string.jianzhengren_empty);
							} else {
								isAllInputValid = true;
							}
						}
					}
					
				}
			}
		}
		
		return isAllInputValid;
	}
	
	/**
	 * Joins the ids with ';': for the list ["a","b"] the loop builds "a;b;" and the trailing
	 * separator is cut off to give "a;b". An empty list gives "".
	 */
	private String getJianzhengrenString() {
		String jianzhengren = "";
		int size = jianzhengrenList.size();
		if(size > 0) {
			for(int i = 0; i < size ; i ++) {
				jianzhengren += jianzhengrenList.get(i);
				jianzhengren += ";";
			}
		}
		if(!ViewUtil.isNull(jianzhengren)) {
			jianzhengren = jianzhengren.substring(0, jianzhengren.length() - 1);
		}
		return jianzhengren;
	}
	
	/**
	 * Rejects the current user and ids already chosen, then records the id and puts a chip with
	 * avatar, nickname and clear button in front of the other chips. The add button gets weight 1
	 * once a verifier exists and is hidden at three; the clear handler undoes both.
	 */
	private void addJianzhengren(final EatShowUserInfo info) {
		if(mUserInfo != null && info.getUserId().equals(mUserInfo.getUserId())) {
			ToastUtil.showMessage(mContext, R.string.can_not_jianzheng_ziji);
		} else {
			if(jianzhengrenList.contains(info.getUserId())) {
				ToastUtil.showMessage(mContext, R.string.can_not_repeat_same);
			} else {
				// Ids that ViewUtil.isNull flags are skipped without a message.
				if(!ViewUtil.isNull(info.getUserId())){
					jianzhengrenList.add(info.getUserId());
					if(jianzhengrenList.size() > 0) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addJianzhengren.getLayoutParams();
						params.weight = 1;
						addJianzhengren.setLayoutParams(params);
					}
					if(jianzhengrenList.size() == 3) {
						addJianzhengren.setVisibility(View.GONE);
					}
					// The container is passed only to resolve layout params (attachToRoot is
					// false); addView below attaches the chip.
					final RelativeLayout jianzheng_layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.jianzhengren_layout, jianzhengrenLayout,false);
					RoundImageView head_img = (RoundImageView) jianzheng_layout.findViewById(R.id.head_image);
					ImageButton clear_btn = (ImageButton) jianzheng_layout.findViewById(R.id.clear_btn);
					TextView nickNameText = (TextView) jianzheng_layout.findViewById(R.id.nickname);
					String url = info.getUserLogo();
					if(url != null && url.length() > 0) {
						ViewUtil.Size size = new ViewUtil.Size(ViewUtil.dip2px(mContext, 40) , ViewUtil.dip2px(mContext, 40));
						ImageCache.getInstance(mContext).loadBitmapToView(head_img, url, size);
					}
					String nick;
					try {
						// The nickname is URL-decoded as UTF-8 before it is shown; if decoding
						// throws, the label keeps its layout text.
						nick = URLDecoder.decode(info.getNickName(),"utf-8");
						nickNameText.setText(nick);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					clear_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Removes the id by value through the Object overload, not by index.
							jianzhengrenList.remove(info.getUserId());
							jianzhengrenLayout.removeView(jianzheng_layout);
							if(jianzhengrenList.size() < 3 && addJianzhengren.getVisibility() == View.GONE) {
								addJianzhengren.setVisibility(View.VISIBLE);
							}
							if(jianzhengrenList.size() == 0) {
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addJianzhengren.getLayoutParams();
								params.weight = 0;
								addJianzhengren.setLayoutParams(params);
							}
						}
					});
					// Index 0 places the newest chip before every existing child of the container.
					jianzhengrenLayout.addView(jianzheng_layout, 0);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen user arrives as the Serializable extra "user"; cancelled results or a missing
		// Intent add nothing.
		if(resultCode == RESULT_OK && data != null) {
			EatShowUserInfo info = (EatShowUserInfo) data.getExtras().getSerializable("user");
			if(info != null) {
				addJianzhengren(info);
			}
		}
	}
	
	/**
	 * Both overrides call the ShowToastTaskEventListener handling first, then apply this screen's
	 * own handling.
	 */
	private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
		
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
	        // Results of other tasks get only the superclass handling; a match shows a success
	        // toast, returns RESULT_OK to the caller and closes the screen.
	        if(mTaskId == taskId){
	            mTaskId = -1;
	            ToastUtil.showMessage(mContext, R.string.yuanwang_create_success);
	            setResult(RESULT_OK);
	            finish();
	        }
		}
		
		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Clears the pending id on any error without checking that taskId is this screen's
			// task.
			mTaskId = -1;
		}
	};
}
