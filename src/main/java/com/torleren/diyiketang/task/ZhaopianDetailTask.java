/*
 * Fetches one PhotoInfo by imageId through a ZAOPIANDETAIL request. It reads the body's "image"
 * value rather than "data" and reports it with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.PhotoInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 照片详情
 */
public class ZhaopianDetailTask extends CouponHttpBaseTask {
	
	private String imageId;
	
	public ZhaopianDetailTask(String id) {
		super(TaskType.ZAOPIANDETAIL_TASK);
		imageId = id;
	}

	@Override
	protected void prepareRequest() {

		super.prepareRequest();
		if (mPhase == 0) {

			CouponHttpRequest request = new CouponHttpRequest(RequestType.ZAOPIANDETAIL_REQUEST);
			
			JSONObject json = new JSONObject();
			json.put("imageId", imageId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.ZAOPIANDETAIL);
			addRequest(request);
		}

	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject res= response.getBody();
		// Remains null when the body is null; SUCCESS is still reported, so callers should check
		// info before use.
		PhotoInfo info = null;
		if(res!=null){    			
			// Only the nested "image" field is mapped onto PhotoInfo, and the other keys of the
			// body are ignored.
			info =	JSON.parseObject(res.getString("image"),PhotoInfo.class);     			
		}
		notifyTaskCompleted(TaskResultCode.SUCCESS, info);
	}	
}
