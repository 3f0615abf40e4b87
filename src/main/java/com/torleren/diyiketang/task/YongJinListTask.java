/*
 * Fetches one YongJinInfo for a quota id. prepareRequest queues a single GETYONGJIN request whose
 * JSON data carries quotaId. processResponseData then turns the whole response body into
 * YongJinInfo and reports it with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.YongJinInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class YongJinListTask extends CouponHttpBaseTask {
	private String mQuotaid;
	public YongJinListTask(String quotaid){
		this.mQuotaid = quotaid;
	}
	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject body = response.getBody();
		// The entire body, not a nested field, is mapped onto YongJinInfo, so its fields must
		// match the top-level keys of the response.
		YongJinInfo yongJinInfo=JSON.parseObject(body.toString(), YongJinInfo.class);
		notifyTaskCompleted(TaskResultCode.SUCCESS,yongJinInfo );
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest();
			JSONObject jsonData = new JSONObject();
			jsonData.put("quotaId", mQuotaid);
			request.setData(jsonData.toString());
			request.setApiNo(ApiNo.GETYONGJIN);
			addRequest(request);
		}
	}
}
