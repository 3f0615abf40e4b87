/*
 * Fetches one club's details by id and returns them as a ClubInfo. The constructor stores the id,
 * prepareRequest sends it as "clubId" in phase 0, and processResponseData parses the body's "data"
 * field.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.ClubInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 获取俱乐部信息
 *
 */
public class ClubDetailTask extends CouponHttpBaseTask
{
	private String mClubId;

	@Override
	protected void processResponseData(CouponHttpResponse response)
	{
		JSONObject jsonObject = response.getBody();

		// A null body leaves info null, yet the result code is still SUCCESS, so callers must
		// check the payload.
		ClubInfo info = null;
		if(jsonObject != null){
			info = JSON.parseObject(jsonObject.getString("data"),ClubInfo.class);
		}
		notifyTaskCompleted(TaskResultCode.SUCCESS, info);
	}

	/**
	 * No task type is given, so the base class's no-argument constructor runs implicitly.
	 */
	public ClubDetailTask(String clubId){
		this.mClubId = clubId;
	}


	@Override
	protected void prepareRequest()
	{
		super.prepareRequest();

		if (mPhase == 0)
		{
			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.CLUBDETAIL);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("clubId",mClubId);
			request.setData(jsonObject.toString());
			addRequest(request);
		}
	}
}
