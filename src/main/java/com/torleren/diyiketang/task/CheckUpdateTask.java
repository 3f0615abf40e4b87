/*
 * Asks the server for update information, sending a fixed platform value, and passes the unparsed
 * body to the callback.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class CheckUpdateTask extends CouponHttpBaseTask {


	public CheckUpdateTask() {
		super(TaskType.CHECK_UPDATE_TASK);

	}

	protected void processResponseData(CouponHttpResponse response) {

		// The body JSONObject is handed over as it is; callers read its fields themselves.
		notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.CHECK_UPDATE_REQUEST);
			JSONObject json = new JSONObject();
			// The platform is always the string "0"; nothing in this class varies it.
			json.put("platform","0");
			request.setData(json.toString());
			request.setApiNo(ApiNo.CHECK_UPDATE);
			addRequest(request);
		}
	}

}
