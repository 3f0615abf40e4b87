/*
 * Creates a wish from a title, description, time range, count, flower count and witness id. The
 * constructor stores seven strings, and prepareRequest sends them under keys that match the field
 * names in phase 0. processResponseData reports success with no payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 创建愿望
 *
 */
public class CreateYuanwangTask extends CouponHttpBaseTask
{
    private String desireTitle;
    private String desireContent;
    private String timeStart;

    private String timeEnd;
    private String count;
    private String flowerCount;
    private String witnessId;
    /**
     * Parameters are positional strings. title and desc become desireTitle and desireContent.
     * count and flowercount stay strings even though they hold counts.
     */
    public CreateYuanwangTask(String title,String desc,String starttime,String endtime,String count,String flowercount,String witnessId)
    {
       this.desireTitle=title;
       this.desireContent=desc;
       this.timeStart=starttime;
        this.timeEnd=endtime;
        this.count=count;
        this.flowerCount=flowercount;
        this.witnessId=witnessId;
    }


    @Override
    protected void processResponseData(CouponHttpResponse response)
    {
        // The reply body is not read.
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    @Override
    protected void prepareRequest()
    {
        super.prepareRequest();

        if (mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest();
            request.setApiNo(ApiNo.CREATE_YUANWANG);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("desireTitle",desireTitle);
            jsonObject.put("desireContent",desireContent);
            jsonObject.put("timeStart",timeStart);
            jsonObject.put("timeEnd",timeEnd);
            jsonObject.put("count",count);
            jsonObject.put("flowerCount",flowerCount);
            jsonObject.put("witnessId",witnessId);
            request.setData(jsonObject.toString());
            // Queued once, in phase 0. In any later phase, prepareRequest adds nothing beyond what
            // super.prepareRequest does.
            addRequest(request);
        }
    }
}
