/*
 * Pages through order records. Phase 0 sends size and pageNo, and the reply's data object yields
 * the OrderInfo list plus the next page number to request, which is 0 once the last page has been
 * reached.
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

public class GoodsOrderTask extends CouponHttpBaseTask {

    private int mPage;
    private int mSize;

    /**
     * The arguments arrive as size and then pageNo; mPage holds the page number and mSize the page
     * size.
     */
    public GoodsOrderTask(int size, int pageNo) {
        mPage = pageNo;
        mSize = size;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();
        int nextPage = 0;
        List<OrderInfo> list = new ArrayList<OrderInfo>();
        if (json != null) {
            // Here the paging fields sit under the data key rather than under a named list key.
            JSONObject listObject = json.getJSONObject("data");
            if (listObject != null) {
                int currentPage = listObject.getIntValue("currentPage");
                int pageCount = listObject.getIntValue("pageCount");
                // Example: page 4 of 4 gives 0, and page 1 of 4 gives 2. getIntValue reads absent
                // fields as 0, which also ends paging.
                if (currentPage >= pageCount) {
                    nextPage = 0;
                } else {
                    nextPage = currentPage + 1;
                }
                list = JSON.parseArray(listObject.getString("list"),
                        OrderInfo.class);
            }
        }
        // The next page number goes where the single-result tasks pass a result code.
        notifyTaskCompleted(nextPage, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPage);
            request.setData(json.toString());
            request.setApiNo(ApiNo.GOODSORDERLIST);
            addRequest(request);
        }
    }
}
