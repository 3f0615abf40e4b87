/*
 * Creates an order from fourteen caller-supplied strings and returns it as an OrderInfo. The
 * constructor copies each argument into a field. prepareRequest maps every field onto a JSON key
 * in phase 0. processResponseData converts the whole response body into OrderInfo and reports
 * success even when the body is missing.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class BuildOrderTask extends CouponHttpBaseTask {
	
	private String mObjectId;

	private String mType;
	private String mMoney;

	private String mvipCommUser;

	private String mNextBelong;

	private String mCollege;

	private String mIdentity;
	
	private String mQuotaId;
	
	private String mStatue;

	private String mPrivce;
	private String mQuotaSum;
	private String muserId;
	private String mStatue3;
	private String mtransactionNumber;

	/**
	 * All parameters are Strings and identified only by position, so swapping two at a call site
	 * still compiles; their order must match the assignments below.
	 */
	public BuildOrderTask(String objectId, String type, String money,
			String vipCommUser, String nextBelong, String college,
			String identity, String quotaId, String status,String privce,String quotaSum,String userId,String statue3,String orderNum) {
		super(TaskType.BUILDORDER_TASK);
		mObjectId = objectId;
		mType = type;
		mMoney = money;
		mvipCommUser = vipCommUser;
		mNextBelong = nextBelong;
		mCollege = college;
		mIdentity = identity;
		mQuotaId = quotaId;
		mStatue = status;
		mPrivce = privce;
		mQuotaSum = quotaSum;
		muserId = userId;
		mStatue3 = statue3;
		mtransactionNumber = orderNum;
		
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		JSONObject respJson = response.getBody();
		OrderInfo info = null;

		if (respJson != null) {
			// The body is re-serialized and parsed so that its top-level keys bind straight onto
			// OrderInfo; unlike the list tasks, there is no wrapper key here.
			info = JSON.parseObject(respJson.toString(), OrderInfo.class);

		}

		// A missing body still yields SUCCESS, with a null info.
		notifyTaskCompleted(TaskResultCode.SUCCESS, info);


	}
	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.BUILDORDER_REQUEST);
			JSONObject json = new JSONObject();
			json.put("objectId", mObjectId);
			json.put("type", mType);
			json.put("money", mMoney);
			json.put("vipCommUser", mvipCommUser);
			json.put("nextBelong", mNextBelong);
			json.put("college", mCollege);
			json.put("identity", mIdentity);
			json.put("quotaId", mQuotaId);
			json.put("status", mStatue);
			json.put("privce", mPrivce);
			json.put("quotaSum", mQuotaSum);
			// The user id is sent as trUserId and mStatue3 as status3, so JSON keys and field
			// names do not all match.
			json.put("trUserId", muserId);
			json.put("status3", mStatue3);
			json.put("transactionNumber",mtransactionNumber);
			request.setData(json.toString());
			request.setApiNo(ApiNo.BUILDORDER);
			addRequest(request);
		}

	}

}
