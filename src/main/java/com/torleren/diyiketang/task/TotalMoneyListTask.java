/*
 * Requests one page of a user's money records under ApiNo.TOTAL_MONEY_LIST, sending userid, size
 * and pageNo. The reply body is mapped onto a TotalMoneyInfo and reported with
 * TaskResultCode.SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.TotalMoneyInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 我的钱包
 */
public class TotalMoneyListTask extends CouponHttpBaseTask {

    private String userid;
    /**
     * The page number and size are strings here and go into the JSON body as strings, not numbers,
     * unlike the int paging used by SysMsgListTask.
     */
    private String pageno;
    private String size;

    public TotalMoneyListTask(String userid, String pageno, String size) {
        this.userid = userid;
        this.pageno = pageno;
        this.size = size;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {

        JSONObject jsonObject = response.getBody();
        // The body must be non-null, since toString is called on it; the whole body is mapped,
        // with no paging logic here.
        TotalMoneyInfo totalMoneyInfo = JSONObject.parseObject(jsonObject.toString(), TotalMoneyInfo.class);
        notifyTaskCompleted(TaskResultCode.SUCCESS, totalMoneyInfo);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();


        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();

            JSONObject json = new JSONObject();
            json.put("userid", userid);
            json.put("size", size);
            json.put("pageNo",pageno);

            request.setData(json.toString());
            request.setApiNo(ApiNo.TOTAL_MONEY_LIST);
            addRequest(request);
        }
    }
}
