/*
 * Pages through a user's photo album, returning PhotoInfo objects and the next page number.
 * prepareRequest sends size, page number and user id in phase 0. processResponseData reads the
 * imageList object, computes the next page from currentPage and pageCount, and parses its list
 * array.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.PhotoInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class ChaKanXiangCeTask extends CouponHttpBaseTask {
	/**
	 * Key of the paged object in the response body, holding currentPage, pageCount and list.
	 */
	private static final String MOREVIDEOLIST = "imageList";

	private int mSize;
	private int mPageNo;
	private String mUserId;



	public ChaKanXiangCeTask(int size, int pageNo,String userId) {
		super(TaskType.CHAKANXIANGCE_TASK);
		mSize = size;
		mPageNo = pageNo;
		mUserId = userId;//用户id

	}

	protected void processResponseData(CouponHttpResponse response) {

		JSONObject json = response.getBody();
		// Stays 0, with an empty list, when the body or imageList is missing.
		int nextPage = 0;
		List<PhotoInfo> list = new ArrayList<PhotoInfo>();

		if (json != null) {
			JSONObject jsonString = json.getJSONObject(MOREVIDEOLIST);

			if (jsonString != null) {

				int currentPage = jsonString.getIntValue("currentPage");
				int pageCount = jsonString.getIntValue("pageCount");
				// For example, currentPage 4 of pageCount 6 gives nextPage 5, while 6 of 6 gives
				// 0, meaning no further page.
				if (currentPage >= pageCount) {
					nextPage = 0;
				} else {
					nextPage = currentPage + 1;
				}

				list = JSON.parseArray(jsonString.getString("list"),
                        PhotoInfo.class);
			}

		}

		// The callback receives the next page number in place of a result code.
		notifyTaskCompleted(nextPage, list);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.CHAKANXIANGCE_REQUEST);
			JSONObject json = new JSONObject();
			json.put("size",mSize);
			json.put("pageNo",mPageNo);
			json.put("userId",mUserId);

			request.setData(json.toString());
			request.setApiNo(ApiNo.CHAKANXIANGCE);
			addRequest(request);
		}
	}

	

}
