/*
 * Builds and sends a request that creates a meal-gathering activity from ten caller-supplied
 * strings, then reports success with no payload once any response is processed. The constructor
 * only stores the values. prepareRequest copies them into a JSON body under fixed keys and queues
 * one request, and processResponseData ignores the response content.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 填写约饭信息
 *
 */
public class ChuangJianYueFanTask extends CouponHttpBaseTask
{
    private String mActivityTitle;
    private String mAreaName;
    private String mTradingAreaId;
    private String mStartTime;
    private String mLastTime;
    private String mDescription;
    private String mMaxCount;
    private String mSexLimit;
    private String mJoinWay;
    private String mbusinessEndTime;


    /**
     * Every parameter is a String, so the compiler cannot catch arguments passed in the wrong
     * order. Note that businessEndTime comes fourth, before startTime, which differs from the
     * order the fields are declared in.
     */
    public ChuangJianYueFanTask(String activityTitle, String areaName, String tradingAreaId, String businessEndTime, String startTime, String lastTime,
                                String description, String maxCount,String sexLimit, String joinWay)
    {
        super(TaskType.CHUANGJIANYUEFAN_TASK);
        mActivityTitle = activityTitle;
        mAreaName = areaName;
        mTradingAreaId = tradingAreaId;
        mbusinessEndTime=businessEndTime;
        mStartTime = startTime;
        mLastTime = lastTime;
        mDescription = description;
        mMaxCount = maxCount;
        mSexLimit = sexLimit;
        mJoinWay = joinWay;
    }


    /**
     * The response body is not read. Reaching this method is treated as success, and null is
     * passed as the result.
     */
    @Override
    protected void processResponseData(CouponHttpResponse response)
    {
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    @Override
    protected void prepareRequest()
    {
        super.prepareRequest();

        // Only phase 0 queues a request, so one call goes out per task. maxCount and the other
        // values are sent as strings exactly as given.
        if (mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.CHUANGJIANYUEFAN_REQUEST);
            JSONObject json = new JSONObject();
            json.put("activityTitle", mActivityTitle);
            json.put("areaName", mAreaName);
            json.put("tradingAreaId", mTradingAreaId);
            json.put("businessEndTime",mbusinessEndTime);
            json.put("startTime", mStartTime);
            json.put("lastTime", mLastTime);
            json.put("description", mDescription);
            json.put("maxCount", mMaxCount);
            json.put("sexLimit", mSexLimit);
            json.put("joinWay", mJoinWay);
            request.setData(json.toString());
            request.setApiNo(ApiNo.CHUANGJIANYUEFAN);
            addRequest(request);
        }
    }
}
