/*
 * Asks the ApiNo.HUOQUJIANGE endpoint for a value, sending an empty JSON body, and reports the
 * reply's intervalHours field as a string with SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class HuoQuJianGeTask extends CouponHttpBaseTask {

    public HuoQuJianGeTask() {
        super(TaskType.HUOQUJIANGE_TASK);
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // getString returns the field as text whatever its JSON type, so a caller that needs a
        // number has to convert it.
        String messageInterval = response.getBody().getString("intervalHours");
        notifyTaskCompleted(TaskResultCode.SUCCESS, messageInterval);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.HUOQUJIANGE_REQUEST);
            JSONObject json = new JSONObject();
            // The empty object is still set as data, so the request carries {}.
            request.setData(json.toString());
            request.setApiNo(ApiNo.HUOQUJIANGE);
            addRequest(request);
        }
    }
}
