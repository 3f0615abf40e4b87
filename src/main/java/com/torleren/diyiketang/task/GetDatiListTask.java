/*
 * Fetches one page of DatiInfo items filtered by subject number, grade and view type, and reports
 * the parsed list with the next page number. The reply's "data" object gives currentPage,
 * pageCount and a "list" array. A missing body or "data" yields page 0 and an empty list.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.DatiInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class GetDatiListTask extends CouponHttpBaseTask {

    private int mPageNo;
    private int mSize;
    private String mSubjectNo;
    private String mGrade;
    private String mViewType;

    /**
     * Argument order is pageNo before size, the reverse of FansListTask(size, pageNo, ...); both
     * are ints, so swapping them compiles and requests the wrong page.
     */
    public GetDatiListTask(int pageNo,int size,String subjectNo,String grade,String viewtype){
        this.mPageNo = pageNo;
        this.mSize = size;
        this.mSubjectNo = subjectNo;
        this.mGrade = grade;
        this.mViewType = viewtype;
    }
    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject jsonObject = response.getBody();
        List<DatiInfo> list = new ArrayList<>();
        // 0 stands both for no further page and for a reply without a data block.
        int nextPage = 0;
        if(jsonObject!=null){
            JSONObject datiList =jsonObject.getJSONObject("data");
            if(datiList!=null){
                int currentPage = datiList.getIntValue("currentPage");
                int totalPage = datiList.getIntValue("pageCount");
                // Example: currentPage 4 with pageCount 4 gives 0, and currentPage 1 with
                // pageCount 4 gives 2.
                if (currentPage >= totalPage){
                    nextPage = 0;
                }
                else{
                    nextPage = currentPage+1;
                }
                list = JSON.parseArray(datiList.getString("list"),DatiInfo.class);
            }
        }
        notifyTaskCompleted(nextPage,list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if(mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest();
            request.setApiNo(ApiNo.DATI_LIST);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageNo",mPageNo);
            jsonObject.put("size",mSize);
            // Filter values are sent as given, with no defaults, unlike the area in FoodListTask.
            jsonObject.put("subjectNo",mSubjectNo);
            jsonObject.put("grade",mGrade);
            jsonObject.put("viewType",mViewType);
            request.setData(jsonObject.toString());
            addRequest(request);
        }
    }
}
