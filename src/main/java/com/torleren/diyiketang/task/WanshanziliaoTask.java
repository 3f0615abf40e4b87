/*
 * Completes the user's profile at first setup. The constructor stores school, identity type,
 * grade, subject, real name, sex, nickname and signature. prepareRequest sends them as one JSON
 * body for the WANSHANZILIAO API while mPhase is 0. processResponseData ignores the reply and
 * reports SUCCESS with a null payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class WanshanziliaoTask extends CouponHttpBaseTask {

	private String mSchool;

	private String mGrade;

	private String mRealNmae;

	/**
	 * Sex is a String here, so the request carries whatever text the caller passes, not a JSON
	 * boolean.
	 */
	private String mSex;

	private String mNickName;

	private String mUserSign;

	private String mClassName;
	private String mShenfen;
	private String mKemu;

	/**
	 * All eight parameters are Strings, so a swapped pair still compiles. The order is school,
	 * shenfen, grade, kemu, real, sex, nickName, userSign, and it differs from the order of the
	 * keys in the request.
	 */
	public WanshanziliaoTask(String school, String shenfen, String grade,
			String kemu, String real, String sex, String nickName,
			String userSign) {

		mSchool = school;
		mGrade = grade;
		mRealNmae = real;
		mSex = sex;
		mNickName = nickName;
		mUserSign = userSign;
		mShenfen = shenfen;
		mKemu = kemu;
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {

			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.WANSHANZILIAO);

			// 请求数据
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("schoolName", mSchool);
			// The constructor's shenfen argument is sent under userType, and kemu is sent under
			// subject.
			jsonObject.put("userType", mShenfen);
			jsonObject.put("belongGrade", mGrade);
			jsonObject.put("subject", mKemu);
			jsonObject.put("trueName", mRealNmae);
			jsonObject.put("sex", mSex);
			jsonObject.put("nickName", mNickName);
			jsonObject.put("userSign", mUserSign);

			request.setData(jsonObject.toString());
			addRequest(request);

		}

	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		notifyTaskCompleted(TaskResultCode.SUCCESS, null);

	}

}
