/*
 * Fetches one question by id and returns it as a DatiInfo. The id is sent as "questionId" in phase
 * 0, and the body's "data" string is parsed into the result.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.DatiInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class DatiDetailTask extends CouponHttpBaseTask {
	private String questionId;

	/**
	 * No task type is passed, so the base class's no-argument constructor runs.
	 */
	public DatiDetailTask(String id){
		this.questionId = id;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response)
	{
		JSONObject jsonObject = response.getBody();
		// Stays null when the body is missing, but the code passed on is still SUCCESS, so callers
		// must check the object.
		DatiInfo datiInfo = null;
		if(jsonObject != null){
			datiInfo = JSON.parseObject(jsonObject.getString("data"),DatiInfo.class);
		}
		notifyTaskCompleted(TaskResultCode.SUCCESS, datiInfo);
	}

	@Override
	protected void prepareRequest()
	{
		super.prepareRequest();

		if (mPhase == 0)
		{
			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.DATI_DETAIL);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("questionId", questionId);
			request.setData(jsonObject.toString());
			addRequest(request);
		}
	}
}
