/*
 * Fetches one page of a game list. prepareRequest sends size and pageNo in a JSON request, queued
 * while mPhase is 0. processResponseData reads the "data" object of the reply, parses its
 * "gameList" array into GameInfo items, and reports them with the next page number.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.GameInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class XiaoYuanBangTask extends CouponHttpBaseTask {

	private int mSize;
	private int mPageNo;

	public XiaoYuanBangTask(int size, int pageNo) {
		super(TaskType.XIAOYUANBANG_TASK);
		mSize = size;
		mPageNo = pageNo;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		JSONObject json = response.getBody();
		int nextPage = 0;
		List<GameInfo> list = new ArrayList<GameInfo>();
		if (json != null) {
			JSONObject jsonString = json.getJSONObject("data");
			if (jsonString != null) {
				int currentPage = jsonString.getIntValue("currentPage");
				int pageCount = jsonString.getIntValue("pageCount");
				// A worked case: currentPage 3 of pageCount 4 gives 4, and currentPage 4 of 4
				// gives 0, meaning no more pages. An absent field reads as 0, so a reply with
				// neither field yields 0.
				nextPage = currentPage >= pageCount ? 0 : currentPage + 1;

				list = JSON.parseArray(jsonString.getString("gameList"),
						GameInfo.class);

			}

		}

		// The first argument is the next page rather than a result code. 0 means the caller should
		// stop paging.
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.XIAOYUANBANG_REQUEST);
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			request.setData(json.toString());
			request.setApiNo(ApiNo.XIAOYUANBANG);
			addRequest(request);

		}

	}

}
