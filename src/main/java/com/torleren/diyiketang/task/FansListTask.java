/*
 * Loads one page of a given user's fans. Size, page number and user id go out under FANS_LIST, and
 * the reply's "fansList" object is read for paging data and a "list" array parsed into
 * EatShowUserInfo items. Completion passes the next page number, 0 when there is none, with the
 * list; a missing body or "fansList" gives page 0 and an empty list.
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

public class FansListTask extends CouponHttpBaseTask { 

	private int mSize;
        private String mUserId;
        private int mPageNo;
        /**
         * Key of the paged object inside the response body.
         */
        private static final String FANSLISTJSON = "fansList";
	
    public FansListTask(int size,int pageNo,String userId)
    {
        // Uses the same raw type 7 as FansListNewTask, although the two call different APIs.
        super(7);
        mSize = size;
        mPageNo = pageNo;
        mUserId = userId;
        
    }
    
    @Override
    protected void processResponseData(CouponHttpResponse response) 
    {
        JSONObject json = response.getBody();
        int nextPage =0;
        List<EatShowUserInfo> list = new ArrayList<>();
        if(json!=null){
            JSONObject jsonString = json.getJSONObject(FANSLISTJSON);
            if(jsonString!=null) {
                int currentPage = jsonString.getIntValue("currentPage");
                int pageCount = jsonString.getIntValue("pageCount");
                // Example: currentPage 1 with pageCount 3 gives nextPage 2, while currentPage 3 or
                // more gives 0, which marks the last page here.
                if (currentPage >= pageCount) {
                    nextPage = 0;
                } else {
                    nextPage = currentPage + 1;
                }
                list = JSON.parseArray(jsonString.getString("list"), EatShowUserInfo.class);
            }
        }
        notifyTaskCompleted(nextPage,list);
    }

    @Override
    protected void prepareRequest() 
    {
        super.prepareRequest();
        
        if(mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.FANS_LIST_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size",mSize);
            json.put("pageNo",mPageNo);
            // This request also names the user whose fans are listed, which FansListNewTask does
            // not send.
            json.put("userId",mUserId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.FANS_LIST);
            addRequest(request);
        }
    }

}
