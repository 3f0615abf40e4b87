/*
 * Sends an order for one goods id, with a delivery name, address and mobile number, under
 * ApiNo.SUBMITORDER using CouponHttpRequest's no-argument constructor. The reply body is ignored:
 * any response that reaches processResponseData is reported as TaskResultCode.SUCCESS with a null
 * result.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 提交商品订单
 *
 */
public class SubmitOrderTask extends CouponHttpBaseTask {
    private String mgoodsId ;
    private String maddressUser ;
    private String maddress ;
    private String mmobile ;

    /**
     * Values are stored without checks and are only read when prepareRequest builds the body.
     */
    public SubmitOrderTask(String goodsId,String addressUser,String address,String mobile) {
        mgoodsId = goodsId;
        maddressUser = addressUser;
        maddress = address;
        mmobile = mobile;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();




        // Only phase 0 adds the request; super.prepareRequest is called first in every phase.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();

            JSONObject json = new JSONObject();
            json.put("goodsId", mgoodsId);
            json.put("addressUser", maddressUser);
            json.put("address",maddress);
            json.put("mobile",mmobile);

            request.setData(json.toString());
            request.setApiNo(ApiNo.SUBMITORDER);
            addRequest(request);
        }
    }
}
