/*
 * Sends a flower count for a user id and passes the raw reply body back with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class GiveFlowerTask extends CouponHttpBaseTask {

    private String mUserId;
    private int mFlowerCount;

    public GiveFlowerTask(String userid, int flowerCount) {
        mUserId = userid;
        mFlowerCount = flowerCount;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        // The request is built and queued every time prepareRequest runs, with no check on mPhase
        // and no RequestType given.
        CouponHttpRequest couponHttpRequest = new CouponHttpRequest();
        JSONObject json = new JSONObject();
        json.put("flowerCount", mFlowerCount);
        json.put("userId", mUserId);
        // The API number is a literal string rather than an ApiNo constant.
        couponHttpRequest.setApiNo("800024");
        couponHttpRequest.setData(json.toString());
        addRequest(couponHttpRequest);
    }
}
