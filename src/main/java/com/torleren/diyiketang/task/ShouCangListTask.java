/*
 * Requests one page of VideoInfo records and returns them with the number of the next page to ask
 * for. The size and page number given to the constructor go into the phase-0 request; the reply's
 * "videoList" object supplies currentPage, pageCount and the "list" array.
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

/**
 * 
 * 收藏列表
 */
public class ShouCangListTask extends CouponHttpBaseTask {
	private static final String MOREVIDEOLIST = "videoList";
	private int mSize;
	private int mPageNo;

	public ShouCangListTask(int size, int pageNo) {
		super(TaskType.SHOUCANGLIST_TASK);
		mSize = size;
		mPageNo = pageNo;
	}

	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		JSONObject json = httpResponse.getBody();
		List<VideoInfo> list = new ArrayList<>();
		int nextPage = 0;
		// With no body or no videoList object, the empty list and nextPage 0 are reported.
		if (json != null) {
			JSONObject jsonString = json.getJSONObject(MOREVIDEOLIST);
			if (jsonString != null) {
				int currentPage = jsonString.getIntValue("currentPage");
				int pageCount = jsonString.getIntValue("pageCount");
				// Example: currentPage 1 with pageCount 3 gives nextPage 2; currentPage 3 with
				// pageCount 3 gives 0, telling the caller no page is left.
				if (currentPage >= pageCount) {
					nextPage = 0;
				} else {
					nextPage = currentPage + 1;
				}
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
			CouponHttpRequest req = new CouponHttpRequest(RequestType.SHOUCANGLIST_REQUEST);

			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			req.setData(json.toString());
			req.setApiNo(ApiNo.SHOUCANGLIST);

			addRequest(req);
		}
	}

}
