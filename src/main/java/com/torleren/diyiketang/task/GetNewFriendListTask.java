/*
 * Loads one page of users from the "studentList" object of the reply, sending page size and number
 * under NEWFRIENDLIST. The next page is currentPage + 1 until currentPage reaches pageCount, then
 * 0. Items in "list" are parsed into EatShowUserInfo, and a missing body or "studentList" gives
 * page 0 and an empty list.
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

public class GetNewFriendListTask extends CouponHttpBaseTask { 

	private int mPageNo;
    private int mSize;
	
    /**
     * Takes the page number first, then the size.
     */
    public GetNewFriendListTask(int pageno,int size)
    {
        mPageNo = pageno;
        mSize = size;
        
    }
    
    @Override
    protected void processResponseData(CouponHttpResponse response) 
    {
    	
        JSONObject respJson = response.getBody();
        int nextPage =0;
        List<EatShowUserInfo> list = new ArrayList<>();
        // The ternary guards a null body here, so the single null check below covers both a
        // missing body and a missing "studentList".
        JSONObject jsonString = respJson != null ? respJson.getJSONObject("studentList") : null;
        if(jsonString!=null){
            
        	
                int currentPage = jsonString.getIntValue("currentPage");
                int pageCount = jsonString.getIntValue("pageCount");
                
                // Example: currentPage 2 with pageCount 2 gives 0, and currentPage 0 with
                // pageCount 2 gives 1.
                if(currentPage >= pageCount){
                	nextPage = 0;
                }else
                {
                	nextPage = currentPage+1;
                }
                list = JSON.parseArray(jsonString.getString("list"),EatShowUserInfo.class);
        	
        }
        notifyTaskCompleted(nextPage,list);
    }

    @Override
    protected void prepareRequest() 
    {
        super.prepareRequest();
        
        if(mPhase == 0)
        {
                CouponHttpRequest request = new CouponHttpRequest();
                request.setApiNo(ApiNo.NEWFRIENDLIST);
                JSONObject jsonObject = new JSONObject();
                // Only size and page number are sent; no user id is part of this request.
                jsonObject.put("size", mSize);
                jsonObject.put("pageNo", mPageNo);
                request.setData(jsonObject.toString());
                addRequest(request);
        }
    }

}
