/*
 * Sends an openId to ApiNo.ISHAVEOPENID in phase 0 and returns the raw reply body with SUCCESS,
 * leaving the caller to read the answer from its fields.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class IsHaveOpenIDTask extends CouponHttpBaseTask {

    private String mOpenId;

    public IsHaveOpenIDTask(String openId) {
        super(TaskType.ISHANVEOPENID_TASK);
        // The openId is kept and only sent once prepareRequest reaches phase 0.
        mOpenId = openId;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.ISHANVEOPENID_REQUEST);
            JSONObject json = new JSONObject();
            // The openId is the only field in the request body.
            json.put("openId", mOpenId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.ISHAVEOPENID);
            addRequest(request);
        }
    }
}
