/*
 * Sends a vid and password for checking. Every response that reaches processResponseData is
 * reported as success with no payload, because the body is not read.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class CheckPwdTask extends CouponHttpBaseTask {

	private String vid;
	private String pwd;

	/**
	 * No task type is passed up, so the base class's no-argument constructor runs implicitly.
	 */
	public CheckPwdTask(String vid, String pwd) {
		this.vid = vid;
		this.pwd = pwd;
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.CHECK_PWD);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("vid", vid);
			jsonObject.put("pwd", pwd);

			request.setData(jsonObject.toString());

			addRequest(request);
		}
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
				
		// The data is null, so a caller can read nothing from the server's reply beyond the fact
		// that it completed.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
		
	}

	

}
