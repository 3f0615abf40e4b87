/*
 * Fetches a list of EatShowUserInfo entries for one club under the APPLYSTLIST API code. The club
 * id is sent as JSON in phase 0. The top-level list in the response is parsed, and completion
 * passes 0 in the first argument with the list, or an empty list when the body is null.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 我的圈子home页
 */
public class ApplySTListTask extends CouponHttpBaseTask {

/**
 * Despite its name, the field holds the club id passed to the constructor.
 */
private String muserId;

	public ApplySTListTask(String clubId) {
		muserId = clubId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		
		JSONObject respJson = (JSONObject)response.getBody();  
        List<EatShowUserInfo> list=new ArrayList<EatShowUserInfo>();
        if(respJson !=null){
        	// The entries are read from the body's top-level list key, with no paging data.
        	String messageArray = respJson.getString("list");
            list = JSON.parseArray(messageArray, EatShowUserInfo.class);
        	
        }
        // Zero fills the first argument because no next page is computed.
        notifyTaskCompleted(0, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		 if (mPhase == 0) {
                
                CouponHttpRequest request = new CouponHttpRequest();
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("clubId", muserId);
                
                request.setData(jsonObj.toString());
                request.setApiNo(ApiNo.APPLYSTLIST);
                addRequest(request);
            }
	}

}
