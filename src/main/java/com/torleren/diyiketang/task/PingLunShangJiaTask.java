/*
 * Posts a scored comment about a business. The constructor stores the business id, the comment
 * text and the score, and prepareRequest sends them in phase 0 under PINGLUNSHANGJIA.
 * processResponseData reports SUCCESS with no payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class PingLunShangJiaTask extends CouponHttpBaseTask{

	private String mBusinessid;
	private String mContents;
	/**
	 * Kept as a string and sent unchanged; no range is checked here.
	 */
	private String mScore;
	public PingLunShangJiaTask(String businessId, String commentContent,String score) {
		super(TaskType.PINGLUNSHANGJIA_TASK);
		
		mBusinessid = businessId;
		mContents = commentContent;
		mScore=score;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		// The reply body is ignored, so callers get no data back.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.PINGLUNSHANGJIA_REQUEST);
			JSONObject json = new JSONObject();
			json.put("businessId", mBusinessid);
			json.put("commentContent", mContents);
			json.put("score", mScore);
			request.setData(json.toString());
			request.setApiNo(ApiNo.PINGLUNSHANGJIA);
			addRequest(request);
		}
	}
}
