/*
 * Saves the user's profile. The constructor stores nine values. prepareRequest maps them onto
 * server key names in one JSON request for the UPDATEUSERINFO API, queued only while mPhase is 0.
 * processResponseData ignores the reply and reports SUCCESS with a null payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class UpdateUserInfoTask extends CouponHttpBaseTask {

	private String mSchool;

	private String mGrade;

	private String mRealNmae;

	/**
	 * A boolean, so the request carries JSON true or false for sex. WanshanziliaoTask sends a
	 * string for the same key.
	 */
	private boolean mSex;

	private String mNickName;

	private String mUserSign;
	private String mKemu;
	private String mArea;
	private String mCla;

	/**
	 * The last eight parameters follow the school parameter in a fixed order, and six of them are
	 * Strings, so two swapped arguments still compile. Callers must match this exact order.
	 */
	public UpdateUserInfoTask(String school, String grade, String real,
			boolean sex, String nickName, String userSign,String kemu,String area,String cla) {

		mSchool = school;
		mGrade = grade;
		mRealNmae = real;
		mSex = sex;
		mNickName = nickName;
		mUserSign = userSign;
		mKemu = kemu;
		mArea = area;
		mCla = cla;
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {

			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.UPDATEUSERINFO);

			// 请求数据
			JSONObject jsonObject = new JSONObject();

			// The local names differ from the server keys: school goes out as schoolName, grade as
			// belongGrade, real as trueName and kemu as subject. Area and cla keep their names.
			jsonObject.put("schoolName", mSchool);
			jsonObject.put("belongGrade", mGrade);
			jsonObject.put("trueName", mRealNmae);
			jsonObject.put("sex", mSex);
			jsonObject.put("nickName", mNickName);
			jsonObject.put("userSign", mUserSign);
			jsonObject.put("subject", mKemu);
			jsonObject.put("area", mArea);
			jsonObject.put("cla", mCla);
		
			request.setData(jsonObject.toString());
			addRequest(request);

		}

	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		notifyTaskCompleted(TaskResultCode.SUCCESS, null);

	}

}
