/*
 * Lets the user give a number of flowers (credits) to the user whose id arrives as the USERID
 * extra. The button first checks that the entered text parses as an integer and shows a toast if
 * it does not; requestTransFlowTask then sends a GiveFlowerTask and records its id. A completion
 * for that id with data closes the screen with a success toast. An error with code 8000241 shows a
 * not-enough-credits toast on top of the base listener's handling.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.GiveFlowerTask;
import com.torleren.diyiketang.util.ToastUtil;

public class TransFlowActivity extends BaseActivity {
	private TextView mTvBack;
	private EditText mEtTransFlow;
	private Button mBtTransFlow;
	/*通过 Intent 传入的转赠对象用户ID*/
	private  String mUserId=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_flow);
		Intent intent =getIntent();
		if(intent!=null){
			mUserId = intent.getStringExtra("USERID");
		}
		initView();
	}
	/**
	 * Id of the last give task submitted, -1 before any; completions for other ids are ignored.
	 */
	private int transflowerId =-1;

	private void requestTransFlowTask() {
		// The field is read and parsed again; the click handler has already checked that this same
		// text parses, so parseInt does not throw here.
		String flowerNum = mEtTransFlow.getText().toString();
		Log.e("mUserId", mUserId+":::");
		GiveFlowerTask giveflower = new GiveFlowerTask(
				mUserId, Integer.parseInt(flowerNum));
		giveflower.addListener(uploadImageListener);
		transflowerId = getEatShowApp().getTaskManager().addTask(
				giveflower);
	}
	private TaskEventListener uploadImageListener = new ShowToastTaskEventListener(
			this) {

		@Override
		public void handleTaskCompleted(int taskId, int result,  Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// A completion with null data leaves the screen open.
			if(transflowerId == taskId&&data!=null){
				finish();
				ToastUtil.showMessage(TransFlowActivity.this.mContext, "转赠成功");
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode,
				 String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (errorCode == 8000241){
				ToastUtil.showMessage(getApplicationContext(), "学分不够无法赠送");
			}
		}
	};
	
	private void initView() {
		mEtTransFlow = (EditText) findViewById(R.id.et_flow_num);
		mBtTransFlow = (Button) findViewById(R.id.transflow_btn);
		mTvBack = (TextView) findViewById(R.id.back);
		mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtTransFlow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// This parse only validates: empty text, letters or a value outside int range
					// go to the catch and no task is sent, while zero and negative numbers parse
					// and are sent.
					Integer.parseInt(mEtTransFlow.getText().toString());
					requestTransFlowTask();
				} catch (Exception e) {
					ToastUtil.showMessage(getApplicationContext(), "请输入有效的学分数量");
				}
			}
		});
	}
}
