/*
 * Searches by keyword for entries returned as HuoDongInfo objects. A phase-0 request tagged
 * RequestType.SEARCHYUEFAN_REQUEST sends size, pageNo and keyword. The response's searchList
 * object supplies currentPage, pageCount and the list. The next page, or 0 when none is left, is
 * passed as the result code of notifyTaskCompleted.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索约饭活动
 *
 */
public class SearchYueFanTask extends CouponHttpBaseTask {


    private static final String SEARCHVIDEOJSON = "searchList";
    private int mSize;
    private int mPageNo;
    private String mKeyword;
    public SearchYueFanTask(String keyword, int size, int pageNo) {
        super(TaskType.SEARCHYUEFAN_TASK);
        mSize =size;
        mPageNo=pageNo;
        mKeyword = keyword;
    }


    @Override
    protected void processResponseData(CouponHttpResponse response) {

        JSONObject respJson;
        respJson = response.getBody();
        int nextPage = 0;
        int currentPage = 0;
        int pageCount = 0;
        List<HuoDongInfo> list = new ArrayList<>();
        // searchList is looked up twice, once to test it and once to read it. If either the body
        // or searchList is missing, the task still completes with 0 and an empty list.
        if (respJson != null && respJson.getJSONObject(SEARCHVIDEOJSON) != null) {
            JSONObject jsonString = respJson.getJSONObject(SEARCHVIDEOJSON);
            currentPage = jsonString.getIntValue("currentPage");
            pageCount = jsonString.getIntValue("pageCount");
            // Example: currentPage 3 of pageCount 7 produces 4, and currentPage 0 with pageCount 0
            // produces 0.
            if(currentPage>=pageCount){
                nextPage=0;
            }else{
                nextPage = currentPage+1;
            }
             list = JSON.parseArray(jsonString.getString("list"), HuoDongInfo.class);

        }
        notifyTaskCompleted(nextPage, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if(mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.SEARCHYUEFAN_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("keyword", mKeyword);
            request.setData(json.toString());
            request.setApiNo(ApiNo.SEARCHYUEFAN);
            addRequest(request);
        }
    }


}
