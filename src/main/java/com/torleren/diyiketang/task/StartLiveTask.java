/*
 * Sends a full set of stream settings to the STARTLIVE API and reports success without result
 * data. The constructor copies its thirteen arguments into fields, and prepareRequest puts each
 * one into a JSON object in phase 0.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 
 *开始直播
 */
public class StartLiveTask extends CouponHttpBaseTask{

	private String mVid;
	private String mZhiBoId;
	private String mLiveCover;
	private String mliveTitle;
	private int isOpen;
	private int liveType;
	private String fee;
	private String pwd;
	private int isLive;
	private String mliveTime;
	private String mliveCate;
	private String mliveContent;
	private String mApple;

	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}
	/**
	 * Argument names differ from JSON keys: zhiboid goes out as "id", open as "isOpen", type as
	 * "liveType", price as "fee", psw as "pwd" and xubo as "isLive".
	 */
	public StartLiveTask(String vid, String zhiboid, String liveCover,
                         String liveTitle, int open, int type, String price, String psw,
                         int xubo, String liveTime, String liveCate, String liveContent,
                         String apple) {
		mVid = vid;
		mZhiBoId=zhiboid;
		mLiveCover=liveCover;
		mliveTitle=liveTitle;
		isOpen=open;
		liveType=type;
		fee=price;
		pwd=psw;
		isLive=xubo;
		mliveTime = liveTime;
		mliveCate = liveCate;
		mliveContent = liveContent;
		mApple = apple;

	}
	
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		if (mPhase == 0) {
			CouponHttpRequest req = new CouponHttpRequest();
			
			JSONObject json = new JSONObject();
			json.put("vid", mVid);
			json.put("id", mZhiBoId);
			json.put("liveCover", mLiveCover);
			json.put("liveTitle", mliveTitle);
			json.put("isOpen", isOpen);
			json.put("liveType", liveType);
			// Each field is put even when null; fastjson's default serialization leaves out keys
			// whose value is null, so null strings send no key at all.
			json.put("fee", fee);
			json.put("pwd", pwd);
			json.put("isLive", isLive);
			json.put("liveTime", mliveTime);
			json.put("liveCate", mliveCate);
			json.put("liveContent", mliveContent);
			json.put("apple", mApple);
			req.setData(json.toString());
			req.setApiNo(ApiNo.STARTLIVE);
			
			addRequest(req);
		}
	}
}
