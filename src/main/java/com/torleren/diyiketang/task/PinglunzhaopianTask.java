/*
 * Posts a comment on an image. The text, image id and user id from the constructor are sent in
 * phase 0 under PINGLUNZHAOPIAN, and processResponseData reports SUCCESS with no payload. The task
 * and request types are passed as bare numbers, not as TaskType or RequestType constants.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class PinglunzhaopianTask extends CouponHttpBaseTask{

	private String mImageId;
	private String commentContent;
	private String mUserId;
	
	/**
	 * The parameter order is comment text, then image id, then user id.
	 */
	public PinglunzhaopianTask(String commentContent, String imageId,String userId) {
		super(71);
		
		this.commentContent = commentContent;
		mImageId = imageId;
		mUserId = userId;
	}
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(
					172);
			JSONObject json = new JSONObject();
			json.put("commentContent", commentContent);
			json.put("imageId", mImageId);
			json.put("userId", mUserId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.PINGLUNZHAOPIAN);
			addRequest(request);
		}
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		// The reply body is not read.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}
}
