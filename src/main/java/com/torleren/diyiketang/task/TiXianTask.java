/*
 * Sends money, trueName and type as JSON under RequestType.TIXIAN_REQUEST and ApiNo.TIXIAN, and
 * reports the reply body as a JSON string with TaskResultCode.SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 提现
 *
 */
public class TiXianTask extends CouponHttpBaseTask {

    /**
     * The amount is kept as a string and sent unchanged, so any formatting is up to the caller.
     */
    private String mMoney;
    private String mTrueName;
    private String mAliNo;
    private int type;


    public TiXianTask(String money, String trueName, int type) {
        super(TaskType.TIXIAN_TASK);
        mMoney = money;
        mTrueName = trueName;
        this.type = type;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {

        JSONObject json = response.getBody();


        // The body must be non-null, since toString is called on it; callers receive text, not a
        // JSONObject, and must parse it again.
        notifyTaskCompleted(TaskResultCode.SUCCESS, json.toString());
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.TIXIAN_REQUEST);

            JSONObject json = new JSONObject();
            json.put("money", mMoney);
            json.put("trueName", mTrueName);
            json.put("type", type);

            request.setData(json.toString());
            request.setApiNo(ApiNo.TIXIAN);
            addRequest(request);
        }
    }
}
