/*
 * Loads the grouped video list for an area and school. prepareRequest sends area, schoolName and
 * apple in one JSON request, queued while mPhase is 0. processResponseData parses the "data" array
 * of the reply into VideoParentInfo items and reports them with 0 as the first argument.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.VideoParentInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class VideoListTask extends CouponHttpBaseTask {

	private String marea;
	private String schoolName;
	private String mApple;

	public VideoListTask(String area, String school, String apple) {
		super(TaskType.VIDEO_LIST_TASK);

		marea = area;
		schoolName = school;
		mApple = apple;

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {

			// 请求数据
			CouponHttpRequest request = new CouponHttpRequest(RequestType.VIDEO_LIST_REQUEST);

			request.setApiNo(ApiNo.VIDEO_LIST);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("area", marea);
			jsonObject.put("schoolName", schoolName);
			jsonObject.put("apple", mApple);

			request.setData(jsonObject.toString());
			addRequest(request);
		}

	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		JSONObject json = response.getBody();
		// The list starts empty so that a missing body still reports an empty list rather than no
		// list.
		List<VideoParentInfo> list = new ArrayList<VideoParentInfo>();
		if (json != null) {
			// The body itself is checked for null, but the "data" key is not. A reply without that
			// key hands a null string to parseArray.
			list = JSON.parseArray(json.getString("data"), VideoParentInfo.class);
		}

		// This list is not paged, so the first argument is a fixed 0 rather than a next-page
		// number.
		notifyTaskCompleted(0, list);

	}

}
