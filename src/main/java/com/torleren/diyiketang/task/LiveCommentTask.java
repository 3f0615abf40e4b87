/*
 * Posts one comment to a live stream. In phase 0, prepareRequest sends vid and content as JSON
 * under ApiNo.LIVECOMMENT. processResponseData then reports SUCCESS with no payload and does not
 * read the body.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 发布直播评论
 */
public class LiveCommentTask extends CouponHttpBaseTask {
    private String mvid;
    private String mContents;
    public LiveCommentTask(String vid, String content) {
        this.mvid = vid;
        this.mContents = content;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // The body is ignored, so any response that reaches this method counts as success.
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }


    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        // Only the first phase queues the request.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject json = new JSONObject();
            json.put("vid", mvid);
            json.put("content", mContents);
            request.setData(json.toString());
            request.setApiNo(ApiNo.LIVECOMMENT);
            addRequest(request);
        }
    }


}
