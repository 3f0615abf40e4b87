/*
 * Creates a recharge order for a given amount and returns the response parsed as an OrderInfo, the
 * same type BuildOrderTask returns.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class ChongzhiTask extends CouponHttpBaseTask {

	private String type;
	private String rechargeMoney;// 充值金额

	public ChongzhiTask(String money) {
		super(TaskType.CHONGZHI_TASK);
		rechargeMoney = money;
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.CHONGZHI_REQUEST);
			JSONObject json = new JSONObject();
			// Only the amount is sent, as the caller's string unchanged, so any formatting is up
			// to the caller.
			json.put("money", rechargeMoney);
			request.setData(json.toString());
			request.setApiNo(ApiNo.CHONGZHI);
			addRequest(request);
		}
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		JSONObject jsonObject = response.getBody();
		OrderInfo orderInfo = null;

		if (jsonObject != null) {
			// The body's top-level keys bind onto OrderInfo; a missing body still completes with
			// SUCCESS and a null object.
			orderInfo = JSON.parseObject(jsonObject.toString(), OrderInfo.class);
		}

		notifyTaskCompleted(TaskResultCode.SUCCESS, orderInfo);

	}
}
