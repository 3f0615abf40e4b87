/*
 * Requests the school list with an empty JSON object as its data. It turns the body's list field
 * into SchoolInfo objects and reports them with result code 0.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.SchoolInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求学校列表
 *
 */
public class SchoolListTask extends CouponHttpBaseTask {


    public SchoolListTask() {
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject respJson;
        respJson = response.getBody();
        List<SchoolInfo> list = new ArrayList<>();
        // With a null body the list stays the empty ArrayList created above, so listeners get an
        // empty list instead of null.
        if (respJson != null) {
            list = JSON.parseArray(respJson.getString("list"),SchoolInfo.class);
        }
        notifyTaskCompleted(0, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            // No fields are added, so the request data is the text {}.
            JSONObject json = new JSONObject();

            request.setData(json.toString());
            request.setApiNo(ApiNo.SCHOOLLIST);
            addRequest(request);
        }
    }

}
