/*
 * Sends a video ID and type, plus an optional flag, to the SHOUCANG API and reports success
 * without data. The three strings come from the constructor and are turned into JSON in phase 0.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 
 * 收藏Task
 */
public class ShouCangTask extends CouponHttpBaseTask{
	private String mVideoId;
	private String mType;
	private String mFlag;

	public ShouCangTask(String videoId,String type,String flag) {
		super(TaskType.SHOUCANG_TASK);
		mVideoId = videoId;
		mType = type;
		mFlag = flag;
	}

	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		if (mPhase == 0) {
			CouponHttpRequest req = new CouponHttpRequest(RequestType.SHOUCANG_REQUEST);
			
			JSONObject json = new JSONObject();
			json.put("videoId", mVideoId);
			json.put("type", mType);
			// The flag key is left out entirely when mFlag is null, so callers can pass null to
			// send only videoId and type.
			if (mFlag != null) {
				json.put("flag", mFlag);
			}
			
			req.setData(json.toString());
			req.setApiNo(ApiNo.SHOUCANG);
			
			addRequest(req);
		}
	}
}
