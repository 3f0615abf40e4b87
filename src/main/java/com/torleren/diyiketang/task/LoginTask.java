/*
 * Logs in with a phone number and password. The constructor tags the task as LOGIN_TASK.
 * prepareRequest queues one LOGIN_REQUEST carrying phoneNum and pwd in phase 0.
 * processResponseData maps the entire body to EatShowUserInfo and reports it with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class LoginTask extends CouponHttpBaseTask {
    private String mLoginName;
    private String mLoginPwd;
    private String mAreaName;
    private String mChannel;

    /**
     * loginName is sent as phoneNum, so callers pass the phone number here.
     */
    public LoginTask(String loginName, String loginPwd) {
        super(TaskType.LOGIN_TASK);

        mLoginName = loginName;
        mLoginPwd = loginPwd;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();
        EatShowUserInfo userInfo = null;
        if (json != null) {
            // The whole body maps to the user record, not a nested field. A null body yields a
            // null user that is still reported with SUCCESS.
            userInfo = JSON.parseObject(json.toString(), EatShowUserInfo.class);
        }
        notifyTaskCompleted(TaskResultCode.SUCCESS, userInfo);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if(mPhase == 0) {
            // Built with an explicit request type, where most tasks here use the no-argument
            // constructor.
            CouponHttpRequest loginRequset = new CouponHttpRequest(RequestType.LOGIN_REQUEST);
            JSONObject jsonData = new JSONObject();
            jsonData.put("phoneNum", mLoginName);
            jsonData.put("pwd", mLoginPwd);
            loginRequset.setData(jsonData.toString());
            loginRequset.setApiNo(ApiNo.LOGIN);
            addRequest(loginRequset);
        }
    }

}
