/*
 * Requests the detail of one DesireInfo by desireId and also sends isConfirm as given. The body's
 * "data" field is parsed into DesireInfo and reported with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.DesireInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 愿望详情
 */
public class YuanwangDetailTask extends CouponHttpBaseTask {
	private String desireId;
	/**
	 * Kept as a String and sent unchanged; the code puts no limit on its values.
	 */
	private String isConfirm;
	public YuanwangDetailTask(String id,String confirm) {
		desireId = id;
		isConfirm = confirm;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		
		
		// Only the nested "data" value is mapped onto DesireInfo, and the other top-level keys of
		// the body are ignored.
		String data=response.getBody().getString("data");
		DesireInfo info=JSON.parseObject(data,DesireInfo.class);
		notifyTaskCompleted(TaskResultCode.SUCCESS,info);
		
	}

	@Override
	protected void prepareRequest() {

		super.prepareRequest();
		if (mPhase == 0) {

			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.YUANWANG_DETAIL);
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("desireId", desireId);
			jsonObject.put("isConfirm", isConfirm);
			request.setData(jsonObject.toString());
			addRequest(request);
		}

	}

}
