/*
 * Publishes a notice made of a title, content and url, sent as "msgTitle", "msgContent" and
 * "msgUrl" under FABUGONGGAO in phase 0. The response body is discarded, and the task completes
 * with SUCCESS and a null payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 发布公告
 *
 */
public class FaBuGongGaoTask extends CouponHttpBaseTask {
    private String mTitle;
    /**
     * Holds the notice body text, sent as "msgContent".
     */
    private String mCommentContent;
    /**
     * Link sent with the notice under "msgUrl", passed through unchanged.
     */
    private String mUrl;
    public FaBuGongGaoTask(String msgTitle, String msgContent,String msgUrl){
        super(TaskType.FABUGONGGAO_TASK);
        mTitle = msgTitle;
        mCommentContent = msgContent;
        mUrl = msgUrl;
    }
    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // No result fields are read, so the caller learns only that the call finished.
        notifyTaskCompleted(TaskResultCode.SUCCESS,null);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if(mPhase == 0){
            CouponHttpRequest request = new CouponHttpRequest(RequestType.FABUGONGGAO_REQUEST);
            JSONObject json = new JSONObject();
            json.put("msgTitle", mTitle);
            json.put("msgContent",mCommentContent);
            json.put("msgUrl", mUrl);
            request.setData(json.toString());
            request.setApiNo(ApiNo.FABUGONGGAO);
            addRequest(request);
        }
    }
}
