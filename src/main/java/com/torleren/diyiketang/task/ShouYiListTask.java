/*
 * Requests one page of records by size and page number and returns them parsed as a single
 * JinbiOrderParentInfo. The request goes out under a literal API number rather than an ApiNo
 * constant, and the reply's "data" field is parsed whole, leaving any paging inside that object to
 * the caller.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.JinbiOrderParentInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

/**
 * 账户收益列表
 *
 */
public class ShouYiListTask extends CouponHttpBaseTask {
    private int mSize;
    /**
     * Holds the page number to request, sent as "pageNo".
     */
    private int currentPage ;

    public ShouYiListTask(int size,int pageNo) {
        this.mSize = size;
        currentPage = pageNo;
    }

    @Override
    protected void processResponseData(CouponHttpResponse httpResponse) {

        JSONObject jsonObject = httpResponse.getBody();

        JinbiOrderParentInfo infoClass = null;
        if (jsonObject!=null){
            String giftString = jsonObject.getString("data");
            infoClass = JSON.parseObject(giftString, JinbiOrderParentInfo.class);

        }
        // 0 is passed as the first argument in every case; a null body leaves infoClass null.
        notifyTaskCompleted(0,infoClass);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {

            CouponHttpRequest req = new CouponHttpRequest();
            req.setApiNo("800622");

            JSONObject jsonObject  = new JSONObject();
            jsonObject.put("size",mSize);
            jsonObject.put("pageNo",currentPage);

            req.setData(jsonObject.toString());

            addRequest(req);
        }
    }
}
