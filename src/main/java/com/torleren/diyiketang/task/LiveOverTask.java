/*
 * Ends a live stream. Phase 0 sends the vid under ApiNo.LIVEOVER. The whole response body, not a
 * nested field, is then parsed into an EatShowUserInfo and reported with SUCCESS.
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
 * 直播结束
 */
public class LiveOverTask extends CouponHttpBaseTask {

    private String mType;
    private String mVideoId;

    public LiveOverTask(String vid) {
        this.mVideoId = vid;
    }


    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();
        EatShowUserInfo stopinfo = null;
        if (json != null) {
            // Converts the full body back to text and maps it. A null body leaves stopinfo null
            // while the code stays SUCCESS.
            stopinfo = JSON.parseObject(json.toString(), EatShowUserInfo.class);
        }
        notifyTaskCompleted(TaskResultCode.SUCCESS, stopinfo);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            // The id given to the constructor is sent under the key vid.
            json.put("vid", mVideoId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.LIVEOVER);
            addRequest(request);
        }
    }




}
