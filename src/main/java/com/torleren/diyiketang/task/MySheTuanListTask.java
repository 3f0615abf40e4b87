/*
 * Loads the user's clubs. prepareRequest sends an empty JSON body under MYSHETUANLIST in phase 0.
 * processResponseData parses the top-level "list" of the reply into ClubInfo objects.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.ClubInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的社团
 */
public class MySheTuanListTask extends CouponHttpBaseTask{

	public MySheTuanListTask() {
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject dataJson = response.getBody();
		List<ClubInfo> list = new ArrayList<ClubInfo>();
		if (dataJson != null) {
			list = JSON.parseArray(
					dataJson.getString("list"),
					ClubInfo.class);
		}
		// Passes 0 as the first argument because this list is not paged, and the list stays empty
		// when the body is null.
		notifyTaskCompleted(0, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest httpRequest = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			// The body is an empty JSON object, so no parameters are sent.
			httpRequest.setData(json.toString());
			httpRequest.setApiNo(ApiNo.MYSHETUANLIST);
			addRequest(httpRequest);
		}
	}
}
