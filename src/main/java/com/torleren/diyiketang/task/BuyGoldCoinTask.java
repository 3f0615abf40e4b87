/*
 * Places a gold-coin purchase of a given type and amount and returns the orderNo field from the
 * response to the callback.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class BuyGoldCoinTask extends CouponHttpBaseTask {

	private String type;
	private String money;

	/**
	 * No task type is passed up, so the base class's no-argument constructor runs implicitly.
	 */
	public BuyGoldCoinTask(String mtype, String qian) {
		type = mtype;
		money = qian;
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.BUY_GOLD_COIN);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", type);
			jsonObject.put("money", money);

			// A constant system value of 0 goes out with every purchase, whatever the constructor
			// arguments are.
			jsonObject.put("system", 0);
			request.setData(jsonObject.toString());

			addRequest(request);
		}
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		// Despite the variable name, this holds the response's orderNo string, which is what the
		// callback receives.
		String coinBalance = response.getBody().getString("orderNo");

		notifyTaskCompleted(TaskResultCode.SUCCESS, coinBalance);

	}
}
