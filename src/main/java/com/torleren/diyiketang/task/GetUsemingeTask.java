/*
 * Sends a quotaId and a type value to the ApiNo.USE_MINGE endpoint in phase 0. The whole reply
 * body is then mapped onto a MingeInfo and reported with a SUCCESS result code.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.MingeInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class GetUsemingeTask extends CouponHttpBaseTask {

    private String mQuotaId;
    private String mObjectId;

    /**
     * No TaskType is passed, so the base class's no-argument constructor runs.
     */
    public GetUsemingeTask(String quotaId, String objectId) {
        mQuotaId = quotaId;
        mObjectId = objectId;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject jsonObject = response.getBody();
        // The body is serialised back to text and parsed into MingeInfo, so the reply's top-level
        // fields bind to it by name.
        MingeInfo mingeInfo = JSON.parseObject(jsonObject.toString(),
                MingeInfo.class);
        notifyTaskCompleted(TaskResultCode.SUCCESS, mingeInfo);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.GETUSE_MINGE_REQUEST);
            JSONObject json = new JSONObject();
            // The objectId argument is sent under the type key, not under an objectId key.
            json.put("type", mObjectId);
            json.put("quotaId", mQuotaId);
            request.setData(json.toString());
            request.setApiNo(ApiNo.USE_MINGE);
            addRequest(request);
        }
    }
}
