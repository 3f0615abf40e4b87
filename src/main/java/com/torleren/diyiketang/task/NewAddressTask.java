/*
 * Adds a new address. The recipient name, address and mobile number given to the constructor are
 * sent in phase 0 under NEWADDRESS. Any reply is reported as SUCCESS with no payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * @ClassName: NewAddressTask
 * @Description: 添加新地址
 */
public class NewAddressTask extends CouponHttpBaseTask{

	private String maddressUser;
	private String maddress;
	private String mmobile;
	
	public NewAddressTask(String addressUser, String address,String mobile) {
		 maddressUser = addressUser;
		 maddress = address;
		 mmobile = mobile;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		// The reply body is not read, so reaching this method is treated as success.
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		// The three values go into the body under the keys addressUser, address and mobile.
		if (mPhase == 0) {
			CouponHttpRequest httpRequest = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			json.put("addressUser", maddressUser);
			json.put("address", maddress);
			json.put("mobile", mmobile);
			httpRequest.setData(json.toString());
			httpRequest.setApiNo(ApiNo.NEWADDRESS);
			addRequest(httpRequest);
		}
	}
}
