/*
 * Fetches a page of sellers filtered by a food id and an area id. It hands the businessList object
 * from the response to listeners as-is, with result code 0. Unlike the search tasks, it derives no
 * paging values here, so the caller reads any it needs from that object.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

/**
 *  首页请求商家的时候
 *
 */
public class SellerListTask extends CouponHttpBaseTask {

    private static final String SELLERLIST = "businessList";
    private int mSize;
    private int mPageNo;
    private String mFoodid;
    private String mAreaid;

    public SellerListTask(int size, int pageNo,String foodid,String areaid) {
        super(TaskType.SELLERLIST_TASK);
        mSize =size;
        mPageNo=pageNo;
        mFoodid = foodid;
        mAreaid = areaid;
    }

    @SuppressWarnings("unused")
    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject respJson;
        respJson = response.getBody();
        JSONObject jsonString = null;
        if(respJson != null) {
            jsonString = respJson.getJSONObject(SELLERLIST);
        }
        // The result code is always 0. The payload is the raw JSONObject, or null when the body or
        // its businessList key is absent.
        notifyTaskCompleted(0, jsonString);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if(mPhase == 0) {
            // This request is identified only by RequestType.SELLERLIST_REQUEST. Unlike the search
            // tasks, it sets no ApiNo.
            CouponHttpRequest request = new CouponHttpRequest(RequestType.SELLERLIST_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("foodId", mFoodid);
            json.put("areaId", mAreaid);
            request.setData(json.toString());
            addRequest(request);
        }
    }
}
