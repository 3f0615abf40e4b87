/*
 * Fetches one HuoDongInfo by activity id. prepareRequest queues a YUEFANDETAIL request tagged with
 * RequestType.YUEFANDETAIL_REQUEST and carrying activityId. processResponseData maps the body's
 * "data" value onto HuoDongInfo.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class YueFanDetailTask extends CouponHttpBaseTask {
	private String mActivityId;

	public YueFanDetailTask(String activityId) {
		// Passes its task type to the base class, unlike the tasks built with the no-argument
		// constructor.
		super(TaskType.YUEFANDETAIL_TASK);
		mActivityId = activityId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject respJson = response.getBody();
		// Left null when the body is null and still reported with SUCCESS, so callers must handle
		// a null info.
		HuoDongInfo info = null;
		if(respJson!=null){
			info = JSON.parseObject(respJson.getString("data"), HuoDongInfo.class);
		}
		notifyTaskCompleted(TaskResultCode.SUCCESS, info);		
	}
	@Override
	protected void prepareRequest() {
		super.prepareRequest();		
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.YUEFANDETAIL_REQUEST);
			JSONObject json = new JSONObject();
			json.put("activityId", mActivityId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.YUEFANDETAIL);
			addRequest(request);
		}
	}
}
