/*
 * Sends a gameId to the ApiNo.ISDEEDSCHOOL endpoint in phase 0 and returns the raw reply body with
 * SUCCESS, so the caller reads the answer from its fields.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class IsNeedSchoolTask extends CouponHttpBaseTask {

    private String mGameId;

    public IsNeedSchoolTask(String gameid) {
        super(TaskType.ISNEEDSCHOOL_TASK);
        // The id is kept as given and sent under the gameId key.
        mGameId = gameid;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.ISNEEDSCHOOL_REQUEST);
            JSONObject json = new JSONObject();
            // The gameId is the only field in the request body.
            json.put("gameId", mGameId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.ISDEEDSCHOOL);
            addRequest(request);
        }
    }
}
