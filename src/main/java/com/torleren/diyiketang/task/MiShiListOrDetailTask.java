/*
 * Requests one page of SellerInfo entries filtered by areaName, type and tradingAreaId, with the
 * task tagged MISHILIST_OR_DETAIL_TASK. prepareRequest builds the typed request in phase 0.
 * processResponseData reads the businessList object and works out the next page from currentPage
 * and pageCount. It then passes that page number in place of a result code, together with the
 * parsed list.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.SellerInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

//获取洣侍一览，或按区域查询洣侍详情
public class MiShiListOrDetailTask extends CouponHttpBaseTask {
    /**
     * Key of the paged object in the response; that object holds currentPage, pageCount and list.
     */
    private static final String MOREVIDEOLIST = "businessList";
    private int mSize;
    private int mPageNo;
    private String mAreaName;
    private String mType;
    private String mTradingAreaId;

    public MiShiListOrDetailTask(int size, int pageNo, String areaName, String type, String tradingAreaid) {
        super(TaskType.MISHILIST_OR_DETAIL_TASK);
        this.mSize = size;
        this.mPageNo = pageNo;
        this.mAreaName = areaName;
        this.mType = type;
        this.mTradingAreaId = tradingAreaid;

    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();
        // 0 means there is no further page; it is also used when the body or businessList is
        // missing.
        int nextPage = 0;
        List<SellerInfo> list = new ArrayList<SellerInfo>();
        if (json != null) {
            JSONObject jsonString = json.getJSONObject(MOREVIDEOLIST);
            if (jsonString != null) {
                int currentPage = jsonString.getIntValue("currentPage");
                int pageCount = jsonString.getIntValue("pageCount");
                // For example, currentPage 1 with pageCount 3 gives nextPage 2, and currentPage 3
                // of 3 gives 0. A currentPage beyond pageCount also gives 0, not a page past the
                // end.
                if (currentPage >= pageCount) {
                    nextPage = 0;
                } else {
                    nextPage = currentPage + 1;
                }
                // The empty default is replaced by the parsed list field.
                list = JSON.parseArray(jsonString.getString("list"), SellerInfo.class);
            }
        }
        notifyTaskCompleted(nextPage, list);
    }


    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.MISHILIST_OR_DETAIL_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("areaName", mAreaName);
            json.put("type", mType);
            // The constructor's tradingAreaid argument is sent under tradingAreaId.
            json.put("tradingAreaId", mTradingAreaId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.MISHILIST_OR_DETAIL);
            addRequest(request);
        }


    }


}
