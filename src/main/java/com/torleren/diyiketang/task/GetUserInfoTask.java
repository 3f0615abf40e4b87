/*
 * Requests one user's information by userId in phase 0 and reports the object found under the
 * reply's data key as an EatShowUserInfo.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class GetUserInfoTask extends CouponHttpBaseTask {

	private String mUserId;

	public GetUserInfoTask(String userid) {
		super(TaskType.GET_USERINFO_TASK);
		mUserId = userid;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject json = response.getBody();
		EatShowUserInfo userInfo = null;
		if (json != null) {
			// Only the data field is bound, so any top-level fields beside it are not mapped.
			userInfo = JSON.parseObject(json.getString("data"),
					EatShowUserInfo.class);
		}
		// SUCCESS is sent with a null userInfo when the body is missing.
		notifyTaskCompleted(TaskResultCode.SUCCESS, userInfo);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.GET_USERINFO_REQUEST);
			JSONObject jsonData = new JSONObject();
			jsonData.put("userId", mUserId);
			request.setData(jsonData.toString());
			request.setApiNo(ApiNo.GET_USERINFO);
			addRequest(request);
		}
	}
}
