/*
 * Sends a cover, title, category and an apple string to the STARTLIVENEW API and returns the reply
 * parsed as StartLiveInfo. It carries only four of the settings StartLiveTask sends, and its
 * request is tagged with RequestType.STARE_LIVE_NEW. processResponseData reports SUCCESS with the
 * object parsed from the whole body.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.StartLiveInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 
 *开始直播
 */
public class StartLiveTaskNew extends CouponHttpBaseTask{



	private String mLiveCover;
	private String mliveTitle;
	private String mliveCate;
	private String mApple;

	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		
		JSONObject object=httpResponse.getBody();
		// The whole body, not a nested key, is parsed, so StartLiveInfo fields must match
		// top-level keys of the reply.
		StartLiveInfo info =JSON.parseObject(object.toString(),StartLiveInfo.class);

		notifyTaskCompleted(TaskResultCode.SUCCESS, info);
	}
	public StartLiveTaskNew(String liveCover,
                            String liveTitle, String liveCate, String apple) {
		mLiveCover=liveCover;
		mliveTitle=liveTitle;
		mliveCate = liveCate;
		mApple = apple;

	}
	
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		if (mPhase == 0) {
			CouponHttpRequest req = new CouponHttpRequest(RequestType.STARE_LIVE_NEW);
			
			JSONObject json = new JSONObject();


            json.put("liveCover", mLiveCover);
			json.put("liveTitle", mliveTitle);

			json.put("liveCate", mliveCate);
			json.put("apple", mApple);
			req.setData(json.toString());
			req.setApiNo(ApiNo.STARTLIVENEW);
			
			addRequest(req);
		}
	}
}
