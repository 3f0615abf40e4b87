/*
 * Asks for a flower balance, optionally for one user, and returns the "flower" field of the reply
 * as a string with SUCCESS. When ViewUtil.isNull accepts the user id, the request goes out as an
 * empty JSON object with no "userId" key.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;
import com.torleren.diyiketang.util.ViewUtil;

/**
 * 获取花余额
 *
 */
public class GetFlowerBalanceTask extends CouponHttpBaseTask {
    /**
     * Optional target user; it is left out of the request whenever ViewUtil.isNull returns true
     * for it.
     */
    private String mUserId;
    
    public GetFlowerBalanceTask(String userId){
        mUserId = userId;
    }
    
    @Override
    protected void processResponseData(CouponHttpResponse response) 
    {
        // The balance stays a string, and any numeric conversion is left to the receiver.
        String coinBalance = response.getBody().getString("flower");
        notifyTaskCompleted(TaskResultCode.SUCCESS,coinBalance);
    }

    @Override
    protected void prepareRequest() 
    {
        super.prepareRequest();
        if(mPhase == 0)
        {
                CouponHttpRequest request = new CouponHttpRequest();
                request.setApiNo(ApiNo.FLOWERS_BALANCE);
                JSONObject jsonObject = new JSONObject();
                // Only adds the key when a user id is present, so the same task serves both the
                // named-user and no-user cases.
                if (!ViewUtil.isNull(mUserId)) {
                    jsonObject.put("userId", mUserId);
                }
                request.setData(jsonObject.toString());
                addRequest(request);
        }
    }
}
