/*
 * Sends one request under ZHIBO_DELETE with the JSON {"id": id}. Once a response is processed it
 * reports SUCCESS with a null payload, and the response body is never read.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class DeleteZhiboTask extends CouponHttpBaseTask {

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    /**
     * Id sent under the plain key "id".
     */
    private String vid;

    public DeleteZhiboTask(String id) {
        this.vid = id;
    }
    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        // The request is built only when mPhase is 0.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            request.setApiNo(ApiNo.ZHIBO_DELETE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", vid);
            request.setData(jsonObject.toString());
            addRequest(request);
        }
    }
}
