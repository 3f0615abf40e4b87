/*
 * Submits an edited address record. The constructor stores the address id, recipient, address text
 * and mobile number. prepareRequest packs all four into one JSON body for the UPDATEADDRESS API
 * while mPhase is 0. processResponseData reports success with a null payload and does not inspect
 * the reply.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class UpdateAddressTask extends CouponHttpBaseTask {

	private String maddressId;
	private String maddressUser;
	private String maddress;
	private String mmobile;

	public UpdateAddressTask(String addressId, String addressUser,
			String address, String mobile) {

		maddressId = addressId;
		maddressUser = addressUser;
		maddress = address;
		mmobile = mobile;

	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		notifyTaskCompleted(TaskResultCode.SUCCESS, null);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			// 请求数据
			CouponHttpRequest request = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			// fastjson leaves out null values by default when it writes an object, so a null
			// constructor argument drops its key from the request body.
			json.put("addressId", maddressId);
			json.put("addressUser", maddressUser);
			json.put("address", maddress);
			json.put("mobile", mmobile);
			request.setData(json.toString());
			request.setApiNo(ApiNo.UPDATEADDRESS);
			addRequest(request);

		}

	}

}
