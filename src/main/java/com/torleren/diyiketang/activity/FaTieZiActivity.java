/*
 * Lets the user write a post with a title and a body for the club whose id arrives in the
 * launching intent. Clicking publish first validates both fields, which also copies their text
 * into fields, and only then builds a FaTieZiTask and queues it with the application task manager.
 * The listener matches the completion against the stored task id, shows a success message and
 * closes the screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.FaTieZiTask;
import com.torleren.diyiketang.util.ToastUtil;

/**
 * 
 * @description 发帖子
 * 
 */
public class FaTieZiActivity extends BaseActivity implements
		View.OnClickListener {
	private String clubid;
	private TextView back;
	private TextView mPubBtn;

	private EditText titleEdit;
	private EditText contentEdit;
	private Context mContext;
	private String titleString;
	private String contentString;

	/**
	 * Holds the id returned by the task manager for the last publish request; it is -1 until one
	 * is queued, so completions for other ids are ignored.
	 */
	private int createTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatiezi);
		mContext = this;
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			// Left null when the extra is missing, and passed to the task as it is.
			clubid = intent.getStringExtra("CLUBID");
		}

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleEdit = (EditText) findViewById(R.id.title_content);
		contentEdit = (EditText) findViewById(R.id.jianjie_content);
		mPubBtn = (TextView) findViewById(R.id.publish);
		mPubBtn.setOnClickListener(this);
	}

	/**
	 * Fills titleString and contentString, which doPublish reads, so it must run before each
	 * publish. The title is checked first, so only one toast shows even when both fields are
	 * empty.
	 */
	private boolean checkInput() {
		boolean complete = true;
		contentString = contentEdit.getText().toString();
		titleString = titleEdit.getText().toString();
		if (TextUtils.isEmpty(titleString)) { // check title
			complete = false;
			Toast.makeText(mContext, "标题不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(contentString)) { // check content
			complete = false;
			Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
		}
		return complete;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish:
			// 发表
			if (checkInput()) {
				doPublish();
			}
			break;

		default:
			break;
		}

	}

	private void doPublish() {
		FaTieZiTask ctask = new FaTieZiTask(clubid, titleString, contentString,
				"");
		ctask.addListener(fatieziTaskListener);
		// Each click that passes validation queues a new task and overwrites this id, so only the
		// latest request reaches the success path.
		createTaskId = getEatShowApp().getTaskManager().addTask(ctask);
	}

	private TaskEventListener fatieziTaskListener = new ShowToastTaskEventListener(
			this) {
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == createTaskId) {
				ToastUtil.showMessage(mContext, "发表成功!");
				finish();
			}
		}

		// Errors get only the superclass handling, and the screen stays open so the user can try
		// again.
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
		}

		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	};

}
