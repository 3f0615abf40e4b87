/*
 * Sends a user ID and a date under a literal API number and parses the whole response body into a
 * ZichanDetailInfo. The constructor stores both strings, prepareRequest packs them into JSON in
 * phase 0, and processResponseData reports SUCCESS with the parsed object.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.ZichanDetailInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 
 * 详情
 */
public class ShouyiDetailTask extends CouponHttpBaseTask{
	private String userid;
	private String date;
	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		JSONObject body = httpResponse.getBody();
		// The body is turned back into text and parsed again, so ZichanDetailInfo is filled from
		// the top level of the body rather than from a nested key.
		ZichanDetailInfo zichanDetailInfo = JSON.parseObject(body.toString(), ZichanDetailInfo.class);
		notifyTaskCompleted(TaskResultCode.SUCCESS, zichanDetailInfo);
	}
    public ShouyiDetailTask(String userid,String date) {
        this.userid = userid;
        this.date = date;
    }

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest req = new CouponHttpRequest();

			JSONObject json = new JSONObject();
			json.put("userid",userid);
			json.put("date",date);
			req.setData(json.toString());
			req.setApiNo("800811");

			addRequest(req);
		}
	}

}
