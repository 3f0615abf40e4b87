/*
 * Sends a ZANDIARY request carrying the diary id under the key "dairyId". Once processResponseData
 * runs it reports SUCCESS with no payload, without reading the response.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class ZanDiaryTask extends CouponHttpBaseTask {
	/**
	 * Holds the id from the constructor, which is sent under the key "dairyId".
	 */
	private String mBusinessid;

	/**
	 * Uses the base class's no-argument constructor, so no task type is passed here.
	 */
	public ZanDiaryTask(String dairyId) {
		mBusinessid = dairyId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		notifyTaskCompleted(TaskResultCode.SUCCESS, null);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			json.put("dairyId", mBusinessid);
			request.setData(json.toString());
			request.setApiNo(ApiNo.ZANDIARY);
			addRequest(request);
		}
	}

}
