/*
 * Requests a page of balance-change records. The constructor stores the size and page number, and
 * prepareRequest sends them in phase 0 under MYYUEBIANHUA. processResponseData hands the raw
 * "balanceList" object to notifyTaskCompleted without mapping it to a data class.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 获取余额变化记录
 */
public class MyYueBianHuaTask extends CouponHttpBaseTask{

	private int mSize;
	private int mPageNo;
	/**
	 * The key under which the reply carries the balance records.
	 */
	private static final String SELLERLIST = "balanceList";
	
	public MyYueBianHuaTask(int size,int pageNo) {
		super(TaskType.MYYUEBIANHUA_TASK);
		
		mSize=size;
		mPageNo=pageNo;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject respJson = response.getBody();
		// Stays null when the body is absent, yet the result code is still SUCCESS, so receivers
		// must handle a null payload.
		JSONObject jsonString = null;
		if (respJson != null) {
			jsonString = respJson
					.getJSONObject(SELLERLIST);
		}
		
		notifyTaskCompleted(TaskResultCode.SUCCESS, jsonString );
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		// Only phase 0 builds a request, carrying size and pageNo as JSON numbers.
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.MYYUEBIANHUA_REQUEST);
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			request.setData(json.toString());
			request.setApiNo(ApiNo.MYYUEBIANHUA);
			addRequest(request);
		}
	}
}
