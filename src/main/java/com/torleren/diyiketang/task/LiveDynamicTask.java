/*
 * Fetches interaction messages for one live stream. In phase 0 it sends vid, nowTime and size,
 * exactly as given, under ApiNo.LIVEDYNAMIC. The response's liveDetail field is then parsed into
 * LiveParentInfo and reported with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.LiveParentInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 互动消息
 */
public class LiveDynamicTask extends CouponHttpBaseTask {
    private String mVid;
    /**
     * Time and size are kept as strings and passed through as given; this class does no parsing or
     * range checking on them.
     */
    private String mNowTime;
    private String mSize;

    public LiveDynamicTask(String vid, String nowTime, String size) {
        mVid = vid;
        mNowTime = nowTime;
        mSize = size;
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("vid", mVid);
            json.put("nowTime", mNowTime);
            json.put("size", mSize);
            request.setData(json.toString());
            request.setApiNo(ApiNo.LIVEDYNAMIC);
            addRequest(request);
        }
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject respJson = response.getBody();
        // Stays null when the body is null; SUCCESS is reported either way.
        LiveParentInfo info = null;
        if (respJson != null) {
            // Reads the same liveDetail key as LiveDetailTask but maps it to LiveParentInfo
            // instead of EatShowUserInfo.
            info = JSON.parseObject(respJson.getString("liveDetail"), LiveParentInfo.class);
        }
        notifyTaskCompleted(TaskResultCode.SUCCESS, info);
    }
}
