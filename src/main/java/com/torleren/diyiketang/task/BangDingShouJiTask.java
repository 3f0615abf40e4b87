/*
 * Binds a new phone number using a verification code. The two constructor values go out as one
 * JSON request in phase 0. Any response that reaches processResponseData is reported as success
 * with no payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class BangDingShouJiTask extends CouponHttpBaseTask {

	
	private String mphoneNum; // 新手机号码

	private String mvfCode;// 验证码


	public BangDingShouJiTask(String phoneNum, String vfCode) {
		super(TaskType.BANGDINGSHOUJI_TASK);
		mphoneNum = phoneNum;
		mvfCode = vfCode;
	}


	protected void processResponseData(CouponHttpResponse response) {

		// The body is never read, so the caller learns only that a response was processed, not any
		// value from it.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.BANGDINGSHOUJI_REQUEST);
			JSONObject json = new JSONObject();
			json.put("phoneNum",mphoneNum);
			json.put("vfCode",mvfCode);
			request.setData(json.toString());//传参
			request.setApiNo(ApiNo.BANGDINGSHOUJI);
			addRequest(request);
		}
	}

}
