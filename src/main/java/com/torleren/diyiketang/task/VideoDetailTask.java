/*
 * Requests the details of one video. prepareRequest sends the video id in a single JSON request,
 * queued while mPhase is 0. processResponseData forwards the whole reply body to listeners with a
 * SUCCESS code.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class VideoDetailTask extends CouponHttpBaseTask {

	private static final String VIDEODETAILJSON = "data";
	private String mVideoId;

	public VideoDetailTask(String videoId) {
		super(TaskType.VIDEO_DETAIL_TASK);
		mVideoId = videoId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject respJson = response.getBody();

		// The entire body is passed on, not the value under its "data" key. The listener therefore
		// sees the wrapper object and may receive null when the body is absent.
		notifyTaskCompleted(TaskResultCode.SUCCESS, respJson);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.VIDEO_DETAIL_REQUEST);
			JSONObject json = new JSONObject();
			json.put("videoId", mVideoId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.VIDEO_DETAIL);
			addRequest(request);
		}

	}

}
