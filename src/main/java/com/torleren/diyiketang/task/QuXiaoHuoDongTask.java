/*
 * Cancels an activity. The activity id from the constructor is sent in phase 0 under
 * QUXIAOHUODONG, and processResponseData reports SUCCESS with no payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class QuXiaoHuoDongTask extends CouponHttpBaseTask{

	private String mActivityId;
	
	public QuXiaoHuoDongTask(String activityId) {
		super(TaskType.QUXIAOHUODONG_TASK);
		
		mActivityId = activityId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		// Any response that reaches here counts as SUCCESS, since the body is not read.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null );
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		// Requests are added only while mPhase is 0.
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.QUXIAOHUODONG_REQUEST);
			JSONObject json = new JSONObject();
			json.put("activityId", mActivityId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.QUXIAOHUODONG);
			addRequest(request);
		}
	}
}
