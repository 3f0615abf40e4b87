/*
 * Requests the value under the familyList key, sending no data fields, and reports it as
 * EatShowUserInfo objects with 0 as the first completion argument.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class GetParentListTask extends CouponHttpBaseTask {

    @Override
    protected void processResponseData(CouponHttpResponse response) {

        JSONObject jsonObject = response.getBody();
        List<EatShowUserInfo> list = new ArrayList<EatShowUserInfo>();
        if (jsonObject != null) {
            String familylist = jsonObject.getString("familyList");
            // Without a familyList value, the empty list is reported and nothing is parsed.
            if (familylist != null) {
                list = JSON.parseArray(familylist, EatShowUserInfo.class);
            }
        }
        notifyTaskCompleted(0, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            // No RequestType and no data body are set; only the API number identifies the call.
            CouponHttpRequest request = new CouponHttpRequest();
            request.setApiNo(ApiNo.PARENTLIST);
            addRequest(request);
        }
    }

}
