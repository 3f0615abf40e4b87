/*
 * Asks the server to act on one id. prepareRequest puts the id stored by the constructor into a
 * JSON body under RequestType.STOP_LIVE_NEW and ApiNo.STOPLIVENEW. processResponseData maps the
 * reply body onto an EatShowUserInfo, logs the raw body and reports the result with
 * TaskResultCode.SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;
import com.torleren.diyiketang.util.LogUtils;

public class StopLiveTaskNew extends CouponHttpBaseTask {
    private String mId;
    public StopLiveTaskNew(String id) {
        mId = id ;
    }


    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject jsonObject = response.getBody();
        // The body must be non-null here, since toString is called on it; the whole body, not a
        // nested field, is mapped.
        EatShowUserInfo info = JSONObject.parseObject(jsonObject.toString(), EatShowUserInfo.class);
        LogUtils.d("fff",jsonObject.toString());
        notifyTaskCompleted(TaskResultCode.SUCCESS, info);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        // Only phase 0 adds the request, so the id goes out once; super.prepareRequest runs first
        // on every call.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.STOP_LIVE_NEW);

            JSONObject jsonData = new JSONObject();
            jsonData.put("id", mId);

            request.setData(jsonData.toString());
            request.setApiNo(ApiNo.STOPLIVENEW);
            addRequest(request);
        }

    }
}
