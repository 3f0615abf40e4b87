/*
 * Calls the ApiNo.HUIGOU endpoint in phase 0 with no data and hands the raw reply body back with
 * SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class HuiGouTask extends CouponHttpBaseTask {

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			// No body is set, so only the API number identifies the call.
			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.HUIGOU);
			addRequest(request);
		}
	}
}
