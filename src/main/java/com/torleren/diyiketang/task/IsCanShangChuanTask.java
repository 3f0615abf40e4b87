/*
 * Sends an empty JSON body to ApiNo.ISCANSHANGCHUAN in phase 0 and reports SUCCESS with no data.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class IsCanShangChuanTask extends CouponHttpBaseTask {

    public IsCanShangChuanTask() {
        super(TaskType.ISCANSHANGCHUAN_TASK);
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // The reply body is ignored, so reaching this method is the only signal passed on.
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.ISCANSHANGCHUAN_REQUEST);
            JSONObject json = new JSONObject();
            // The empty object still produces {} as the request data.
            request.setData(json.toString());
            request.setApiNo(ApiNo.ISCANSHANGCHUAN);
            addRequest(request);
        }
    }
}
