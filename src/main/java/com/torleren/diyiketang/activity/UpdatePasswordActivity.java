/*
 * Changes the login password: the user enters the old password and the new one twice. checkInput
 * rejects empty fields or new entries that differ, showing a toast and moving focus; otherwise it
 * replaces oldPsw and newPsw with their MD5 digests. updatePassword sends these digests in an
 * UpdatePasswordTask. When that task completes, the new digest is saved as the stored login
 * password and the screen closes; failures are left to the base toast listener.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.UpdatePasswordTask;
import com.torleren.diyiketang.util.EatShowSetting;

//修改密码
public class UpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView back;
	private EditText oldPswEdit;
	private EditText newPswEdit;
	private EditText renewPswEdit;
	private Button mButton;
	/**
	 * Id of the latest password task; completions are matched against it.
	 */
	private int updatePswId;
	private String oldPsw;
	private String newPsw;
	private String renewPsw;
	private int  initId;
	private String localPsw;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepwd);
		mContext=this;
		initView();
	}
	
	private void initView(){
		back=(TextView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		oldPswEdit=(EditText)findViewById(R.id.updatepsw_yuan);
		// Masks the typed characters in all three fields.
		oldPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		newPswEdit=(EditText)findViewById(R.id.updatepsw_xin);
		newPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		renewPswEdit=(EditText)findViewById(R.id.updatepsw_repeat);
		renewPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mButton=(Button)findViewById(R.id.submit_btn);
		mButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(checkInput()){
			updatePassword();
		}
	}
	
	private void updatePassword() {
		UpdatePasswordTask passwordTask = new UpdatePasswordTask(oldPsw,newPsw);
		// Each submit attaches a new listener, and each one checks taskId against updatePswId, so
		// only the latest submission's completion shows the success toast.
		passwordTask.addListener(new UpdatePasswordTaskEventListener(
				mContext));
		updatePswId = getEatShowApp().getTaskManager().addTask(passwordTask);
	}



	private boolean checkInput() {
		boolean canUpdate=false;
		// The fields are read again on every submit, so the digests below are always taken from
		// the raw text and never from an earlier digest.
		oldPsw=oldPswEdit.getText().toString();
		newPsw=newPswEdit.getText().toString();
		renewPsw=renewPswEdit.getText().toString();
		if(TextUtils.isEmpty(oldPsw)){
			Toast.makeText(mContext, R.string.no_old_psw, Toast.LENGTH_SHORT).show();
			oldPswEdit.requestFocus();
		}else if(TextUtils.isEmpty(newPsw)||TextUtils.isEmpty(renewPsw)){
			Toast.makeText(mContext, R.string.no_new_psw, Toast.LENGTH_SHORT).show();
			newPswEdit.requestFocus();
		}else if(!newPsw.equals(renewPsw)){
			Toast.makeText(mContext, R.string.Two_input_password, Toast.LENGTH_SHORT).show();
			newPswEdit.requestFocus();
		}else{
			// The digests replace the plain text in the same fields, so updatePassword and the
			// completion handler both see the hashed values.
			oldPsw=MD5.digest(oldPsw);
			newPsw=MD5.digest(newPsw);
			canUpdate=true;
		}
		return canUpdate;
	}
	
	class UpdatePasswordTaskEventListener extends ShowToastTaskEventListener{

		public UpdatePasswordTaskEventListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == updatePswId) {
				Toast.makeText(UpdatePasswordActivity.this.mContext, R.string.success_updatepassword,
						Toast.LENGTH_SHORT).show();
				// Saves the digest, not the typed password, as the stored login password.
				EatShowSetting.getInstance(UpdatePasswordActivity.this.mContext).setLoginPsw(newPsw);
				finish();
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
		}
		
	}
}
