/*
 * Fetches one page of fans and reports the parsed list together with the number of the next page
 * to load. The request carries only size and page number. The response's "data" object supplies
 * currentPage, pageCount and a "list" array mapped to MyFansInfo.DataBean.ListBean items, and the
 * next-page number is passed where other tasks pass a result code.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.MyFansInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class FansListNewTask extends CouponHttpBaseTask { 

	private int mSize;
        private String mUserId;
        private int mPageNo;
	
    public FansListNewTask(int size,int pageNo)
    {
        // Passes the raw task type 7 to the base class rather than a named TaskType constant.
        super(7);
        mSize = size;
        mPageNo = pageNo;
        
    }
    
    @Override
    protected void processResponseData(CouponHttpResponse response) 
    {
        JSONObject respJson = response.getBody();
        // Starts at 0 with an empty list, so a missing body or "data" object reports no next page
        // and no items.
        int nextPage =0;
        List<MyFansInfo.DataBean.ListBean> list = new ArrayList<>();
        if(respJson!=null && respJson.getJSONObject("data")!=null){
            JSONObject jsonString=respJson.getJSONObject("data");
            int currentPage=jsonString.getIntValue("currentPage");
            int pageCount=jsonString.getIntValue("pageCount");

            // Example: currentPage 2 of pageCount 5 gives nextPage 3, and currentPage 5 of 5 gives
            // 0. Missing fields read as 0 through getIntValue, so 0 >= 0 also yields 0.
            if(currentPage >= pageCount){
                nextPage = 0;
            }else
            {
                nextPage = currentPage+1;
            }
            list = JSON.parseArray(jsonString.getString("list"), MyFansInfo.DataBean.ListBean.class);

        }
        notifyTaskCompleted(nextPage,list);
    }

    @Override
    protected void prepareRequest() 
    {
        super.prepareRequest();
        
        if(mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.GET_FANS_LIST);
            JSONObject json = new JSONObject();
            json.put("size",mSize);
            json.put("pageNo",mPageNo);
            request.setData(json.toString());
            request.setApiNo(ApiNo.FANSLIST);
            addRequest(request);
        }
    }

}
