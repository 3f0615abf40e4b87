/*
 * Resets a password using a phone number, the new password and a verification code, sent as one
 * JSON object under FORGET_PSW in phase 0. The key names are held in constants. The response is
 * not read, and the task completes with SUCCESS and no data.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class ForgetPswTask extends CouponHttpBaseTask { 

	/**
	 * These constants fix the key names the server receives; the values themselves are not checked
	 * or changed.
	 */
	private static final String PHONE= "phoneNum";
	private static final String PWD= "pwd";
	private static final String VFCODE = "vfCode";
	private String mPhone;
	private String mPwd;
	private String mCode;
	
    public ForgetPswTask(String phone, String pwd,String code)
    {
        super(TaskType.FORGET_PSW_TASK);
        mPhone = phone;
        mPwd = pwd;
        mCode = code;
        
    }
    
    @Override
    protected void processResponseData(CouponHttpResponse response) 
    {
        // Any response reaching here reports success, and no body field is extracted.
        notifyTaskCompleted(TaskResultCode.SUCCESS,null);
    }

    @Override
    protected void prepareRequest() 
    {
        super.prepareRequest();
        
        if(mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.FORGET_PSW_REQUEST);
            JSONObject json = new JSONObject();
            json.put(PHONE, mPhone);
            json.put(PWD, mPwd);
            json.put(VFCODE, mCode);
            request.setData(json.toString());
            request.setApiNo(ApiNo.FORGET_PSW);
            addRequest(request);
        }
    }

}
