/*
 * Searches schools by keyword and a type value. The phase-0 request carries size, pageNo, keyword
 * and type, and the response's schoolList object supplies the paging fields and the list. The next
 * page, or 0 once currentPage has reached pageCount, is reported as the result code along with the
 * list.
 */
package com.torleren.diyiketang.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索学校
 *
 */
public class SearchSchoolTask extends CouponHttpBaseTask {
    private static final String SEARCHVIDEOJSON = "schoolList";
    private int mSize;
    private int mPageNo;
    private String mKeyword;
    private int mType;

    public SearchSchoolTask(String keyword, int size, int pageNo, int type) {
        super(66);
        mSize = size;
        mPageNo = pageNo;
        mKeyword = keyword;
        mType = type;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject respJson;
        respJson = response.getBody();
        int nextPage = 0;
        int currentPage = 0;
        int pageCount = 0;
        // The raw List receives fastjson's generic parse of the list text. Its elements stay
        // untyped JSON values rather than being bound to a data class, so their fields are read by
        // key.
        List  list = new ArrayList<>();
        if (respJson != null && respJson.getJSONObject(SEARCHVIDEOJSON) != null) {
            JSONObject jsonString = respJson.getJSONObject(SEARCHVIDEOJSON);
            currentPage = jsonString.getIntValue("currentPage");
            pageCount = jsonString.getIntValue("pageCount");
            if(currentPage>=pageCount){
                nextPage=0;
            }else{
                nextPage = currentPage+1;
            }
            list.addAll(JSON.parseArray(jsonString.getString("list")));

        }
        notifyTaskCompleted(nextPage, list);
        // This log runs after listeners are notified. The int and the list text are concatenated
        // directly, so page 2 with an empty list prints 2[].
        Log.e("schoollist  task:", nextPage+list.toString());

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
            json.put("type", mType);
            request.setData(json.toString());
            request.setApiNo(ApiNo.SEARCHSCHOOL);
            addRequest(request);
        }
    }
}
