/*
 * Sends one photo URL to the server under the SHANGCHUANXIANGPIAN API number and reports success
 * with no result data. The constructor tags the task with its TaskType and stores the URL, which
 * prepareRequest wraps as a single JSON field in phase 0.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 
 * ClassName: ShangChuanZhaoPianTask <br/>
 * Description: 上传图片到服务器的接口<br/>
 * 
 */
public class ShangChuanZhaoPianTask extends CouponHttpBaseTask {

	private String mUrl;

	public ShangChuanZhaoPianTask(String photoURL) {
		super(TaskType.SHANGCHUANXIANGPIAN_TASK);
		mUrl = photoURL;
	}

	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {

		// Any response that reaches here counts as success; the body is dropped and the result is
		// null.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {

			CouponHttpRequest req = new CouponHttpRequest(RequestType.SHANGCHUANXIANGPIAN_REQUEST);

			JSONObject json = new JSONObject();
			json.put("photoURL", mUrl);
			req.setData(json.toString());
			req.setApiNo(ApiNo.SHANGCHUANXIANGPIAN);

			addRequest(req);
		}
	}
}
