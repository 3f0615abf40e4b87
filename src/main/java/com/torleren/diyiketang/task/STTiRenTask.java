/*
 * Sends a clubId and userId pair to the ApiNo.STTIREN endpoint in a single phase-0 request. Once
 * processResponseData runs, it reports TaskResultCode.SUCCESS without reading anything from the
 * response.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 圈子成员踢人的时候
 */
public class STTiRenTask extends CouponHttpBaseTask {

    private String mclubId;
    private String muserId;
    public STTiRenTask(String clubId,String userId) {
        mclubId=clubId;
        muserId=userId;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // The body is ignored and the payload is null, so listeners learn only that the call
        // completed.
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if(mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("clubId", mclubId);
            json.put("userId", muserId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.STTIREN);
            addRequest(request);
        }

    }

}
