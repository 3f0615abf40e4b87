/*
 * Fetches a CoverInfo record. Phase 0 queues a request under ApiNo.LOADINGURL whose data is an
 * empty JSON object. The response's data field is parsed into CoverInfo and reported with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.CoverInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 启动页广告
 */
public class LoadingAdUrlTask extends CouponHttpBaseTask {

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject respJson = response.getBody();
        // Stays null when the body is absent; the code is SUCCESS either way.
        CoverInfo info = null;
        if (respJson != null) {
            info = JSON.parseObject(respJson.getString("data"), CoverInfo.class);
        }
        notifyTaskCompleted(TaskResultCode.SUCCESS, info);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            // No parameters are needed, so the empty object serializes to {}.
            JSONObject json = new JSONObject();
            request.setData(json.toString());
            request.setApiNo(ApiNo.LOADINGURL);
            addRequest(request);
        }
    }
}
