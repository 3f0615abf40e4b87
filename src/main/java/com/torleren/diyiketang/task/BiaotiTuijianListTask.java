/*
 * Requests a recommended title list with no parameters and parses the body's data array into
 * KemuInfo objects for the completion callback.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.KemuInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

import java.util.ArrayList;
import java.util.List;

public class BiaotiTuijianListTask extends CouponHttpBaseTask {

	

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		JSONObject respJson = response.getBody();
		
		List<KemuInfo> list = new ArrayList<KemuInfo>();
		
		// The empty list built above is always replaced here, so the callback gets whatever
		// parseArray returns.
		list = JSON.parseArray(respJson.getString("data"),KemuInfo.class);
		notifyTaskCompleted(TaskResultCode.SUCCESS, list);

	}
	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		// Only the API number is set; no data body is attached to this request.
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.BIAOTI_TUIJIAN);
			addRequest(request);
		}

	}

}
