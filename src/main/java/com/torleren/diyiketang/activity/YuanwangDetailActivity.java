/*
 * Shows one wish, identified by the "ID" intent extra, and lets the user witness it. onCreate
 * binds the views and starts a detail task. When that task completes, the shared listener fills
 * the views from the returned DesireInfo and then starts a witness-list task, whose rows go to the
 * adapter. Clicking the witness button sets isConfirm to "1" and reruns the detail task with that
 * flag; when that result arrives the flag is cleared and the detail is fetched again without it.
 * The two task id fields let the one listener tell the two results apart.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.JianzhengStatusItemAdapter;
import com.torleren.diyiketang.data.DesireInfo;
import com.torleren.diyiketang.data.WitnessListInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.JianzhengrenListTask;
import com.torleren.diyiketang.task.YuanwangDetailTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.MyCustomListView;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.net.URLDecoder;
import java.util.List;

/**
 * 愿望详情
 * 
 * 
 */
public class YuanwangDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout titleLayout;
	private TextView back;
	private Button jianzhengBtn;
	private RoundImageView headImage;
	private TextView nickname;
	private TextView createTime;
	private TextView yuanwangStatus;
	private TextView yuanwangTitle;
	private TextView yuanwangDesc;
	private TextView jiesuoFlower;
	private TextView startTime;
	private TextView endTime;
	private TextView jianzhengNum;
	private TextView jianzhengren;
	private MyCustomListView jianzhengList;
	
	private Context mContext;
	private String mId;
	private JianzhengStatusItemAdapter mAdapter;
	
	/**
	 * Ids returned by the task manager, compared with taskId in the shared listener; the detail id
	 * is put back to -1 when its task completes or fails.
	 */
	private int yuanwangDetailTaskId = -1;
	private int jianzhengrenListTaskId = -1;
	//愿望执行
	private String isConfirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuanwang_detail);
		mContext = this;
		initView();
		// When mId is null, initView has already called finish() and left the views unbound, so no
		// request is started.
		if (null != mId) {
			getYuanwangDetail();
		}
	}
	/**
	 * Each call builds a new task with the current isConfirm value, so this one method serves both
	 * the plain fetch and the witness request.
	 */
	private void getYuanwangDetail() {
		YuanwangDetailTask yuanwangDetailTask = new YuanwangDetailTask(mId,isConfirm);
		yuanwangDetailTask.addListener(mListener);
		yuanwangDetailTaskId = getEatShowApp().getTaskManager()
				.addTask(yuanwangDetailTask);

	}
	
	private void getJianzhengrenList() {
		JianzhengrenListTask jianzhengrenListTask = new JianzhengrenListTask(mId);
		jianzhengrenListTask.addListener(mListener);
		jianzhengrenListTaskId = getEatShowApp().getTaskManager()
				.addTask(jianzhengrenListTask);

	}
	
	private void initView() {
		Intent intent = getIntent();
		if(null != intent){
			mId = intent.getStringExtra("ID");
		}
		// Without an ID there is nothing to load, so the activity closes and skips binding the
		// views.
		if(null == mId){
			finish();
		}else{
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		jianzhengBtn = (Button)findViewById(R.id.jianzheng_btn);
		jianzhengBtn.setOnClickListener(this);
		headImage = (RoundImageView)findViewById(R.id.head_image);
		nickname = (TextView)findViewById(R.id.nickname);
		createTime = (TextView)findViewById(R.id.create_time);
		yuanwangStatus = (TextView)findViewById(R.id.yuanwang_status);
		yuanwangTitle = (TextView)findViewById(R.id.yuanwang_title);
		yuanwangDesc = (TextView)findViewById(R.id.yuanwang_desc);
		jiesuoFlower = (TextView)findViewById(R.id.jiesuo_flower);
		startTime = (TextView)findViewById(R.id.start_time);
		endTime = (TextView)findViewById(R.id.end_time);
		jianzhengNum = (TextView)findViewById(R.id.jianzheng_num);
		jianzhengren = (TextView)findViewById(R.id.jianzhengren);
		jianzhengList = (MyCustomListView)findViewById(R.id.jianzheng_list);
		mAdapter = new JianzhengStatusItemAdapter(mContext);
		jianzhengList.setAdapter(mAdapter);
	}
	}
	
	
	private void updateView(DesireInfo desireInfo) {
		String head_url = desireInfo.getUserLogo();
		// The avatar is only loaded for a non-empty URL, at a fixed 40dp by 40dp size converted to
		// pixels.
		if (null != head_url && head_url.length() > 0) {
			ImageCache.getInstance(mContext).loadBitmapToView(headImage,
					head_url,
					new ViewUtil.Size(ViewUtil.dip2px(mContext, 40),ViewUtil.dip2px(mContext, 40)));
		}
		// Each text is URL-decoded in its own try block, so a bad value in one field only leaves
		// that view unchanged while the rest still update.
		try {
			String nick = URLDecoder.decode(desireInfo.getNickName(), "utf-8");
			nickname.setText(nick);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String title = URLDecoder.decode(desireInfo.getDesireTitle(), "utf-8");
			yuanwangTitle.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String desc = URLDecoder.decode(desireInfo.getDesireContent(), "utf-8");
			yuanwangDesc.setText(desc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(desireInfo.isWit()){
			jianzhengBtn.setVisibility(View.VISIBLE);
		}else{
			jianzhengBtn.setVisibility(View.GONE);
		}
		// Status 0 is unfinished, 1 finished and 2 void; finished and void wishes hide the witness
		// button even when isWit() is true, and any other value shows an empty status text.
		int status = desireInfo.getStatus();
		String yuanwang_status = "";
		if (status == 0) {
			yuanwang_status = "未完成";
		} else if (status == 1) {
			yuanwang_status = "完成";
			jianzhengBtn.setVisibility(View.GONE);
		} else if (status == 2) {
			yuanwang_status = "作废";
			jianzhengBtn.setVisibility(View.GONE);
		}
		yuanwangStatus.setText(yuanwang_status);
		jiesuoFlower.setText(getString(R.string.flower_duo, desireInfo.getFlowerCount()));
		startTime.setText(desireInfo.getTimeStart());
		endTime.setText(desireInfo.getTimeEnd());
		createTime.setText(desireInfo.getCreateTime());
		jianzhengNum.setText(getString(R.string.jianzheng_num, desireInfo.getCount()));
		jianzhengren.setText(desireInfo.getWitness());
	}
	
	private TaskEventListener mListener = new ShowToastTaskEventListener(
			this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == yuanwangDetailTaskId) {
				yuanwangDetailTaskId = -1;
				if(null != data){
					DesireInfo desireInfo = (DesireInfo) data;
					updateView(desireInfo);
					// The witness list is only requested after a detail result that carries data.
					getJianzhengrenList();
				}
				// After a witness request the detail is fetched once more with isConfirm cleared,
				// so the views show the new state; clearing the flag first keeps this branch from
				// running again on the next result.
				if(null != isConfirm && isConfirm.equals("1")){
					isConfirm = null;
					getYuanwangDetail();
				}
				
			} else if (taskId == jianzhengrenListTaskId) {
				if (null != data) {
					List<WitnessListInfo> infos = (List<WitnessListInfo>) data;
					// A null or empty list leaves the adapter's current rows as they are.
					if (null != infos && infos.size() > 0) {
						mAdapter.updateData(infos);
					}
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Only the detail id is reset on error; the witness-list id is left as it is.
			if (taskId == yuanwangDetailTaskId) {
				yuanwangDetailTaskId = -1;
			}
		}
	};
	@Override
	public void onClick(View v) {

		// The witness button reuses the detail task with isConfirm set to "1" rather than sending
		// a separate task.
		switch (v.getId()) {
		case R.id.jianzheng_btn:
			isConfirm = "1";
			getYuanwangDetail();
			break;

		default:
			break;
		}
	}
}
