/*
 * Fetches a page of invited friends for a quota id. prepareRequest sends quotaId, pageNo and size
 * in one JSON request while mPhase is 0. processResponseData parses the "list" array inside the
 * reply's "data" object into ListBean items and reports them with 0 as the first argument.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.YaoqingFriendInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.List;

public class YaoqingFriendTask extends CouponHttpBaseTask {

    private String mQuotaId;
    private int mPage;
    private int msize;

    public YaoqingFriendTask(int page,int size,String quoId) {
        super(TaskType.Friend_list);

        mQuotaId = quoId;
        mPage=page;
        msize=size;
    }

    /**
     * Leaves mPage and msize at their default of 0. A request built this way therefore sends
     * pageNo 0 and size 0.
     */
    public YaoqingFriendTask(String quoId) {
        super(TaskType.Friend_list);

        mQuotaId = quoId;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {

        JSONObject body = response.getBody();
        // The body must be present, since getJSONObject is called on it directly. A missing "data"
        // object is handled on the next line.
        JSONObject bodydata =  body.getJSONObject("data");
        // When "data" is absent, null is handed to parseArray instead of looking up "list".
        String list = bodydata == null ? null : bodydata.getString("list");
        List<YaoqingFriendInfo.DataBean.ListBean> listBeen = JSON.parseArray(list, YaoqingFriendInfo.DataBean.ListBean.class);
        // No next-page value is computed here, so callers track paging through the page number
        // they pass in.
        notifyTaskCompleted(0, listBeen);

    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.Frend_list);
            // 请求数据
            JSONObject json = new JSONObject();
            json.put("quotaId", mQuotaId);
            json.put("pageNo", mPage);
            json.put("size", msize);
            request.setData(json.toString());
            request.setApiNo(ApiNo.YAOQING_FRIEND);
            addRequest(request);
        }
    }
}
