/*
 * Posts an entry to a club. Club id, title, content and an image string are stored at construction
 * and sent in one JSON object under FATIEZI when phase 0 is prepared. It uses the no-argument base
 * and request constructors, and completes with SUCCESS and no payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class FaTieZiTask extends CouponHttpBaseTask {
    private String mclubId;
    private String mtitle;
    private String mcontent;
    /**
     * Image is a plain string; whatever form the caller supplies is sent as is under "image".
     */
    private String mimage;
    public FaTieZiTask(String clubId, String title, String content, String image){
        this.mclubId = clubId;
        this.mtitle = title;
        this.mcontent = content;
        this.mimage = image;
    }
    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // The reply's contents are not read.
        notifyTaskCompleted(TaskResultCode.SUCCESS,null);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if(mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("clubId",mclubId);
            json.put("title",mtitle);
            json.put("content",mcontent);
            json.put("image",mimage);
            request.setData(json.toString());
            request.setApiNo(ApiNo.FATIEZI);
            addRequest(request);
        }
    }
}
