/*
 * Requests the area, city and school list under ApiNo.AREACITY with no request data. The
 * response's data key is parsed straight into a list of CountryInfo. That list is reported
 * together with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.CountryInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 *学校城市与区域列表
 */
public class AreaCitySchoolTask extends CouponHttpBaseTask {

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject respJson = (JSONObject)response.getBody();
		List<CountryInfo> list= new ArrayList<CountryInfo>();
		// Here data holds the array itself, not a paging object as it does in the address list.
		String msglists = respJson.getString("data");
		list = JSON.parseArray(msglists, CountryInfo.class);
		notifyTaskCompleted(TaskResultCode.SUCCESS, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if(mPhase == 0){
            CouponHttpRequest request = new CouponHttpRequest();
            // The code is AREACITY, 800124, not AREACITYSCHOOL. No setData call is made.
            request.setApiNo(ApiNo.AREACITY);
            addRequest(request);
        }
	}

}
