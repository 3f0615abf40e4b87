/*
 * Sends a follow or unfollow request for one user, tagged with the ADD_OR_CANCLE_FOCUS task and
 * request types. The user id and a caller-supplied type string travel together as JSON. Any
 * response that reaches processResponseData is reported as SUCCESS with no data.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class AddOrCancleFocusTask extends CouponHttpBaseTask {

    private String mUserId;
    private String mType;

    /**
     * The type string is stored and sent unchanged. This class never checks its value, so the
     * caller's string alone picks between adding and cancelling.
     */
    public AddOrCancleFocusTask(String userId, String type) {
        super(TaskType.ADD_OR_CANCLE_FOCUS_TASK);
        mUserId = userId;
        mType = type;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        // Completion ignores the body, so callers get no detail back beyond SUCCESS.
        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {

            CouponHttpRequest request = new CouponHttpRequest(RequestType.ADD_OR_CANCLE_FOCUS_REQUEST);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("userId", mUserId);
            jsonObj.put("type", mType);
            request.setData(jsonObj.toString());
            request.setApiNo(ApiNo.ADD_OR_CANCLE_FOCUS);
            addRequest(request);
        }
    }

}
