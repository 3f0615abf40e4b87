/*
 * Submits a user's school and work details. The constructor stores nine strings, and
 * prepareRequest sends them as one JSON object under RequestType.SubSCHOOL_REQUEST and
 * ApiNo.SUBSCHOOL. processResponseData passes the reply body through unchanged, with 1 as the
 * first argument to notifyTaskCompleted rather than a TaskResultCode constant.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

public class SubSchoolTask extends CouponHttpBaseTask {
    /**
     * Sent under the key schoolAll, whose casing differs from this field's name.
     */
    private String schoolALL;
    private String youeryuan;//幼儿园
    private String xiaoxue;//小学
    private String chuzhong;//初中
    private String gaozhong;//高中
    private String daxue;//大学本科
    private String shuoshi;//大学硕士
    private String boshi;//大学博士
    /**
     * Sent under the key work, not workunit.
     */
    private String workunit;//工作单位

    public SubSchoolTask(String schoolALL, String youeryuan, String xiaoxue, String chuzhong, String gaozhong, String daxue, String shuoshi, String boshi, String workunit) {
        super(TaskType.SUBSCHOOL_TASK);
        this.schoolALL = schoolALL;
        this.youeryuan = youeryuan;
        this.xiaoxue = xiaoxue;
        this.chuzhong = chuzhong;
        this.gaozhong = gaozhong;
        this.daxue = daxue;
        this.shuoshi = shuoshi;
        this.boshi = boshi;
        this.workunit = workunit;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        notifyTaskCompleted(1, response.getBody());
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        // Only phase 0 builds the request, so the details go out once however many phases the base
        // task runs; super.prepareRequest runs first on every call.
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.SubSCHOOL_REQUEST);
            JSONObject jsonData = new JSONObject();
            jsonData.put("schoolAll", schoolALL);
            jsonData.put("youeryuan", youeryuan);
            jsonData.put("xiaoxue", xiaoxue);
            jsonData.put("chuzhong", chuzhong);
            jsonData.put("gaozhong", gaozhong);
            jsonData.put("daxue", daxue);
            jsonData.put("shuoshi", shuoshi);
            jsonData.put("boshi", boshi);
            jsonData.put("work", workunit);
            request.setData(jsonData.toString());
            request.setApiNo(ApiNo.SUBSCHOOL);
            addRequest(request);
        }
    }

}
