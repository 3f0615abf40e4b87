/*
 * Reports one share for a business by posting its id under the ADDSELLERSHARENUM API code. The
 * request is queued only in phase 0. Any response that reaches processResponseData ends the task
 * as SUCCESS with no data.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class AddSellerShareNumTask extends CouponHttpBaseTask {
	
	private String mBusinessid;

    public AddSellerShareNumTask(String businessId) {
        super(TaskType.ADDSELLERSHARENUM_TASK);
        mBusinessid = businessId;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
    	notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }
    
    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {

            CouponHttpRequest request = new CouponHttpRequest(RequestType.ADDSELLERSHARENUM_REQUEST);

            JSONObject jsonObj = new JSONObject();
            // The JSON key is spelled businessId even though the field is mBusinessid. The key is
            // what the server receives.
            jsonObj.put("businessId", mBusinessid);
            
            request.setData(jsonObj.toString());
            // ADDSELLERSHARENUM has the value 800408, the same as MYSHETUANLIST.
            request.setApiNo(ApiNo.ADDSELLERSHARENUM);
            addRequest(request);
        }
    }

}
