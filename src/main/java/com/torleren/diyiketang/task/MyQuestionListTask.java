/*
 * Fetches one page of the user's questions. prepareRequest builds a request in phase 0 carrying
 * the user id, page size and page number. processResponseData turns the reply's "data" object into
 * a DatiInfo list and works out the next page number. Both go to notifyTaskCompleted, where a next
 * page of 0 means there are no further pages.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.DatiInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionListTask extends CouponHttpBaseTask{

	private String mUserId;
	private int mCurrentPage;
	private int mSize;

	/**
	 * The values are held unchanged until prepareRequest copies them into the request body.
	 */
	public MyQuestionListTask(String userId,int pageNo,int size) {
		mUserId = userId;
		mCurrentPage=pageNo;
		mSize=size;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject dataJson = response.getBody();
		List<DatiInfo> list = new ArrayList<DatiInfo>();
		// Stays 0 when the body or its data object is missing, so callers see no further page.
		int nextPage = 0;
		if (dataJson != null) {
			JSONObject datiList = dataJson
					.getJSONObject("data");
			if(datiList!=null){
				int currentPage=datiList.getIntValue("currentPage");
				int totalPage=datiList.getIntValue("pageCount");
	   			// Example: currentPage 2 of pageCount 5 gives nextPage 3, and currentPage 5 of 5
	   			// gives 0. Missing fields read as 0 through getIntValue, and 0 >= 0 also gives 0.
	   			if (currentPage >= totalPage) {
	                nextPage = 0;
	            } else {
	                nextPage = currentPage + 1;
	            }
				// Replaces the empty default only when the data object exists, parsing its nested
				// "list" string.
				list = JSON.parseArray(
						datiList.getString("list"),
						DatiInfo.class);
			}
		}
		// The first argument here is the next page number, not a TaskResultCode as in the
		// non-paged tasks.
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		// Requests are added only while mPhase is 0.
		if (mPhase == 0) {
			CouponHttpRequest httpRequest = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			json.put("userId",mUserId);
			json.put("size",mSize);
			json.put("pageNo", mCurrentPage);
			httpRequest.setData(json.toString());
			httpRequest.setApiNo(ApiNo.MY_QUESTION);
			addRequest(httpRequest);
		}
	}
}
