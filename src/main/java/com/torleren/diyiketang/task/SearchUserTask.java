/*
 * Searches users by keyword in pages. A phase-0 request sends size, pageNo and keyword. The
 * response's fansList object provides currentPage, pageCount and a list parsed into
 * EatShowUserInfo objects. The computed next page, or 0 when there is none, is passed as the
 * result code of notifyTaskCompleted with the list.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class SearchUserTask extends CouponHttpBaseTask {

    /**
     * Results are read from the fansList key of the body, and the same object holds the paging
     * counters.
     */
    private static final String SEARCHVIDEOJSON = "fansList";
    private int mSize;
    private int mPageNo;
    private String mKeyword;

    public SearchUserTask(String keyword, int size, int pageNo) {
        super(TaskType.SEARCHUSER_TASK);
        mSize = size;
        mPageNo = pageNo;
        mKeyword = keyword;
    }

    @Override
    protected void processResponseData(CouponHttpResponse date) {
        JSONObject respJson;
        respJson = date.getBody();
        int nextPage = 0;
        int currentPage = 0;
        int pageCount = 0;
        List<EatShowUserInfo> list = new ArrayList<>();
        if (respJson != null && respJson.getJSONObject(SEARCHVIDEOJSON) != null) {
            JSONObject jsonString = respJson.getJSONObject(SEARCHVIDEOJSON);
            currentPage = jsonString.getIntValue("currentPage");
            pageCount = jsonString.getIntValue("pageCount");
            // Example: currentPage 4 with pageCount 4 gives 0, and currentPage 1 with pageCount 4
            // gives 2. A missing fansList skips this step and also reports 0 with an empty list.
            if (currentPage >= pageCount) {
                nextPage = 0;
            } else {
                nextPage = currentPage + 1;
            }
            list = JSON.parseArray(jsonString.getString("list"), EatShowUserInfo.class);

        }
        notifyTaskCompleted(nextPage, list);

    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.SEARCHUSER_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("keyword", mKeyword);
            request.setData(json.toString());
            request.setApiNo(ApiNo.SEARCHUSER);
            addRequest(request);
        }
    }
}
