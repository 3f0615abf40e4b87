/*
 * Logs out. The task is tagged LOGOUT_TASK and queues one LOGOUT_REQUEST with no data in phase 0.
 * Once a response arrives, it reports SUCCESS with a null payload.
 */
package com.torleren.diyiketang.task;

import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class LogoutTask extends CouponHttpBaseTask {

    public LogoutTask() {
        super(TaskType.LOGOUT_TASK);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if(mPhase == 0) {
            // No setData call is made, so the request carries only its type and ApiNo.
            CouponHttpRequest request = new CouponHttpRequest(RequestType.LOGOUT_REQUEST);
            request.setApiNo(ApiNo.LOGOUT);
            addRequest(request);
        }
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

}
