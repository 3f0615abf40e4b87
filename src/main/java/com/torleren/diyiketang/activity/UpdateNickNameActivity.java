/*
 * Edits the current user's nickname. The field is pre-filled from the app's stored user info, with
 * the cursor at the end. Saving needs a non-blank entry, then sends an UpdateNickOrSignTask
 * carrying the user's existing signature and sex unchanged along with the new nickname. On
 * completion the stored user info takes the new nickname, a toast confirms it and the screen
 * closes; on error only the busy flag is reset, so the user can try again.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.UpdateNickOrSignTask;
import com.torleren.diyiketang.weidget.ClearableEditText;

public class UpdateNickNameActivity extends BaseActivity{
	private TextView submitBtn;
	private ClearableEditText nickNameEdit;
	private Context mContext;
	
	private String nickName;
	private EatShowUserInfo userInfo;
	private String area;
	
	/**
	 * -1 while no update is pending; blocks a second submit until the task ends.
	 */
	private int updateUserInfoTaskId=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_nick_name);
		mContext=this;
		initView();
	}

	private void initView(){
		submitBtn=(TextView)findViewById(R.id.save);
		nickNameEdit=(ClearableEditText)findViewById(R.id.nickname_edit);
		userInfo=getEatShowApp().getmUserInfo();
		if(userInfo!=null){
			String nick=userInfo.getNickName();
			if(nick!=null&&!nick.equals("")){
				nickNameEdit.setText(nick);
				// Puts the cursor after the last character.
				nickNameEdit.setSelection(nick.length());
			}
		}
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkInput()){
					updateUserInfo();
				}
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private boolean checkInput(){
		boolean inputRight=false;
		nickName=nickNameEdit.getText().toString();
		// Whitespace-only names are rejected, but the untrimmed text is what gets sent.
		if(nickName==null||nickName.trim().equals("")){
			Toast.makeText(mContext, R.string.nickname_not_null, Toast.LENGTH_SHORT).show();
		}else{
			inputRight=true;
		}
		return inputRight;
	}
	
	private void updateUserInfo(){
		// Nothing is sent while a task is pending or when no user info was loaded.
		if(updateUserInfoTaskId==-1&&userInfo!=null){
			UpdateNickOrSignTask task = new UpdateNickOrSignTask(userInfo.getUserSign(),nickName,userInfo.isSex());
			task.addListener(updateUserInfoListener);
			updateUserInfoTaskId=getEatShowApp().getTaskManager().addTask(task);
		}
	}
	
	private TaskEventListener updateUserInfoListener = new ShowToastTaskEventListener(this){

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			updateUserInfoTaskId=-1;
			// Copies the new name into the app's user info object so it matches what was sent.
			getEatShowApp().getmUserInfo().setNickName(nickName);
			Toast.makeText(UpdateNickNameActivity.this.mContext, R.string.update_nickname_success, Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			updateUserInfoTaskId=-1;
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	};
}
