/*
 * Sends one photo URL to the server under the SHANCHUXIANGPIAN API number and reports success
 * without result data. The URL is kept from construction until prepareRequest wraps it as JSON in
 * phase 0.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 
 * ClassName: ShanChuZhaoPianTask 删除照片. <br/> 
 *  
 */
public class ShanChuZhaoPianTask extends CouponHttpBaseTask{

	private String mUrl;
	public ShanChuZhaoPianTask(String photoURL) {
		super(TaskType.SHANCHUXIANGPIAN_TASK);
		mUrl = photoURL;
    }
	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		
		// The response body is ignored; listeners get SUCCESS with a null result and must not
		// expect data.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}
	
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		if (mPhase == 0) {
			
			CouponHttpRequest req = new CouponHttpRequest(RequestType.SHANCHUXIANGPIAN_REQUEST);
			
			JSONObject json = new JSONObject();
			json.put("photoURL", mUrl);
			req.setData(json.toString());
			req.setApiNo(ApiNo.SHANCHUXIANGPIAN);
			
			addRequest(req);
		}
	}

}
