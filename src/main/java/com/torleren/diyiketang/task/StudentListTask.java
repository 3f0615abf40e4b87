/*
 * Fetches one page of student records. prepareRequest sends size, pageNo and type as JSON with
 * request type 129 and api number "800111". processResponseData reads the studentList object from
 * the reply to get the list and the next page to ask for. The first argument to
 * notifyTaskCompleted is that next page number, not a TaskResultCode, and 0 means there is no
 * further page or no studentList at all.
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

/**
 * 学生会员（邀请码）
 */
public class StudentListTask extends CouponHttpBaseTask {
    private int mSize;
    private int mPageNo;
    private int mType; //1按照支付时间降序 2按时间降序


    public StudentListTask(int size,int page,int type) {
        super(TaskType.FOODLIST_TASK);
        mSize = size;
        mPageNo = page;
        mType = type;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {

        JSONObject respJson = response.getBody();

        int nextPage = 0;
        List<EatShowUserInfo> list = new ArrayList<>();
        if (respJson != null && respJson.getJSONObject("studentList") != null) {
            //取出列表页码数据
            JSONObject jsonString = respJson.getJSONObject("studentList");
            //页面是否可以继续请求更多数据
            int currentPage = jsonString.getIntValue("currentPage");
            int pageCount = jsonString.getIntValue("pageCount");
            // Example: currentPage 2 of pageCount 5 gives nextPage 3, and currentPage 5 of 5 gives
            // 0. getIntValue yields 0 for a missing key, so a page object with neither field also
            // gives 0.
            if (currentPage >= pageCount) {
                nextPage = 0;
            } else {
                nextPage = currentPage + 1;
            }
            //取出列表数据
            list = JSON.parseArray(jsonString.getString("list"), EatShowUserInfo.class);
        }

        notifyTaskCompleted(nextPage, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(129);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("type", mType);

            request.setData(json.toString());
            request.setApiNo("800111");
            addRequest(request);
        }
    }
}
