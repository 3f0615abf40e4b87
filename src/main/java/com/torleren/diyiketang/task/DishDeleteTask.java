/*
 * Deletes one dish by id. The id is sent as {"dishId": id} under the DISHDELETE api number with
 * the DISHDELETE_REQUEST type, and a processed response is reported as SUCCESS with no payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class DishDeleteTask extends CouponHttpBaseTask {
    private String mDishId;

    public DishDeleteTask(String dishId){
        super(TaskType.DISHDELETE_TASK);
        mDishId = dishId;
    }
    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // The body is not read; any response reaching this method counts as success.
        notifyTaskCompleted(TaskResultCode.SUCCESS,null);
    }
    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        // Only phase 0 adds the request.
        if(mPhase == 0){
            CouponHttpRequest request = new CouponHttpRequest(RequestType.DISHDELETE_REQUEST);
            JSONObject json = new JSONObject();
            json.put("dishId", mDishId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.DISHDELETE);
            addRequest(request);
        }
    }
}
