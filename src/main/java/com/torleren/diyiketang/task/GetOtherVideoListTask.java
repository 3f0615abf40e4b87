/*
 * Fetches one page of video entries for a given user id and reports the parsed VideoInfo list with
 * the number of the page to ask for next. In phase 0, prepareRequest packs size, pageNo and userId
 * into a JSON body and queues one request. processResponseData then reads the paging fields from
 * the object under the videoList key of the reply.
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

public class GetOtherVideoListTask extends CouponHttpBaseTask {

    /**
     * Key of the reply object that holds currentPage, pageCount and list.
     */
    private static final String MOREVIDEOLIST = "videoList";
    private int mSize;
    private int mPageNo;
    private String mUserId;

    public GetOtherVideoListTask(int size, int pageNo, String userId) {
        super(7);
        mSize = size;
        mPageNo = pageNo;
        mUserId = userId;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();
        // A nextPage of 0 means there is no further page. If the body or the videoList object is
        // absent, nextPage stays 0 and the list stays empty.
        int nextPage = 0;
        List<VideoInfo> list = new ArrayList<VideoInfo>();
        if (json != null) {
            JSONObject jsonString = json.getJSONObject(MOREVIDEOLIST);
            if (jsonString != null) {
                int currentPage = jsonString.getIntValue("currentPage");
                int pageCount = jsonString.getIntValue("pageCount");
                // Example: currentPage 2 with pageCount 5 gives 3, and 5 with 5 gives 0.
                // getIntValue reads missing fields as 0, so 0 >= 0 also ends paging.
                if (currentPage >= pageCount)
                    nextPage = 0;
                else
                    nextPage = currentPage + 1;
                list = JSON.parseArray(jsonString.getString("list"), VideoInfo.class);
            }
        }
        notifyTaskCompleted(nextPage, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        // A request is built and queued only in phase 0.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.GETOTHER_VIDEO_LIST_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("userId", mUserId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.GETOTHER_VIDEO_LIST);
            addRequest(request);
        }
    }
}
