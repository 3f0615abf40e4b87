/*
 * Sends the given yiUserId to the server in one JSON request, queued while mPhase is 0. Once any
 * response is processed it reports success with no payload, without reading the body.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class UpYZBUserIdTask extends CouponHttpBaseTask {

	/**
	 * Holds the yiUserId passed to the constructor, which prepareRequest sends under the
	 * "yiUserId" key.
	 */
	private String mVideoId;

	public UpYZBUserIdTask(String yiUserId) {
		mVideoId = yiUserId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		notifyTaskCompleted(TaskResultCode.SUCCESS, null);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			// 请求数据
			CouponHttpRequest request = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			json.put("yiUserId", mVideoId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.UPYZBUSERID);
			addRequest(request);

		}

	}

}
