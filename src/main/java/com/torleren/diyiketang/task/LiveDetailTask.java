/*
 * Fetches one live room's details by id. Phase 0 queues a request whose JSON carries the vid under
 * the key id. The response's liveDetail field is parsed into an EatShowUserInfo, which is reported
 * with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 直播间
 */
public class LiveDetailTask extends CouponHttpBaseTask {
    private String mvId;

    public LiveDetailTask(String vid) {
        this.mvId = vid;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject respJson = response.getBody();
        // Stays null when the body is null, yet the code is still SUCCESS, so callers must check
        // the payload rather than the code.
        EatShowUserInfo info = null;
        if (respJson != null) {
            info = JSON.parseObject(respJson.getString("liveDetail"), EatShowUserInfo.class);
        }
        notifyTaskCompleted(TaskResultCode.SUCCESS, info);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            // The key here is id, not the vid key that the other live tasks send.
            json.put("id", mvId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.LIVEDETAIL);
            addRequest(request);
        }
    }


}
