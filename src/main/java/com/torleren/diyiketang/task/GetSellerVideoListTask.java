/*
 * Fetches a page of video entries for a business id and reports the parsed VideoInfo list with the
 * next page number. Phase 0 sends size, pageNo and businessId. The reply's videoList object
 * supplies currentPage, pageCount and list, which are turned into the next page number and the
 * entries.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class GetSellerVideoListTask extends CouponHttpBaseTask {

	private static final String MOREVIDEOLIST = "videoList";
	private int mSize;
	private int mPageNo;
	private String mBusinessid;

	public GetSellerVideoListTask(int size, int pageNo, String businessId) {
		// The task type comes from TaskType, and the request type below comes from RequestType.
		super(TaskType.SHANGJIAVIDEOLIST_TASK);
		this.mSize = size;
		this.mPageNo = pageNo;
		this.mBusinessid = businessId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject json = response.getBody();
		// nextPage stays 0, meaning no next page, when the reply has no body or no videoList
		// object.
		int nextPage = 0;
		List<VideoInfo> list = new ArrayList<VideoInfo>();
		if (json != null) {
			JSONObject jsonString = json.getJSONObject(MOREVIDEOLIST);
			if (jsonString != null) {
				int currentPage = jsonString.getIntValue("currentPage");
				int pageCount = jsonString.getIntValue("pageCount");
				// Example: currentPage 1 with pageCount 3 yields 2, and currentPage 3 with
				// pageCount 3 yields 0.
				if (currentPage >= pageCount)
					nextPage = 0;
				else
					nextPage = currentPage + 1;
				list = JSON.parseArray(jsonString.getString("list"),
						VideoInfo.class);
			}
		}
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.SHANGJIAVIDEOLIST_REQUEST);
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			json.put("businessId", mBusinessid);
			request.setData(json.toString());
			// The API number is written as a literal string rather than taken from ApiNo.
			request.setApiNo("800@@@@@@@@113");
			addRequest(request);
		}
	}
}
