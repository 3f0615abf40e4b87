/*
 * Updates the user's signature, nickname and sex together in one JSON request, queued while mPhase
 * is 0. Any processed response is reported as SUCCESS with no payload, and the reply body is never
 * read.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class UpdateNickOrSignTask extends CouponHttpBaseTask {

	private String mUserSign;

	private String mNickName;

	/**
	 * Sex is held as a boolean, so it is written into the request as JSON true or false, not as
	 * text.
	 */
	private boolean mSex;

	public UpdateNickOrSignTask(String userSign, String nickName, boolean sex) {
		super(TaskType.UPDATE_NICKNAME_OR_SIGN_TASK);
		mUserSign = userSign;
		mNickName = nickName;
		mSex = sex;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}


	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.UPDATE_NICKNAME_OR_SIGN_REQUEST);
			JSONObject json = new JSONObject();
			// All three values are always sent, even when the caller changes only one of them.
			// Callers must therefore pass the current values for the fields they keep.
			json.put("userSign", mUserSign);
			json.put("nickName", mNickName);
			json.put("sex", mSex);
			request.setData(json.toString());
			request.setApiNo(ApiNo.UPDATE_NICKNAME_OR_SIGN);
			addRequest(request);
		}
		
	}

}
