/*
 * Removes a friend by sending one request with the user id under "userId" under the DELETEFRIENDS
 * api number. The response body is passed back unparsed as a success result.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class DeleteFriendsTask extends CouponHttpBaseTask {
    /**
     * Id of the user to remove, stored as passed and sent under "userId".
     */
    private String muserId;
    public DeleteFriendsTask(String userid){
        this.muserId = userid;
    }
    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // The caller receives the whole body object rather than any single parsed field.
        JSONObject respJson = response.getBody();
        notifyTaskCompleted(TaskResultCode.SUCCESS,respJson);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        // Only phase 0 builds and queues the request.
        if(mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("userId",muserId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.DELETEFRIENDS);
            addRequest(request);
        }
    }
}
