/*
 * Fetches one record by business ID and turns the response's "data" field into a SellerInfo.
 * prepareRequest sends the ID as JSON in phase 0, and processResponseData parses the reply and
 * reports SUCCESS, carrying either the parsed object or null.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.SellerInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 
 * ClassName: ShangJiaDetailTask 商家详情. <br/>   
 *  
 */
public class ShangJiaDetailTask extends CouponHttpBaseTask{
	
	private String mbusinessId;
	/**
	 * Key of the response field that is parsed into SellerInfo.
	 */
	private static final String VIDEODETAILJSON="data";
	public ShangJiaDetailTask(String businessId) {
		super(TaskType.SHANGJIADETAIL_TASK);
		mbusinessId = businessId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		JSONObject respJson = httpResponse.getBody();
		SellerInfo info =null;

        // With a null body info stays null, yet the task still reports SUCCESS, so callers have to
        // check the result for null.
        if (respJson != null) {
                info=JSON.parseObject(respJson.getString(VIDEODETAILJSON), SellerInfo.class);
			
		}
        notifyTaskCompleted(TaskResultCode.SUCCESS, info);
	}
	
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		if (mPhase == 0) {
			CouponHttpRequest req = new CouponHttpRequest(RequestType.SHANGJIADETAIL_REQUEST);
			
			JSONObject json = new JSONObject();
			json.put("businessId", mbusinessId);
			req.setData(json.toString());
			req.setApiNo(ApiNo.SHANGJIADETAIL);
			
			addRequest(req);
		}
	}

}
