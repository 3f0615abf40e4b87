/*
 * Sends a WeChat openId and nickname to the bind endpoint and returns the whole response body as a
 * JSON string.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class BangdingWeixinTask extends CouponHttpBaseTask {

	private String openId;
	private String nickName;

	/**
	 * No task type is passed up, so the base class's no-argument constructor runs implicitly.
	 */
	public BangdingWeixinTask(String openId, String nick) {
		this.openId = openId;
		this.nickName = nick;
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.WECHATBINDPAY);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("openId", openId);
			// The constructor's nick value is sent under the key oldNickname, so the JSON key does
			// not match the field name.
			jsonObject.put("oldNickname", nickName);

			request.setData(jsonObject.toString());

			addRequest(request);
		}
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		// The body is serialized back to text, so callers must parse it themselves.
		notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody().toString());

	}

}
