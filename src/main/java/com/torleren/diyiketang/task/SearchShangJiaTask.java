/*
 * Searches sellers by keyword, page by page. prepareRequest sends size, pageNo and keyword tagged
 * with RequestType.SEARCHSHANGJIA_REQUEST. processResponseData reads the businessList object and
 * turns its list into SellerInfo objects. The next page number goes out as the result code of
 * notifyTaskCompleted: 0 once the last page is reached, or when the response has no businessList.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.SellerInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商家
 *
 */
public class SearchShangJiaTask extends CouponHttpBaseTask {

    private static final String SEARCHVIDEOJSON = "businessList";
    private int mSize;
    private int mPageNo;
    private String mKeyword;

    public SearchShangJiaTask(String keyword, int size, int pageNo) {
        super(TaskType.SEARCHSHANGJIA_TASK);
        mSize = size;
        mPageNo = pageNo;
        mKeyword = keyword;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject respJson;
        respJson = response.getBody();
        int nextPage = 0;
        int currentPage = 0;
        int pageCount = 0;
        List<SellerInfo> list = new ArrayList<>();
        // Both a null body and a body lacking businessList skip parsing, leaving nextPage at 0 and
        // the list as the empty ArrayList.
        if (respJson != null && respJson.getJSONObject(SEARCHVIDEOJSON) != null) {
            JSONObject jsonString = respJson.getJSONObject(SEARCHVIDEOJSON);
            currentPage = jsonString.getIntValue("currentPage");
            pageCount = jsonString.getIntValue("pageCount");
            // Example: currentPage 1 of pageCount 3 yields nextPage 2, and currentPage 3 of 3
            // yields 0, which marks the end of results.
            if (currentPage >= pageCount) {
                nextPage = 0;
            } else {
                nextPage = currentPage + 1;
            }
            list = JSON.parseArray(jsonString.getString("list"), SellerInfo.class);

        }
        notifyTaskCompleted(nextPage, list);

    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.SEARCHSHANGJIA_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("keyword", mKeyword);
            request.setData(json.toString());
            request.setApiNo(ApiNo.SEARCHSHANGJIA);
            addRequest(request);
        }
    }
}
