/*
 * Changes the user's password. The old and new passwords are stored at construction and sent
 * together under the oldPwd and newPwd keys. They travel in one JSON request, queued while mPhase
 * is 0. Any processed response is reported as success.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class UpdatePasswordTask extends CouponHttpBaseTask {

	private static final String NEW_PWD = "newPwd";
	private static final String OLD_PWD = "oldPwd";
	
	private String mOldPwd;
	private String mNewPwd;
	
	public UpdatePasswordTask(String oldpwd, String newpwd) {
		super(TaskType.UPDATE_PASSWORD_TASK);
		mOldPwd = oldpwd;
		mNewPwd = newpwd;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		// The reply body is not read. Listeners get only the SUCCESS code and a null payload.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.UPDATE_PASSWORD_REQUEST);
			JSONObject json = new JSONObject();
			// Both keys come from the constants above, so a renamed server field needs a change in
			// only one place.
			json.put(OLD_PWD, mOldPwd);
			json.put(NEW_PWD, mNewPwd);
			request.setData(json.toString());
			request.setApiNo(ApiNo.UPDATE_PASSWORD);
			addRequest(request);
		}
		
	}

}
