/*
 * Pages through HuoDongInfo items filtered by area name and type. prepareRequest sends size,
 * pageNo, areaName and type under YUEFANHUODONGLIST. processResponseData reads the paging block
 * stored under the key in MOREVIDEOLIST, derives the next page and reports it with the parsed
 * list.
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

public class YueFanHuoDongTask extends CouponHttpBaseTask {
	/**
	 * Key of the response object that wraps currentPage, pageCount and list.
	 */
	private static final String MOREVIDEOLIST = "yuefanActivityList";
	private int mSize;
	private int mPageNo;
	private String mAreaName;
	private String mType;
	
	public YueFanHuoDongTask(int size, int pageNo, String areaName, String type) {
		super(TaskType.YUEFANHUODONGLIST_TASK);
		mSize = size;
		mPageNo = pageNo;
		mAreaName = areaName;
		mType = type;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject json = response.getBody();
		int nextPage = 0;
		List<HuoDongInfo> list = new ArrayList<HuoDongInfo>();
		// A null body or a missing block leaves nextPage at 0 and the list empty, which reads as a
		// final, empty page.
		if (json != null) {
			JSONObject jsonString = json.getJSONObject(MOREVIDEOLIST);
			if (jsonString != null) {
				int currentPage = jsonString.getIntValue("currentPage");
				int pageCount = jsonString.getIntValue("pageCount");
				// Example: currentPage 1 with pageCount 3 yields 2, and currentPage 3 with
				// pageCount 3 yields 0.
				if (currentPage >= pageCount) {
					nextPage = 0;
				} else {
					nextPage = currentPage + 1;
				}
				list = JSON.parseArray(jsonString.getString("list"),HuoDongInfo.class);
			}
		}
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.YUEFANHUODONGLIST_REQUEST);
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			json.put("areaName", mAreaName);
			json.put("type", mType);
			request.setData(json.toString());
			request.setApiNo(ApiNo.YUEFANHUODONGLIST);
			addRequest(request);
		}
	}

}
