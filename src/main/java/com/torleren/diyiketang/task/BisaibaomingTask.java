/*
 * Submits a contest sign-up. The constructor captures the game id, phone, verification code,
 * profile fields and a needCode value. prepareRequest sends all of them as one JSON object in
 * phase 0. processResponseData hands the unparsed response body back as a success.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class BisaibaomingTask extends CouponHttpBaseTask {
	

	private String mPhone; //手机号
	private boolean mSex;
	private String mNick;  //昵称
	private String mAge; //年龄
	private String mSchool; 

	private String userSign;//个性签名
	private String userLogo;//用户头像
	
	private int needCode;
	private String vfCode;//验证码
	
	private String mGameId; //比赛ID
	

	
	/**
	 * Argument order differs from field order: code becomes vfCode, and need is later sent as
	 * needVerifyCode.
	 */
	public BisaibaomingTask(String gameId,String phoneNum,String code,String nickname,boolean sex,String age,String sign,String headLogo,int need,String school) {
		super(TaskType.BISAIBAOMING_TASK);
		mGameId = gameId;
		mPhone = phoneNum;
		vfCode = code;
		mNick = nickname;
		mSex = sex;
		mAge = age;
		userSign = sign;
		userLogo = headLogo;
		needCode = need;
		mSchool = school;

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.BISAIBAOMING_REQUEST);
			JSONObject json = new JSONObject();
			json.put("phoneNum",mPhone);
            // The sex flag is serialized as a JSON boolean.
            json.put("sex",mSex);
			json.put("vfCode", vfCode);
			json.put("nickName",mNick);
			json.put("age",mAge);

			json.put("userSign",userSign);
			json.put("userLogo",userLogo);
			json.put("gameId",mGameId);
		    // needCode goes out as an int under a different key; the task itself never compares it
		    // with vfCode.
		    json.put("needVerifyCode", needCode);
			json.put("school", mSchool);
			// Uses toJSONString where the other tasks call toString; for fastjson's JSONObject
			// both produce the same JSON text.
			request.setData(json.toJSONString());
			request.setApiNo(ApiNo.BISAIBAOMING);
			addRequest(request);
		}

	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		// The body JSONObject is passed as it is, with no field extraction.
		notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());

	}

}
