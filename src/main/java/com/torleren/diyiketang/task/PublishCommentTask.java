/*
 * Posts a comment. prepareRequest sends the target id, comment text and user id in phase 0 under
 * PUBLISH_COMMENT. processResponseData reports SUCCESS with no payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * @ClassName: PublishCommentTask
 * @Description: 发表评论
 */
public class PublishCommentTask extends CouponHttpBaseTask{

	private String mVideoId;
	private String mImageId;
	private String mCommentContent;
	private String mUserId;
	/**
	 * The argument order is videoId, commentContent, userId, imageId.
	 */
	public PublishCommentTask(String videoId, String commentContent,String userId,String imageId) {
		super(TaskType.PUBLISH_COMMENT_TASK);
		
		mVideoId = videoId;
		mCommentContent = commentContent;
		mUserId = userId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		// The reply body is not inspected.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.PUBLISH_COMMENT_REQUEST);
			JSONObject json = new JSONObject();
			// The video id is sent under the key targetId.
			json.put("targetId", mVideoId);
			json.put("commentContent", mCommentContent);
			json.put("userId", mUserId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.PUBLISH_COMMENT);
			addRequest(request);
		}
	}
}
