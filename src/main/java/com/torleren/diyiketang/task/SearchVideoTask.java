/*
 * Searches short videos by keyword. prepareRequest sends size, pageNo and keyword in one phase-0
 * request. processResponseData reads the searchVideoList object and parses its list into VideoInfo
 * objects. The next page to request, or 0 once currentPage has reached pageCount, is the result
 * code passed to notifyTaskCompleted with that list.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索短视频
 *
 */
public class SearchVideoTask extends CouponHttpBaseTask {

    private static final String SEARCHVIDEOJSON = "searchVideoList";
    private int mSize;
    private int mPageNo;
    private String mKeyword;

    public SearchVideoTask(String keyword, int size, int pageNo) {
        super(TaskType.SEARCH_VIDEO_TASK);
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
        List<VideoInfo> list = new ArrayList<>();
        // A null body or an absent searchVideoList leaves the defaults in place, so listeners
        // receive code 0 and an empty list rather than null.
        if (respJson != null && respJson.getJSONObject(SEARCHVIDEOJSON) != null) {
            JSONObject jsonString = respJson.getJSONObject(SEARCHVIDEOJSON);
            currentPage = jsonString.getIntValue("currentPage");
            pageCount = jsonString.getIntValue("pageCount");
            if (currentPage >= pageCount) {
                nextPage = 0;
            } else {
                nextPage = currentPage + 1;
            }
            list = JSON.parseArray(jsonString.getString("list"), VideoInfo.class);

        }
        notifyTaskCompleted(nextPage, list);

    }

    @Override
    protected void prepareRequest() {
        // super.prepareRequest() runs before the phase check on every call. The request itself is
        // built and queued only when mPhase is 0, so later phases add no further requests.
        super.prepareRequest();
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.SEARCH_VIDEO_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("keyword", mKeyword);
            request.setData(json.toString());
            request.setApiNo(ApiNo.SEARCH_VIDEO);
            addRequest(request);
        }
    }
}
