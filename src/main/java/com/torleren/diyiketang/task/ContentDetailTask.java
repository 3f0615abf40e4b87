/*
 * Fetches one content item by id and returns it as a ContentInfo. The id is sent as "contentId" in
 * phase 0, and the body's "data" field is parsed into the result.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.ContentInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 获取内容详情
 *
 */
public class ContentDetailTask extends CouponHttpBaseTask
{
	/**
	 * Holds the content id given to the constructor, which is sent as "contentId".
	 */
	private String mClubId;

	@Override
	protected void processResponseData(CouponHttpResponse response)
	{
		JSONObject jsonObject = response.getBody();

		// With no body the result is null, while the code passed on is still SUCCESS.
		ContentInfo info = null;
		if(jsonObject != null){
			info = JSON.parseObject(jsonObject.getString("data"),ContentInfo.class);
		}
		notifyTaskCompleted(TaskResultCode.SUCCESS, info);
	}

	public ContentDetailTask(String contentId){
		this.mClubId = contentId;
	}


	@Override
	protected void prepareRequest()
	{
		super.prepareRequest();

		if (mPhase == 0)
		{
			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.CONTENTDETAIL);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("contentId", mClubId);
			request.setData(jsonObject.toString());
			addRequest(request);
		}
	}
}
