/*
 * Deletes one question by id. The id is posted as {"questionId": id} under DELETE_TIMU, and
 * completion reports SUCCESS with no payload, so callers get no data back from the response.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class DeleteTiMuTask extends CouponHttpBaseTask {

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // The response body is ignored; reaching this method is treated as success.
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    /**
     * Question id from the constructor, sent under "questionId".
     */
    private String vid;

    public DeleteTiMuTask(String questionId) {
        this.vid = questionId;
    }
    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        // Only phase 0 queues the request.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            request.setApiNo(ApiNo.DELETE_TIMU);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionId", vid);
            request.setData(jsonObject.toString());
            addRequest(request);
        }
    }
}
