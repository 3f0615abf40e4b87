/*
 * Loads one system message by id. prepareRequest sends the id as msgId under
 * RequestType.SYSMSG_DETAIL_REQUEST and ApiNo.SYSMSG_DETAIL. processResponseData maps the body's
 * data field onto a MessageInfo and reports it with TaskResultCode.SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.MessageInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 系统消息
 *
 */
public class SysMsgDetailTask extends CouponHttpBaseTask {
    private String mId;


    public SysMsgDetailTask(String msgid) {
        super(TaskType.SYSMSG_DETAIL_TASK);
        mId = msgid;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject respJson = response.getBody();

        // Remains null when the body is missing; SUCCESS is sent either way, so a null result
        // means no message was parsed.
        MessageInfo info = null;
        if (respJson != null) {
            // data is read as a string and parsed again, so it can be a nested object or its JSON
            // text.
            info = JSON.parseObject(respJson.getString("data"), MessageInfo.class);
        }

        notifyTaskCompleted(TaskResultCode.SUCCESS, info);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.SYSMSG_DETAIL_REQUEST);
            JSONObject json = new JSONObject();
            json.put("msgId", mId);

            request.setData(json.toString());
            request.setApiNo(ApiNo.SYSMSG_DETAIL);
            addRequest(request);
        }
    }
}
