/*
 * Fetches order entries for a given id under ApiNo.MY_ORDER_NEW in phase 0. It parses the body's
 * list field into NewOrderInfo.ListBean items and reports them with code 0.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.NewOrderInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.List;

public class MyOrderTask extends CouponHttpBaseTask {
    private String mPage;

    /**
     * The pageNo argument is sent under the key quotaId, not pageNo.
     */
    public MyOrderTask(String pageNo) {
        mPage = pageNo;
    }


    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // Reads list from the top level of the body rather than from a nested paged object. No
        // next page is worked out, so 0 is always reported.
        List<NewOrderInfo.ListBean> list = JSON.parseArray(response.getBody().getString("list"), NewOrderInfo.ListBean.class);
        notifyTaskCompleted(0, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("quotaId", mPage);
            request.setData(json.toString());
            request.setApiNo(ApiNo.MY_ORDER_NEW);
            addRequest(request);
        }

    }

}
