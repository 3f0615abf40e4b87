/*
 * Creates a dish from four caller-supplied strings: logo, price, name and description. They are
 * stored at construction and copied into a JSON body under DISHADD when phase 0 is prepared. It
 * passes a TaskType to the base constructor and a RequestType to the request, and the response
 * yields only SUCCESS with no data.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class DishAddTask extends CouponHttpBaseTask {
    private String mdishLogo;
    /**
     * Price is kept and sent as a string, so no numeric check or formatting happens here.
     */
    private String mPrice;
    private String mDishName;
    private String mDesc;
    public DishAddTask(String dishBigLogo,String price,String dishName,String dDescription){
        super(TaskType.DISHADD_TASK);
        mdishLogo = dishBigLogo;
        mPrice = price;
        mDishName =dishName;
        mDesc = dDescription;
    }
    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(TaskResultCode.SUCCESS,null);
    }
    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if(mPhase == 0){
            CouponHttpRequest request = new CouponHttpRequest(RequestType.DISHADD_REQUEST);
            JSONObject json = new JSONObject();
            // The JSON keys, not the field names, set the wire format: the server sees
            // "dishBigLogo" and "dDescription", so renaming a field changes nothing sent but
            // changing a key does.
            json.put("dishBigLogo", mdishLogo);
            json.put("price", mPrice);
            json.put("dishName", mDishName);
            json.put("dDescription", mDesc);
            request.setData(json.toString());
            request.setApiNo(ApiNo.DISHADD);
            addRequest(request);
        }
    }
}
