/*
 * Sends one clubId under ApiNo.TUICHUSHETUAN using CouponHttpRequest's no-argument constructor,
 * and hands the raw reply body back with TaskResultCode.SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 退出社团
 */
public class TuiChuSheTuanTask extends CouponHttpBaseTask {


    private String mClubId;
    /**
     * No task type is passed, so the no-argument base constructor is used.
     */
    public TuiChuSheTuanTask(String clubId) {
        mClubId = clubId;
    }



    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        // Only phase 0 adds the request, after super.prepareRequest has run.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            request.setApiNo(ApiNo.TUICHUSHETUAN);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clubId", mClubId);
            request.setData(jsonObject.toString());
            addRequest(request);
        }
    }


    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());
    }
}
