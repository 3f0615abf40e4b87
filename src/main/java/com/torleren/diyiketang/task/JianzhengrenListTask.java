/*
 * Sends one request carrying a desireId under ApiNo.JIANZHENGREN_LIST and turns the body's data
 * field into a list of WitnessListInfo. prepareRequest queues the request in phase 0, and
 * processResponseData then reports the list with code 0.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.WitnessListInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 见证人列表
 */
public class JianzhengrenListTask extends CouponHttpBaseTask {
    /**
     * The id is set once in the constructor and sent unchanged as the desireId field.
     */
    private String desireId;
    public JianzhengrenListTask(String desireid){
        desireId=desireid;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject res_json = response.getBody();
        // Starts as an empty list, so a null body still reports a non-null, empty list.
        List<WitnessListInfo> list = new ArrayList<WitnessListInfo>();
        if (res_json != null) {
            String res_data = res_json.getString("data");
            // The empty default is replaced by whatever fastjson's parse of the data string
            // returns.
            list= JSON.parseArray(res_data, WitnessListInfo.class);
        }

        notifyTaskCompleted(0, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        // A request is queued only in phase 0, so later phases add nothing.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest();
            request.setApiNo(ApiNo.JIANZHENGREN_LIST);
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("desireId",desireId);
            request.setData(jsonObject.toString());
            addRequest(request);
        }
    }



}
