/*
 * Fetches one page of the list sent under PENGYOUQUANLIST. prepareRequest sends the size and page
 * number in phase 0. processResponseData reads the reply's "data" object, computes the next page
 * and parses its "list" into PengYouQuanInfo items, then passes both to notifyTaskCompleted.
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

public class PengYouQuanListTask extends CouponHttpBaseTask{

	private int mSize;
	private int mPageNo;
	private static final String MOREVIDEOLIST = "dairyList";

	public PengYouQuanListTask(int size,int pageNo) {
		mSize = size;
		mPageNo = pageNo;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject dataJson = response.getBody();
		int nextPage = 0;

		List<PengYouQuanInfo> list = new ArrayList<PengYouQuanInfo>();
		if (dataJson != null) {
			JSONObject jsonString = dataJson
					.getJSONObject("data");
			if(jsonString!=null){
				// Logs the whole data object at error level under the tag "3s" each time a page
				// arrives.
				Log.e("3s", jsonString.toString());
				int currentPage = jsonString
				.getIntValue("currentPage");
				int totalPage = jsonString
						.getIntValue("pageCount");
				// Example: page 1 of 3 gives nextPage 2, and page 3 of 3 gives 0, the value that
				// signals there are no more pages.
				if (currentPage >= totalPage) {
					nextPage = 0;
				} else {
					nextPage = currentPage + 1;
				}
				// The list comes from the nested "list" string inside the data object.
				list = JSON.parseArray(
						jsonString
								.getString("list"),
						PengYouQuanInfo.class);
			}
		}
		// With no body or no data object, the caller receives nextPage 0 and an empty list.
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest httpRequest = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			httpRequest.setData(json.toString());
			httpRequest.setApiNo(ApiNo.PENGYOUQUANLIST);
			addRequest(httpRequest);
		}
	}
}
