/*
 * Posts a comment on a content item. The constructor stores the content id and the comment text,
 * prepareRequest sends both in phase 0, and any processed response is reported as success with a
 * null payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 发表评论
 *
 */
public class CreateContentTask extends CouponHttpBaseTask
{
	private String mcontentId;
	private String mcommentContent;

	public CreateContentTask( String contentId, String commentContent)
	{

		mcontentId= contentId;
		mcommentContent = commentContent;
	}

	/**
	 * The reply body is ignored; reaching this point is what counts as success.
	 */
	@Override
	protected void processResponseData(CouponHttpResponse response)
	{
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}

	@Override
	protected void prepareRequest()
	{
		super.prepareRequest();

		if (mPhase == 0)
		{
			// Built with no request type, unlike tasks that pass a RequestType, so only the API
			// number identifies the call.
			CouponHttpRequest request = new CouponHttpRequest();
			JSONObject json = new JSONObject();

			json.put("contentId", mcontentId);
			json.put("commentContent", mcommentContent);
			request.setData(json.toString());
			request.setApiNo(ApiNo.CREATECONTENT);
			addRequest(request);
		}
	}
}
