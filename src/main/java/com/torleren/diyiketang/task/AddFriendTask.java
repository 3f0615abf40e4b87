/*
 * Asks the server to add one user as a friend by sending that user's id under the ADDFRIEND API
 * code. The request is built in the first phase, and completion is reported as SUCCESS with no
 * data, without reading the response body.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * @Description 添加好友
 */
public class AddFriendTask extends CouponHttpBaseTask {

    private String mUserId;

    public AddFriendTask(String userId) {
        mUserId = userId;
    }

    @Override
    protected void prepareRequest() {

        super.prepareRequest();

        // Only phase 0 adds a request. The superclass preparation above runs first in every phase.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            request.setApiNo(ApiNo.ADDFRIEND);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("userId", mUserId);
            request.setData(jsonObj.toString());

            addRequest(request);
        }
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // The body is never inspected, so any response that reaches this method counts as SUCCESS.
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }
}
