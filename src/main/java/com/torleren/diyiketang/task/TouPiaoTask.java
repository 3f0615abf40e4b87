/*
 * Sends an anchorId and a gameId under RequestType.TOUPIAO_REQUEST and ApiNo.TOUPIAO. The reply
 * body is not read: any response that reaches processResponseData is reported as
 * TaskResultCode.SUCCESS with a null result.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 美网嘉年华投票
 *
 */
public class TouPiaoTask extends CouponHttpBaseTask {
    private String mAnchorId;
    private String mGameId;

    public TouPiaoTask(String anchorid, String gameid) {
        // Tags the task with TaskType.TOUPIAO_TASK, 40, through the base constructor.
        super(TaskType.TOUPIAO_TASK);
        mAnchorId = anchorid;
        mGameId = gameid;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        // Only phase 0 adds the request, after super.prepareRequest has run.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.TOUPIAO_REQUEST);

            JSONObject json = new JSONObject();
            json.put("anchorId", mAnchorId);
            json.put("gameId", mGameId);

            request.setData(json.toString());
            request.setApiNo(ApiNo.TOUPIAO);
            addRequest(request);
        }
    }
}
