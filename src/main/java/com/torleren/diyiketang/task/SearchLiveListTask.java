/*
 * Searches by keyword for users who are live. A phase-0 request carries size, pageNo and keyword.
 * The response's liveList object supplies currentPage, pageCount and the list, which is parsed
 * into EatShowUserInfo objects. The next page number, or 0 when none remains, travels as the
 * result code of notifyTaskCompleted together with the list.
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
 * 搜索正在直播的人
 *
 */
public class SearchLiveListTask extends CouponHttpBaseTask {


    /**
     * Key of the nested object in the response body that holds both the paging fields and the
     * list.
     */
    private static final String ANCHORLISTJSON = "liveList";

    private int mSize;
    private int mPageNo;
    private String mKeyword;
    public SearchLiveListTask(int size, int pageNo, String keyword) {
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
        List<EatShowUserInfo> list = new ArrayList<>();
        // A null body or a missing liveList object leaves nextPage at 0 and the list empty, so the
        // caller sees a finished search with no results.
        if (respJson != null) {
            JSONObject jsonString = respJson.getJSONObject(ANCHORLISTJSON);
            if(jsonString!=null){
                currentPage = jsonString.getIntValue("currentPage");
                pageCount = jsonString.getIntValue("pageCount");
                if(currentPage>=pageCount){
                    nextPage=0;
                }else{
                    nextPage = currentPage+1;
                }
                list = JSON.parseArray(jsonString.getString("list"), EatShowUserInfo.class);
            }

        }
        notifyTaskCompleted(nextPage, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("keyword", mKeyword);
            request.setData(json.toString());
            request.setApiNo(ApiNo.SEARCHLIVELIST);
            addRequest(request);
        }
    }

}
