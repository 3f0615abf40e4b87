/*
 * Requests one page of live streams filtered by business, anchor, type, subject, grade, school,
 * category and related fields. It reports the parsed EatShowUserInfo list together with the next
 * page number. The constructor stores its arguments once, and prepareRequest maps them to JSON
 * keys in phase 0. processResponseData reads the liveList object, works out the next page and
 * passes it in place of a result code.
 */
package com.torleren.diyiketang.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表
 */
public class LiveListTask extends CouponHttpBaseTask {
    /**
     * Key of the paged object in the response body; that object holds currentPage, pageCount and
     * list.
     */
    private static final String ANCHORLISTJSON = "liveList";
    private int mSize;
    private int mPageNo;
    private String mBusinessId;
    private String mUserId;
    private int mType;
    private String mVersion;
    private String mItype;
    private String mSubject;
    private String mgrade;
    private String mScholl;
    private String mLeibie;
    private String mApple;

    /**
     * kemu, nianji, xuexiao and leibie are sent as subject, grade, schoolName and liveCate, and
     * itype is sent as ltype, so the argument order matters to callers.
     */
    public LiveListTask(int size, int pageNo, String businessId, String userId, int type, String version, String kemu, String nianji, String xuexiao, String leibie, String itype, String apple) {
        this.mSize = size;
        this.mPageNo = pageNo;
        this.mBusinessId = businessId;
        this.mUserId = userId;
        this.mType = type;
        this.mVersion = version;
        this.mItype = itype;
        this.mgrade = nianji;
        this.mSubject = kemu;
        this.mScholl = xuexiao;
        this.mLeibie = leibie;
        this.mApple = apple;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();
        // Zero signals that there are no more pages; it is also returned when the body or liveList
        // is missing.
        int nextPage = 0;
        Log.e("processResponseData", ": " + json);
        List<EatShowUserInfo> list = new ArrayList<>();
        if (json != null) {
            JSONObject jsonString = json.getJSONObject(ANCHORLISTJSON);
            if (jsonString != null) {
                int currentPage = jsonString.getIntValue("currentPage");
                int pageCount = jsonString.getIntValue("pageCount");
                // For example, currentPage 2 with pageCount 5 gives nextPage 3, and currentPage 5
                // of 5 gives 0. Missing fields read as 0 through getIntValue, so 0 >= 0 also gives
                // 0.
                if (currentPage >= pageCount) {
                    nextPage = 0;
                } else {
                    nextPage = currentPage + 1;
                }
                list = JSON.parseArray(jsonString.getString("list"), EatShowUserInfo.class);
            }
        }
        // The first argument carries the next page rather than a status, so callers treat 0 as the
        // end of paging.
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
            json.put("businessId", mBusinessId);
            // The userId constructor argument is sent under the key anchorId.
            json.put("anchorId", mUserId);
            json.put("type", mType);
            json.put("subject", mSubject);
            json.put("grade", mgrade);
            json.put("schoolName", mScholl);
            json.put("ltype", mItype);
            json.put("liveCate", mLeibie);
            json.put("apple", mApple);
            request.setData(json.toString());
            request.setApiNo(ApiNo.LIVELIST);
            addRequest(request);
        }
    }


}
