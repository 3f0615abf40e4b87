/*
 * Deletes a saved address by id. The id is sent as "addressId" in one phase-0 request, and the raw
 * response body is passed back with a SUCCESS code.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 删除地址信息
 *
 */
public class DeleteAddressTask extends CouponHttpBaseTask
{
    /**
     * Holds the address id given to the constructor.
     */
    private String muserId;

    public DeleteAddressTask(String addressId)
    {
        this.muserId = addressId;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response)
    {
        // Unlike the other write tasks, this one hands the body object to the caller unparsed.
        notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());
    }

    @Override
    protected void prepareRequest()
    {
        super.prepareRequest();

        if (mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("addressId", muserId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.DELETEADDRESS);
            addRequest(request);
        }
    }
}
