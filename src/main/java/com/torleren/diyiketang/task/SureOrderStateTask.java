/*
 * Asks the server for the payment status of one order number under
 * RequestType.SURE_ORDER_STATE_REQUEST and ApiNo.SURE_ORDER_STATE, and reports the reply's status
 * string with TaskResultCode.SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 确认订单支付状态
 *
 */
public class SureOrderStateTask extends CouponHttpBaseTask {
    private String mPayChannel;
    private String mOrderNo;


    public SureOrderStateTask(String orderNo) {
        super(TaskType.SURE_ORDER_STATE_TASK);
        mOrderNo = orderNo;

    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {

        JSONObject jsonObject = response.getBody();
        // Stays null when the body is missing or has no status key, and that null is still
        // reported with SUCCESS, so callers must check the string rather than the code.
        String status = null;

        if (jsonObject != null) {
            status = jsonObject.getString("status");
        }

        notifyTaskCompleted(TaskResultCode.SUCCESS, status);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        // Only phase 0 builds the request.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.SURE_ORDER_STATE_REQUEST);


            JSONObject json = new JSONObject();
            json.put("orderNo", mOrderNo);
            request.setData(json.toString());
            request.setApiNo(ApiNo.SURE_ORDER_STATE);
            addRequest(request);
        }
    }


}
