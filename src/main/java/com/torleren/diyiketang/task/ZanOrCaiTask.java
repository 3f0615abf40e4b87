/*
 * Sends a ZAN_OR_CAI request with videoId and type, both strings passed through unchanged. It
 * completes with SUCCESS and no payload, without reading the response body.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 *赞或踩视频
 */
public class  ZanOrCaiTask extends CouponHttpBaseTask{
	private String mVideoId;
	/**
	 * Sent as given; this code does not check which values the server accepts.
	 */
	private String mType;
	public ZanOrCaiTask(String videoId ,String type) {
		super(TaskType.ZAN_OR_CAI_TASK);
		this.mVideoId=videoId;
		this.mType=type;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		// The response body is ignored, so any response that reaches this method counts as
		// success.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.ZAN_OR_CAI_REQUEST);
			JSONObject json = new JSONObject();
			json.put("videoId", mVideoId);
			json.put("type", mType);
			request.setData(json.toString());
			request.setApiNo(ApiNo.ZAN_OR_CAI);
			addRequest(request);
		}
	}
}
