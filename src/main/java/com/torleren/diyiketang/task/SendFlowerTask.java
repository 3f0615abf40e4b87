/*
 * Sends a flower count for a user and video to the server and passes the raw response body back
 * unchanged. The constructor stores the values, prepareRequest turns them into JSON when mPhase is
 * 0, and processResponseData reports SUCCESS with the body.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 
 * ClassName: SendFlowerTask <br/>
 * Description: 送花任务. <br/>  
 *  
 */
public class SendFlowerTask extends CouponHttpBaseTask{
	private int flowerCount;
	private String mUserId;
	private String mVideoId;
	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		
		notifyTaskCompleted(TaskResultCode.SUCCESS, httpResponse.getBody());
	}
	
	/**
	 * No task type is passed up, so the base class's no-argument constructor runs.
	 */
	public SendFlowerTask(int flower,String userId,String videoId) {
		flowerCount = flower;
		mUserId = userId;
		mVideoId = videoId;
	}
	
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest req = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			json.put("flowerCount", flowerCount);
			json.put("userId", mUserId);
			json.put("videoId", mVideoId);
			req.setApiNo(ApiNo.SENDFLOWER);
			req.setData(json.toString());
			addRequest(req);
		}
	}

}
