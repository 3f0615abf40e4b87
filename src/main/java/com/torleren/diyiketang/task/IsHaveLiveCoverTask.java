/*
 * Queries ApiNo.ISHAVELIVECOVER with an empty JSON body in phase 0 and hands the raw reply body
 * back with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class IsHaveLiveCoverTask extends CouponHttpBaseTask {

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			// No RequestType is given here, and the class has no constructor that passes a
			// TaskType.
			CouponHttpRequest request = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			request.setData(json.toString());
			request.setApiNo(ApiNo.ISHAVELIVECOVER);
			addRequest(request);
		}
	}
}
