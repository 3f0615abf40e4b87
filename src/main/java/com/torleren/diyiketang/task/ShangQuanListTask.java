/*
 * Requests a list for an area name and returns it as ShangQuanInfo objects. prepareRequest sends
 * the area name in phase 0, and processResponseData parses the top-level "list" field of the body
 * and reports it with a next page of 0, since no paging data is read.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.ShangQuanInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 商圈
 */
public class ShangQuanListTask extends CouponHttpBaseTask {
	private static final String MOREVIDEOLIST = "tradingAreaList";
	private String mAreaName;

	public ShangQuanListTask(String areaName) {
		super(TaskType.SHANGQUANLIST_TASK);
		mAreaName = areaName;
	}

	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		JSONObject json = httpResponse.getBody();
		List<ShangQuanInfo> list = new ArrayList<>();
		int nextPage = 0;
		// The list is read straight from the body, not from a nested object, and replaces the
		// empty list made above.
		list = JSON.parseArray(json.getString("list"), ShangQuanInfo.class);
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest req = new CouponHttpRequest(RequestType.SHANGQUANLIST_REQUEST);

			JSONObject json = new JSONObject();
			json.put("areaName", mAreaName);
			req.setData(json.toString());
			req.setApiNo(ApiNo.SHANGQUANLIST);

			addRequest(req);
		}
	}

}
