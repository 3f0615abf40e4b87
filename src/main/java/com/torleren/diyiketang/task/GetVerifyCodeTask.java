/*
 * Sends a phone number together with type, qstr and ip values as one request in phase 0. Any reply
 * that reaches the handler is reported as SUCCESS with no result object.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class GetVerifyCodeTask extends CouponHttpBaseTask {

	private String mPhone;
	private String mType, mQstr, mIp;

	public GetVerifyCodeTask(String phone, String type, String qstr, String ip) {
		super(TaskType.SEND_PHONE_CODE_TASK);
		mPhone = phone;
		mType = type;
		mQstr = qstr;
		mIp = ip;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		// The reply body is not read; the caller only learns that the response reached this
		// handler.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.SEND_PHONE_CODE_REQUEST);
			JSONObject json = new JSONObject();
			// The phone number goes under the phoneNum key, and the API number below is a literal
			// string rather than an ApiNo constant.
			json.put("phoneNum", mPhone);
			json.put("type", mType);
			json.put("qstr", mQstr);
			json.put("ip", mIp);
			request.setData(json.toString());
			request.setApiNo("duanxinyanzheng");
			addRequest(request);
		}
	}
}
