/*
 * Sends a type and a quota id with request type 120 and ApiNo.TISHI_XINXI, then maps the whole
 * reply body onto a RedDotBean and reports it with TaskResultCode.SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.RedDotBean;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 提示红点
 */
public class TishiRedTask extends CouponHttpBaseTask {
    private String id;
    /**
     * Sent under the key type; the id field goes out as quotaId.
     */
    private String mType;
    public TishiRedTask(String type, String quotaid) {

         this.mType = type;
         this.id = quotaid;

    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {

        JSONObject jsonObject = response.getBody();

        // Requires a non-null body, because toString is called on it before parsing.
        RedDotBean myOrderInfo = JSONObject.parseObject(jsonObject.toString(), RedDotBean.class);
        notifyTaskCompleted(TaskResultCode.SUCCESS, myOrderInfo);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();




        // Only phase 0 builds the request; super.prepareRequest runs first each time.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(120);

            JSONObject json = new JSONObject();
            json.put("type", mType);
            json.put("quotaId", id);


            request.setData(json.toString());
            request.setApiNo(ApiNo.TISHI_XINXI);
            addRequest(request);
        }
    }
}
