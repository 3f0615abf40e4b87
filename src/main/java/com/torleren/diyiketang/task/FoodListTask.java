/*
 * Requests one page of food entries for an area, defaulting the area to a fixed city name when
 * none is given. Size, page number and area name go out under FOODLIST. The reply's "foodList"
 * object is handed over unparsed with a code of 0, so paging and item mapping happen wherever the
 * result is received.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class FoodListTask extends CouponHttpBaseTask { 

	private int mSize;
    private int mPageNo;
    private static final String FOODLIST = "foodList";
    private String mArea;
    public FoodListTask(int size,int pageNo,String area)
    {
        super(TaskType.FOODLIST_TASK);
        mSize = size;
        mPageNo = pageNo;
        // A null area becomes the default city name, so "areaName" is always filled in; an empty
        // string is kept as is.
        if (area == null) {
			area = "北京市";
		}
        mArea = area;
    }
    
    @Override
    protected void processResponseData(CouponHttpResponse response) 
    {
        JSONObject respJson = response.getBody();
        List<EatShowUserInfo> list = new ArrayList<>();
        // Stays null when the body is missing, and the completion then carries null instead of an
        // object.
        JSONObject jsonString = null;
        if(respJson!=null){
            jsonString = respJson.getJSONObject(FOODLIST);
        }

        // The first argument is 0 for every response, so it carries no paging or status
        // information.
        notifyTaskCompleted(0,jsonString);
    }

    @Override
    protected void prepareRequest() 
    {
        super.prepareRequest();
        
        if(mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.FOODLIST_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size",mSize);
            json.put("pageNo",mPageNo);
            json.put("areaName", mArea);
            request.setData(json.toString());
            request.setApiNo(ApiNo.FOODLIST);
            addRequest(request);
        }
    }

}
