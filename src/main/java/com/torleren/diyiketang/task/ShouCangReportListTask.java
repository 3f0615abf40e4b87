/*
 * Requests one page of PengYouQuanInfo records under the XIAOBAO_SHOUCANG API number and returns
 * them with the next page number. Paging is worked out from currentPage and pageCount, but the
 * page object sits under the "data" key of the body.
 */
package com.torleren.diyiketang.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: ShouCangReportListTask 收藏报告列表. <br/>  
 *  
 */
public class ShouCangReportListTask extends CouponHttpBaseTask {
	private static final String MOREVIDEOLIST = "dairyList";
	private int mSize;
	private int mPageNo;

	/**
	 * No task type is passed to the base constructor, and the request is built without a
	 * RequestType.
	 */
	public ShouCangReportListTask(int size, int pageNo) {
		mSize = size;
		mPageNo = pageNo;
	}

	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		JSONObject json = httpResponse.getBody();
		List<PengYouQuanInfo> list = new ArrayList<>();
		int nextPage = 0;
		if (json != null) {
			JSONObject jsonString = json.getJSONObject("data");
			// Logs the page object, or "null" when it is missing, at error level under tag "3s".
			Log.e("3s", String.valueOf(jsonString));
			if (jsonString != null) {
				int currentPage = jsonString.getIntValue("currentPage");
				int pageCount = jsonString.getIntValue("pageCount");
				// Example: page 4 of 4 gives 0; a missing currentPage and pageCount both read as
				// 0, which also gives 0.
				if (currentPage >= pageCount) {
					nextPage = 0;
				} else {
					nextPage = currentPage + 1;
				}
				list = JSON.parseArray(jsonString.getString("list"),
						PengYouQuanInfo.class);
			}
		}
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest req = new CouponHttpRequest();
			JSONObject json = new JSONObject();

			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			req.setData(json.toString());
			req.setApiNo(ApiNo.XIAOBAO_SHOUCANG);
			addRequest(req);
		}
	}
}
