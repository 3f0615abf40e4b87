/*
 * Pages through the dishes of one business, returning CaiPinInfo objects and the next page number.
 * prepareRequest sends size, page number and business id in phase 0. processResponseData reads the
 * dishList object, derives the next page from currentPage and pageCount, and parses its list
 * array.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.CaiPinInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class CaiPinListTask extends CouponHttpBaseTask {

	
	/**
	 * Despite the constant's name, it holds the key dishList, which names the paged object in the
	 * response.
	 */
	private static final String MOREVIDEOLIST = "dishList";

	
	private int mSize;
	private int mPageNo;
	private String mBusinessId;


	public CaiPinListTask(int size, int pageNo,String businessId) {
		super(TaskType.CAIPINLIST_TASK);
		mSize = size;
		mPageNo = pageNo;
		mBusinessId = businessId;

	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		JSONObject json = response.getBody();
		// Stays 0, with an empty list, if the body or dishList is absent, so callers treat that
		// case as the last page.
		int nextPage = 0;
		List<CaiPinInfo> list = new ArrayList<CaiPinInfo>();

		if (json != null) {
			JSONObject jsonString = json.getJSONObject(MOREVIDEOLIST);

			if (jsonString != null) {

				int currentPage = jsonString.getIntValue("currentPage");
				int pageCount = jsonString.getIntValue("pageCount");
				// For example, currentPage 1 of pageCount 3 gives nextPage 2, while 3 of 3 gives
				// 0. Missing values read as 0, so they also give 0.
				if (currentPage >= pageCount) {
					nextPage = 0;
				} else {
					nextPage = currentPage + 1;
				}

				list = JSON.parseArray(jsonString.getString("list"),
						CaiPinInfo.class);
			}

		}

		// The first argument is the next page number rather than a result code.
		notifyTaskCompleted(nextPage, list);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.CAIPINLIST_REQUEST);
			JSONObject json = new JSONObject();
			json.put("size",mSize);
			json.put("pageNo", mPageNo);
			json.put("businessId", mBusinessId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.CAIPINLIST);
			addRequest(request);
		}
	}

	

}
