/*
 * Requests one page of mall data by size and pageNo under ApiNo.MALLLIST. It hands back the
 * response's data object as raw JSON, without mapping it to a class, and uses 0 as the result
 * code.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

public class MallListTask extends CouponHttpBaseTask {
    /**
     * Key of the object that is passed to the caller unchanged.
     */
    private static final String SELLERLIST = "data";
    private int mSize;
    private int mPageNo;

    public MallListTask(int size, int pageNo) {
        this.mSize = size;
        this.mPageNo = pageNo;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject respJson = response.getBody();
        // Stays null when the body is missing. Unlike the other list tasks, no next-page number is
        // worked out here; 0 is reported in every case.
        JSONObject jsonString = null;
        if (respJson != null) {
            jsonString = respJson.getJSONObject(SELLERLIST);
        }
        notifyTaskCompleted(0, jsonString);
    }


    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            request.setData(json.toString());
            request.setApiNo(ApiNo.MALLLIST);
            addRequest(request);
        }
    }


}
