/*
 * Loads a ranking list that takes no parameters. prepareRequest queues a bare XINGXINGBANG request
 * with no data body while mPhase is 0. processResponseData parses the top-level "list" array of
 * the reply into EatShowUserInfo items.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class XingXingBangTask extends CouponHttpBaseTask {

	public XingXingBangTask() {
		super(TaskType.XINGXINGBANG_TASK);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.XINGXINGBANG_REQUEST);
			request.setApiNo(ApiNo.XINGXINGBANG);
			// No setData call is made, because the server needs only the API number.
			addRequest(request);

		}

	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject json = response.getBody();
		List<EatShowUserInfo> list = new ArrayList<EatShowUserInfo>();
		if (json != null) {
			
			list = JSON.parseArray(json.getString("list"), EatShowUserInfo.class);

		}

		// The list is unpaged, so 0 is passed as the first argument. A missing body yields the
		// empty list created above.
		notifyTaskCompleted(0, list);
	}

}
