/*
 * Sends a ZHIBO_ACTION request carrying vid and type, and reports SUCCESS with no payload as soon
 * as a response arrives, without reading it.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class ZhiboActionTask extends CouponHttpBaseTask {
	private String mVid;
	private String mType;

	/**
	 * Calls the base class's no-argument constructor, so, unlike tasks that pass a TaskType, none
	 * is given here.
	 */
	public ZhiboActionTask(String vid, String type) {
		this.mVid = vid;
		this.mType = type;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		notifyTaskCompleted(TaskResultCode.SUCCESS, null);

	}

	@Override
	protected void prepareRequest() {

		super.prepareRequest();
		if (mPhase == 0) {

			// Built without a RequestType, so only the API number set next identifies the call.
			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.ZHIBO_ACTION);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("vid", mVid);
			jsonObject.put("type", mType);
			request.setData(jsonObject.toString());
			addRequest(request);
		}

	}

}
