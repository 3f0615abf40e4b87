/*
 * Sends a ZANSHANGJIA request carrying businessId. On response it completes with the code 0 and a
 * null result, without reading the body.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

public class ZanShangJiaTask extends CouponHttpBaseTask {
	private String mBusinessid;

	public ZanShangJiaTask(String businessId) {
		super(TaskType.ZANSHANGJIA_TASK);
		mBusinessid = businessId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		
		// The body is not inspected, so this reports the same outcome for every response it
		// receives.
		notifyTaskCompleted(0, null);
		
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.ZANSHANGJIA_REQUEST);
			JSONObject json = new JSONObject();
			json.put("businessId", mBusinessid);
			request.setData(json.toString());
			request.setApiNo(ApiNo.ZANSHANGJIA);
			addRequest(request);
		}		
	}

}
