/*
 * Posts a diary entry made of text, an image value and a visibility scope. The values go out under
 * the keys dairyContent, dairyImage and viewScope in a single phase-0 request, and success is
 * reported with no payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 发表日记
 *
 */
public class CreateDiatyTask extends CouponHttpBaseTask
{
    private String mdairyContent;
    private String mdairyImage;
    private String mviewScope;
    /**
     * No task type is passed, so the base class's no-argument constructor runs implicitly.
     */
    public CreateDiatyTask(String dairyContent,String dairyImage,String viewScope)
    {
        this.mdairyContent =dairyContent;
        this.mdairyImage =dairyImage;
        this.mviewScope =viewScope;

    }


    @Override
    protected void processResponseData(CouponHttpResponse response)
    {
        // The response content is not inspected.
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    @Override
    protected void prepareRequest()
    {
        super.prepareRequest();

        if (mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("dairyContent", mdairyContent);
            json.put("dairyImage", mdairyImage);
            json.put("viewScope", mviewScope);
            request.setData(json.toString());
            request.setApiNo(ApiNo.CREATEDIARY);
            addRequest(request);
        }
    }
}
