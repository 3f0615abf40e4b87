/*
 * Submits the extra details of an existing activity: fee, promised dish, facility and a free-text
 * note. The constructor stores the values, and prepareRequest sends them under fixed keys in phase
 * 0. processResponseData reports success without reading the reply.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 提交完善约饭信息
 *
 */
public class CompleteActivityInfoTask extends CouponHttpBaseTask
{
    private String mActivtyId;
    private  String mFee;
    private String mPromisDish;
    private String mFacility;
    /**
     * Sent under the "backup" key, matching the constructor's backup parameter.
     */
    private String mDesc;

    public CompleteActivityInfoTask(String activityId, String fee, String promiseDish, String facility, String backup)
    {
        super(TaskType.COMPLETEACTIVITYINFO_TASK);
        mActivtyId = activityId;
        mFee = fee;
        mPromisDish = promiseDish;
        mFacility = facility;
        mDesc = backup;
    }


    @Override
    protected void processResponseData(CouponHttpResponse response)
    {
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    @Override
    protected void prepareRequest()
    {
        super.prepareRequest();

        if (mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.COMPLETEACTIVITYINFO_REQUEST);
            JSONObject json = new JSONObject();
           json.put("activityId", mActivtyId);
            json.put("fee", mFee);
            json.put("promiseDish", mPromisDish);
            json.put("facility", mFacility);
            json.put("backup", mDesc);
            request.setData(json.toString());
            // The API number here is a literal string rather than an ApiNo constant, so it has to
            // be changed on this line directly.
            request.setApiNo("800@@@@@@@501");
            addRequest(request);
        }
    }
}
