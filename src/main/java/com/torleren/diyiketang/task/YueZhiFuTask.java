/*
 * Submits a YUEZHIFU request for an object, type, money amount and vipCommUser value, all sent as
 * strings exactly as passed in. It maps the whole response body onto OrderInfo and reports it with
 * SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class YueZhiFuTask extends CouponHttpBaseTask {
	private String mObjId;
	private String mType;
	/**
	 * Held as a String, so no numeric parsing or rounding happens here; the format is whatever the
	 * caller supplies.
	 */
	private String mMoney;
	private String mvipCommUser;

	public YueZhiFuTask(String objectId, String type, String money,String vipCommUser) {
		super(TaskType.YUEZHIFU_TASK);
		mObjId = objectId;
		mType = type;
		mMoney = money;
		mvipCommUser = vipCommUser;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject jsonObject = response.getBody();
		OrderInfo orderInfo = null;
		// A null body yields a null OrderInfo, which is still reported as SUCCESS.
		if (jsonObject != null){
			// The top-level keys of the body are mapped directly, not a nested "data" field.
			orderInfo = JSON.parseObject(jsonObject.toString(), OrderInfo.class);
		}
		notifyTaskCompleted(TaskResultCode.SUCCESS, orderInfo);
		
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.YUEZHIFU_REQUEST);
			JSONObject json = new JSONObject();
			json.put("objectId", mObjId);
			json.put("type", mType);
			json.put("money", mMoney);
			json.put("vipCommUser", mvipCommUser);
			request.setData(json.toString());
			request.setApiNo(ApiNo.YUEZHIFU);
			addRequest(request);
		}
	}
}
