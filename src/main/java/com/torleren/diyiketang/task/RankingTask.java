/*
 * Loads the ranking list. prepareRequest sends an empty JSON body with a fixed request type and
 * API number in phase 0. processResponseData parses the reply's top-level "list" into RankingInfo
 * objects.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.RankingInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankingTask extends CouponHttpBaseTask {

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject dataJson = response.getBody();
		List<RankingInfo> list = new ArrayList<RankingInfo>();
		if (dataJson != null) {
			list = JSON.parseArray(
					dataJson.getString("list"),
					RankingInfo.class);
		}
		// Passes 0 as the first argument because the list is not paged, and an absent body leaves
		// the list empty.
		notifyTaskCompleted(0, list);
	}

	@Override
	protected void prepareRequest() {
		// Unlike the other tasks, this override does not call super.prepareRequest first.
		if (mPhase == 0) {
			CouponHttpRequest httpRequest = new CouponHttpRequest(
					112);
			JSONObject json = new JSONObject();
			httpRequest.setData(json.toString());
			// The API number is given as a string literal here, not as an ApiNo constant.
			httpRequest.setApiNo("800026");
			addRequest(httpRequest);
		}
	}
}
