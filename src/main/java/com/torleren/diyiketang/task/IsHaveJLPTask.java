/*
 * Queries ApiNo.ISHAVEJILUPIAN with an empty JSON body in phase 0 and passes the raw reply body to
 * the listener with SUCCESS, so the caller reads whatever fields it needs.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class IsHaveJLPTask extends CouponHttpBaseTask {

    public IsHaveJLPTask() {
        super(TaskType.ISHAVEJLP_TASK);
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // The body is passed on without parsing, and it may be null if the reply had none.
        notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.ISHAVEJLP_REQUEST);
            JSONObject json = new JSONObject();
            // The empty object still produces {} as the request data.
            request.setData(json.toString());
            request.setApiNo(ApiNo.ISHAVEJILUPIAN);
            addRequest(request);
        }
    }
}
