/*
 * Fetches one page of an activity list. prepareRequest sends the page size and page number in a
 * single JSON request, queued only while mPhase is 0. processResponseData reads the activityList
 * object of the reply, parses its list array into HuoDongInfo items, and reports them together
 * with the number of the page to ask for next.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class UnRobActivityListTask extends CouponHttpBaseTask {

	private int mSize;
	private int mPageNo;

	public UnRobActivityListTask(int size, int pageNo) {
		super(TaskType.UNROBACTIVITYLIST_TASK);
		mSize = size;
		mPageNo = pageNo;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject json = response.getBody();
		int nextPage = 0;
		List<HuoDongInfo> list = new ArrayList<HuoDongInfo>();
		if (json != null) {
			JSONObject jsonString = json.getJSONObject("activityList");
			if (jsonString != null) {
				int currentPage = jsonString.getIntValue("currentPage");
				int pageCount = jsonString.getIntValue("pageCount");
				// The next page is currentPage + 1 until the last page, then 0. For example, page
				// 2 of 5 gives 3 and page 5 of 5 gives 0. A reply that lacks both fields reads
				// them as 0, which also gives 0.
				nextPage = currentPage >= pageCount ? 0 : currentPage + 1;

				list = JSON.parseArray(jsonString.getString("list"), HuoDongInfo.class);

			}

		}

		// The first argument carries the next page rather than a result code. A missing body or a
		// missing activityList therefore reports 0 and an empty list.
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.UNROBACTIVITYLIST_REQUEST);
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			request.setData(json.toString());
			request.setApiNo("800@@@@500");
			addRequest(request);

		}

	}

}
