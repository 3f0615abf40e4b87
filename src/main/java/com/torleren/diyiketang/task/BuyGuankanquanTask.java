/*
 * Buys a viewing pass identified by quota id and type, also sending size and page number. The
 * response body is returned parsed as a BuyGuankanquanInfo. The request is built only in phase 0,
 * and a missing body still completes with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.BuyGuankanquanInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class BuyGuankanquanTask extends CouponHttpBaseTask {

	/**
	 * Size and page number are Strings here, so they reach the JSON body as strings rather than
	 * the numbers the int-based paged tasks send.
	 */
	private String mSize;
	private String mPageNo;
	private String mQuotaid;
	private String mType;

	public BuyGuankanquanTask(String size, String pageNo, String quotaId,
			String type) {
		// The task type is given as a literal number rather than a TaskType constant.
		super(47);
		mSize = size;
		mPageNo = pageNo;
		mQuotaid = quotaId;
		mType = type;

	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject responseBody = response.getBody();
		BuyGuankanquanInfo orderInfo = null;

		if (responseBody != null) {
			// The body's top-level keys bind directly onto BuyGuankanquanInfo, with no wrapper
			// key.
			orderInfo = JSON.parseObject(responseBody.toString(),
					BuyGuankanquanInfo.class);

		}

		// orderInfo is still null here if the body was missing, yet the code stays SUCCESS.
		notifyTaskCompleted(TaskResultCode.SUCCESS, orderInfo);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.BUY_GUANKANQUAN);
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			json.put("quotaId", mQuotaid);
			json.put("type", mType);
			request.setData(json.toString());
			request.setApiNo(ApiNo.BUYGUANKANQUAN);
			addRequest(request);
		}

	}

}
