/*
 * Registers a new account. The constructor stores the phone number, password, verification code,
 * nickname, sex and three profile strings. prepareRequest sends them as one JSON body under
 * REGISTER in phase 0. processResponseData maps the whole reply body onto EatShowUserInfo. The
 * result code is always SUCCESS, and the payload is null when the body is missing.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * @ClassName: RegisterTask
 * @Description: 注册
 */
public class RegisterTask extends CouponHttpBaseTask{

	private String mPhone;
	private String mPwd;
	private String mPwdAgain;
	private String mCode;
	private String mNickName;
	private boolean mSex;
	/**
	 * These are the request keys for the first five fields; the last three use literal keys inside
	 * prepareRequest.
	 */
	private static final String PHONE ="phoneNum";
	private static final String PWD =	"pwd";
	private static final String VFCODE=	"vfCode";
	private static final String NICKNAME=	"nickName";
	private static final String SEX=	"sex";
	private	String mSystem;//用户类型
	private	String mAreaName;//用户头像
	private	String mChannel;//学校名称
	/**
	 * Argument order matters: system, areaName and generalizeChannel become userType, userLogo and
	 * schoolName in the request.
	 */
	public RegisterTask(String phone, String pwd,
			String code, String nickname, boolean sex,String system,String areaName,String generalizeChannel) {
		super(TaskType.REGISTER_TASK);
		
		mPhone = phone;
		mPwd = pwd;
		mCode = code;
		mNickName = nickname;
		mSex = sex;
		mSystem = system;
		mAreaName = areaName;
		mChannel = generalizeChannel;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject dataJson = response.getBody();
		EatShowUserInfo info = null;
		if(dataJson != null){
			// The entire body, not a nested data object, is turned back into text and mapped onto
			// EatShowUserInfo.
			info = JSON.parseObject(dataJson.toString(), EatShowUserInfo.class);
		}
		notifyTaskCompleted(TaskResultCode.SUCCESS, info);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.REGISTER_REQUEST);
			JSONObject json = new JSONObject();
			json.put(PHONE, mPhone);
			json.put(PWD, mPwd);
			json.put(VFCODE, mCode);
			json.put(NICKNAME, mNickName);
			// The sex flag is sent as a JSON boolean, not as a number or string.
			json.put(SEX, mSex);
			json.put("userType", mSystem);
			json.put("userLogo", mAreaName);
			json.put("schoolName", mChannel);
			request.setData(json.toString());
			request.setApiNo(ApiNo.REGISTER);
			addRequest(request);
		}
	}
}
