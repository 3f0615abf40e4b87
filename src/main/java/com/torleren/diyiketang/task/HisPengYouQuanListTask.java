/*
 * Fetches one page of PengYouQuanInfo entries for a given user id and reports them with the next
 * page number. Phase 0 sends size, pageNo and userId in the JSON body. The reply's data object
 * supplies currentPage, pageCount and list. When the body or that object is missing, the listener
 * receives 0 and an empty list.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class HisPengYouQuanListTask extends CouponHttpBaseTask {

    private static final String MOREVIDEOLIST = "dairyList";
    private int mSize;
    private int mPageNo;
    private String muserId;

    /**
     * No TaskType is passed, so the base class's no-argument constructor runs; the userId is sent
     * exactly as given.
     */
    public HisPengYouQuanListTask(int size, int pageNo, String userId) {
        mSize = size;
        mPageNo = pageNo;
        muserId = userId;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();
        int nextPage = 0;
        List<PengYouQuanInfo> list = new ArrayList<PengYouQuanInfo>();
        if (json != null) {
            // The paging object is read from the data key.
            JSONObject jsonString = json.getJSONObject("data");
            if (jsonString != null) {
                int currentPage = jsonString.getIntValue("currentPage");
                int pageCount = jsonString.getIntValue("pageCount");
                // Example: currentPage 3 with pageCount 7 gives 4, and currentPage 7 with
                // pageCount 7 gives 0. A currentPage above pageCount also gives 0.
                if (currentPage >= pageCount)
                    nextPage = 0;
                else
                    nextPage = currentPage + 1;
                list = JSON.parseArray(jsonString.getString("list"),
                        PengYouQuanInfo.class);
            }
        }
        // The caller gets the next page number and the parsed entries together in one call.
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
            json.put("userId", muserId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.HISPENGYOUQUANLIST);
            addRequest(request);
        }
    }
}
