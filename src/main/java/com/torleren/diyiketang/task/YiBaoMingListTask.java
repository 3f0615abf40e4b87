/*
 * Lists the sign-ups for one activity. prepareRequest sends the activity id in a single JSON
 * request, queued while mPhase is 0. processResponseData parses the top-level "list" array of the
 * reply into OrderInfo items and reports them with 0 as the first argument.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class YiBaoMingListTask extends CouponHttpBaseTask {
    private String mActivityId;

    public YiBaoMingListTask(String activityId) {
        super(TaskType.YICANJIALIST_TASK);
        mActivityId = activityId;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();
        List<OrderInfo> list = new ArrayList<OrderInfo>();
        // Only a missing body falls back to the empty list. A body without a "list" key passes
        // null text to parseArray.
        if (json != null) {
            list = JSON.parseArray(json.getString("list"), OrderInfo.class);
        }

        // The list is unpaged, so the first argument is a fixed 0 rather than a next page.
        notifyTaskCompleted(0, list);
    }
 
    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.YICANJIALIST_REQUEST);
            JSONObject json = new JSONObject();
            json.put("activityId", mActivityId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.YICANJIALIST);
            addRequest(request);
        }
    }
}
