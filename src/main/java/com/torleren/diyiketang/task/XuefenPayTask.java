/*
 * Submits a payment record. The constructor stores the order number, amount and channel.
 * prepareRequest sends them in one JSON request for the XUEFEN_PAY API while mPhase is 0.
 * processResponseData returns the reply body as JSON text with a SUCCESS code.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class XuefenPayTask extends CouponHttpBaseTask {

	private String mOrderNum;

	/**
	 * The amount is kept and sent as a String, so no numeric formatting is applied here.
	 */
	private String mMoney;

	private String mChannel;

	public XuefenPayTask(String orderNum, String money, String channel) {

		mOrderNum = orderNum;
		mMoney = money;
		mChannel = channel;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		// The body is turned into its JSON text, so listeners receive a String rather than a
		// JSONObject. The body must be present for toString to succeed.
		notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody().toString());

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			// 请求数据
			CouponHttpRequest request = new CouponHttpRequest();

			JSONObject json = new JSONObject();
			json.put("money", mMoney);
			// The order number goes out under the key transactionNum.
			json.put("transactionNum", mOrderNum);
			json.put("channel", mChannel);
			request.setData(json.toString());
			request.setApiNo(ApiNo.XUEFEN_PAY);
			addRequest(request);

		}

	}

}
