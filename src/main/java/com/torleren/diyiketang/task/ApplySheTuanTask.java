/*
 * Asks for a user to join a club by sending the user id and the club id under ApiNo.APPLYST. The
 * request is built only in phase 0. Any response reaching processResponseData reports SUCCESS with
 * no data.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * @Description 申请加入社团
 */
public class ApplySheTuanTask extends CouponHttpBaseTask {
	
	private String muserId;
	private String mclubId;
	
	public ApplySheTuanTask(String userId,String clubId) {
		muserId = userId;
		mclubId = clubId;
	}


	@Override
	protected void processResponseData(CouponHttpResponse response) {
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}
	
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		if (mPhase == 0) {
           
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("userId", muserId);
            jsonObj.put("clubId", mclubId);
            
            request.setData(jsonObj.toString());
            // APPLYST shares the value 800405 with CAIPINLIST, so the server receives the same
            // code either way.
            request.setApiNo(ApiNo.APPLYST);
            addRequest(request);
        }
	}

}
