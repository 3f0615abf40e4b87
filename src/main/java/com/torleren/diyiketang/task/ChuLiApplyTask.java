/*
 * Sends a user id and club id to the apply-handling endpoint and reports success without data once
 * a response is processed.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class ChuLiApplyTask extends CouponHttpBaseTask {
	
	
	
	

	private String muserId;
	private String mclubId;

	/**
	 * No task type is passed up, so the base class's no-argument constructor applies, and the
	 * request below is also built without a request type.
	 */
	public ChuLiApplyTask(String userId, String clubId) {
	
		muserId = userId;
		mclubId = clubId;

	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		// The body is ignored, so the callback always carries null.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			json.put("userId", muserId);
			json.put("clubId", mclubId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.CHULIAPPLY);
			addRequest(request);
		}

	}

}
