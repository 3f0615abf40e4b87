/*
 * Sends a quotaId to the ApiNo.HUIGOUERQI endpoint in phase 0 and hands the raw reply body back
 * with SUCCESS, leaving its fields for the caller to read.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class HuiGouErQiTask extends CouponHttpBaseTask {

    private String mQuotaId;

    /**
     * No TaskType reaches the base class through this constructor.
     */
    public HuiGouErQiTask(String quotaId) {
        mQuotaId = quotaId;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            // The quotaId is the only field in the request body.
            json.put("quotaId", mQuotaId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.HUIGOUERQI);
            addRequest(request);
        }
    }
}
