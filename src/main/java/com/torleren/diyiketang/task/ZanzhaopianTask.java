/*
 * Sends a ZANZHAOPIAN request keyed by photo URL together with a type string, and reports SUCCESS
 * with no payload. The constructor comes after the two overridden methods but fills the fields
 * they read.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class ZanzhaopianTask extends CouponHttpBaseTask {
	private String mUrl;
	private String type;
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.ZANZHAOPIAN_REQUEST);
			JSONObject json = new JSONObject();
			// The photo is identified by its URL rather than an id, and the value goes out
			// unchanged.
			json.put("photoURL", mUrl);
			json.put("type", type);
			request.setData(json.toString());
			request.setApiNo(ApiNo.ZANZHAOPIAN);
			addRequest(request);
		}
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}
	public ZanzhaopianTask(String url,String t) {
		super(TaskType.ZANZHAOPIAN_TASK);
		mUrl = url;
		this.type=t;
	}
}
