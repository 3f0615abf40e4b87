package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * Sends one request carrying an activity id under FANGQIHUODONG, typed FANGQIHUODONG_TASK and
 * FANGQIHUODONG_REQUEST. Once the response is processed it completes with SUCCESS and a null
 * payload.
 */
public class FangQiHuoDongTask extends CouponHttpBaseTask {

    /**
     * Activity id sent under "activityId".
     */
    private String mActivityId;

    public FangQiHuoDongTask(String activityId){
        super(TaskType.FANGQIHUODONG_TASK);
        mActivityId = activityId;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(TaskResultCode.SUCCESS,null);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        // Only phase 0 adds the request.
        if(mPhase == 0){
            CouponHttpRequest request = new CouponHttpRequest(RequestType.FANGQIHUODONG_REQUEST);
            JSONObject json = new JSONObject();
            json.put("activityId",mActivityId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.FANGQIHUODONG);
            addRequest(request);
        }
    }

}
