/*
 * Fetches the announcement for one quota id. prepareRequest sends the stored id under quotaId in a
 * JSON request, queued while mPhase is 0. processResponseData converts the whole reply body into a
 * GonggaoInfo object and reports it with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.GonggaoInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class XueyuangonggaoTask extends CouponHttpBaseTask {

	/**
	 * Holds the id given to the constructor, which prepareRequest sends under the quotaId key.
	 */
	private String xueyuanid;

	public XueyuangonggaoTask(String quotaId) {

		xueyuanid = quotaId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject body = response.getBody();

		// The body is written back to text and re-read as GonggaoInfo, so its top-level fields
		// must match GonggaoInfo's properties. A missing body fails at toString.
		GonggaoInfo gonggaoInfo = JSON.parseObject(body.toString(),
				GonggaoInfo.class);
		
		notifyTaskCompleted(TaskResultCode.SUCCESS, gonggaoInfo);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		super.prepareRequest();
		if (mPhase == 0) {

			CouponHttpRequest request = new CouponHttpRequest(188);

			// 请求数据
			JSONObject json = new JSONObject();
			json.put("quotaId", xueyuanid);

			request.setData(json.toString());
			request.setApiNo(ApiNo.XUEYUAN_GONGGAO);

			addRequest(request);

		}
	}

}
