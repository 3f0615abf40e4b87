/*
 * Requests the gold coin balance with no request data and returns the "coinBalance" field of the
 * reply as a string with SUCCESS. It has no fields or constructor of its own, so every instance
 * sends the same request.
 */
package com.torleren.diyiketang.task;

import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 获取金币余额
 *
 */
public class GetGoldCoinTask extends CouponHttpBaseTask {
    @Override
    protected void processResponseData(CouponHttpResponse response) 
    {
        // The value is returned as a string, unparsed.
        String coinBalance = response.getBody().getString("coinBalance");
        notifyTaskCompleted(TaskResultCode.SUCCESS,coinBalance);
    }

    @Override
    protected void prepareRequest() 
    {
        super.prepareRequest();
        if(mPhase == 0)
        {
                CouponHttpRequest request = new CouponHttpRequest();
                request.setApiNo(ApiNo.GOLD_COIN_BALANCE);
                addRequest(request);
        }
    }
}
