/*
 * Sends one delete request carrying a diary id and hands the raw response body back as a success.
 * The id given to the constructor is placed under the JSON key "dairyId" when the request is built
 * in phase 0.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class DeleteDiaryTask extends CouponHttpBaseTask {
    /**
     * Holds the diary id despite its name; it is the value sent under "dairyId".
     */
    private String muserId;

    public DeleteDiaryTask(String dairyId){
        this.muserId = dairyId;
    }
    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // The body is passed through whole with a SUCCESS code; no field of it is inspected here.
        JSONObject respJson = response.getBody();
        notifyTaskCompleted(TaskResultCode.SUCCESS,respJson);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        // The request is queued only when mPhase is 0, so other phases add nothing.
        if(mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("dairyId",muserId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.DELETEDIARY);
            addRequest(request);
        }
    }
}
