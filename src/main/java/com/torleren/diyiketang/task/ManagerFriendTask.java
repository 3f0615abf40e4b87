/*
 * Sends userId and type under ApiNo.MANAGEFRIEND in phase 0 and reports SUCCESS with no payload.
 * The type string is passed unchanged, and this class does not check its value.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 添加/删除   关注和粉丝
 */
public class ManagerFriendTask extends CouponHttpBaseTask {
    private String mUserId;
    private String mType;

    public ManagerFriendTask(String userId, String type) {
        mUserId = userId;
        mType = type;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // The response body is not read.
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            request.setApiNo(ApiNo.MANAGEFRIEND);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", mUserId);
            jsonObject.put("type", mType);
            request.setData(jsonObject.toString());
            addRequest(request);
        }
    }
}
