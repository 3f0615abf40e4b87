/*
 * Searches anchors by keyword one page at a time. prepareRequest sends size, pageNo and keyword in
 * a phase-0 request, tagged with RequestType.SEARCHANCHOR_REQUEST and ApiNo.SEACHANCHOR.
 * processResponseData reads the paging fields and the list from the top level of the body and
 * parses the list into EatShowUserInfo objects. The page to request next becomes the result code
 * of notifyTaskCompleted, with 0 meaning no further page.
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

/**
 * 搜索主播
 */
public class SearchAnchorTask extends CouponHttpBaseTask {


    private static final String SEARCHVIDEOJSON = "searchVideoList";
    private int mSize;
    private int mPageNo;
    private String mKeyword;

    public SearchAnchorTask(String keyword, int size, int pageNo) {
        super(TaskType.SEARCHANCHOR_TASK);
        mSize =size;
        mPageNo=pageNo;
        mKeyword = keyword;
    }

    @SuppressWarnings("unused")
    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject respJson;
        respJson = response.getBody();
        List<EatShowUserInfo> list = new ArrayList<>();
        int nextPage = 0;
        int currentPage =  respJson.getIntValue("currentPage");
        int pageCount =  respJson.getIntValue("pageCount");
        // Example: currentPage 2 and pageCount 5 give nextPage 3, while currentPage 5 of 5 gives
        // 0. getIntValue yields 0 for an absent key, so a body without paging fields also ends at
        // 0.
        if(currentPage>=pageCount){
            nextPage=0;
        }else{
            nextPage = currentPage+1;
        }
        list = JSON.parseArray(respJson.getString("list"), EatShowUserInfo.class);
        notifyTaskCompleted(nextPage, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if(mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.SEARCHANCHOR_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("keyword", mKeyword);
            request.setData(json.toString());
            request.setApiNo(ApiNo.SEACHANCHOR);
            addRequest(request);
        }

    }


}
