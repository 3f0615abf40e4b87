/*
 * Asks the ApiNo.GETUSERDETAIL endpoint for user details with an empty JSON body. The whole reply
 * is reported as an EatShowUserInfo, or as null when there is no body.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class GetUserDetailTask extends CouponHttpBaseTask {

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();
        EatShowUserInfo userInfo = null;
        if (json != null) {
            userInfo = JSON.parseObject(json.toString(),
                    EatShowUserInfo.class);
        }
        // SUCCESS is reported even when userInfo is null, so callers have to check the object
        // themselves.
        notifyTaskCompleted(TaskResultCode.SUCCESS, userInfo);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {

            CouponHttpRequest request = new CouponHttpRequest();
            // The empty object is still set as data, so the request carries the text {} rather
            // than no body.
            JSONObject jsonData = new JSONObject();
            request.setData(jsonData.toString());
            request.setApiNo(ApiNo.GETUSERDETAIL);
            addRequest(request);
        }
    }
}
