/*
 * Loads one page of businesses for a trading area and area name, returning SellerInfo objects
 * together with the next page to ask for. prepareRequest builds the paged JSON query in phase 0.
 * processResponseData reads the businessList object, works out the next page from its currentPage
 * and pageCount, and parses its list array.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.SellerInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class BaoHanShangJiaTask extends CouponHttpBaseTask {

	
	/**
	 * Key of the paged object in the response body, which holds currentPage, pageCount and list.
	 */
	private static final String SEARCHVIDEOJSON = "businessList";

	
	private int mSize;
	private int mPageNo;
	private String mTradingId;
	private String mAreaName;

	public BaoHanShangJiaTask(int size, int pageNo,String tradingAreaId,String areaName) {
		super(TaskType.BAOHANSHANGJIALIST_TASK);
		mSize = size;
		mPageNo = pageNo;
		mTradingId = tradingAreaId;
		mAreaName = areaName;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		JSONObject respJson = response.getBody();
		// Stays 0, with the list left empty, when the body or businessList is missing, so callers
		// see that case as a last, empty page.
		int nextPage = 0;
		List<SellerInfo> list = new ArrayList<SellerInfo>();

		if (respJson != null) {
			JSONObject jsonString = respJson.getJSONObject(SEARCHVIDEOJSON);
			if (jsonString != null) {

			int currentPage = jsonString.getIntValue("currentPage");
			int pageCount = jsonString.getIntValue("pageCount");
			// For example, currentPage 2 of pageCount 5 gives nextPage 3, while 5 of 5 gives 0,
			// meaning no more pages. getIntValue reads missing numbers as 0, and 0 >= 0 also
			// yields 0.
			if (currentPage >= pageCount) {
				nextPage = 0;
			} else {
				nextPage = currentPage + 1;
			}

			list = JSON.parseArray(jsonString.getString("list"),
					SellerInfo.class);
			}

	
		}

		// The first argument carries the next page number, not a fixed result code.
		notifyTaskCompleted(nextPage, list);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.BAOHANSHANGJIALIST_REQUEST);
			JSONObject json = new JSONObject();
			json.put("size",mSize);
			json.put("pageNo", mPageNo);
			json.put("tradingAreaId",mTradingId);
			json.put("areaName",mAreaName);
			request.setData(json.toString());
			request.setApiNo(ApiNo.BAOHANSHANGJIALIST);
			addRequest(request);
		}
	}
	

}
