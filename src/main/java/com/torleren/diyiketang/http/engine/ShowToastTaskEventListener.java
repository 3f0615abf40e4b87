/*
 * Turns task errors into user feedback. Connection errors show fixed toasts, NEED_LOGIN opens
 * LoginActivity and shows a toast, and any other code shows the error text if there is any.
 * Completion and progress events are ignored.
 */
package com.torleren.diyiketang.http.engine;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BaseActivity;
import com.torleren.diyiketang.activity.LoginActivity;

public class ShowToastTaskEventListener implements TaskEventListener {

	private Context mContext;

	public ShowToastTaskEventListener(Context context) {
		mContext = context;
	}

	@Override
	public void handleTaskMessage(int taskId, Object data) {
		//do nothing

	}

	@Override
	public void handleTaskError(int taskId, int errorCode, String errorMsg) {
		if (mContext == null) {
			return;
		}

		switch(errorCode){
		case TaskResultCode.NETWORK_CONNECT_ERROR:
			Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
			break;
		case  TaskResultCode.SERVER_CONNECT_ERROR:
			Toast.makeText(mContext, R.string.no_server, Toast.LENGTH_SHORT).show();
			break;
		case TaskResultCode.NEED_LOGIN:
			Intent intent = new Intent(mContext,LoginActivity.class);
			if (mContext instanceof BaseActivity) {
				mContext.startActivity(intent);
			}  else {
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			Toast.makeText(mContext, R.string.needlogin, Toast.LENGTH_SHORT).show();
			break;
		default:
			// Codes such as UNKNOWN_EXCEPTION, or server codes that arrive with no message, show
			// nothing.
			if (errorMsg != null) {
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
			break;
		} 

	}

	@Override
	public void handleTaskCompleted(int taskId, int result, Object data) {
		//do nothing
	}

}
