/*
 * Updates an existing dish. The dish id picks the record, and the same four fields used when
 * adding a dish (logo, price, name, description) are sent alongside it under DISHEDIT. Values are
 * captured at construction and serialized only when phase 0 is prepared, and success carries no
 * data.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class DishEditTask extends CouponHttpBaseTask {
    private String mDishId;
    private String mdishLogo;
    private String mPrice;
    private String mDishName;
    private String mDesc;

    public DishEditTask(String dishId,String dishBigLogo,String price,String dishName,String dDescription){
        super(TaskType.DISHEDIT_TASK);
        mDishId = dishId;
        mdishLogo = dishBigLogo;
        mPrice = price;
        mDishName =dishName;
        mDesc = dDescription;
    }
    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // No field of the reply is read back.
        notifyTaskCompleted(TaskResultCode.SUCCESS,null);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if(mPhase == 0){
            CouponHttpRequest request = new CouponHttpRequest(RequestType.DISHEDIT_REQUEST);
            JSONObject json = new JSONObject();
            // "dishId" is the only key not shared with DishAddTask; the other four keys match that
            // task, so changing a key name in one of them leaves the two requests out of step.
            json.put("dishId", mDishId);
            json.put("dishBigLogo", mdishLogo);
            json.put("price", mPrice);
            json.put("dishName", mDishName);
            json.put("dDescription", mDesc);
            request.setData(json.toString());
            request.setApiNo(ApiNo.DISHEDIT);
            addRequest(request);
        }
    }
}
