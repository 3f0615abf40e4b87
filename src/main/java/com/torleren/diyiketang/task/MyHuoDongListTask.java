/*
 * Requests one page of HuoDongInfo entries of a given type, with the task tagged MYHUODONG_TASK.
 * Phase 0 sends size, pageNo and type under ApiNo.MYHUODONG. The response's activityList object
 * yields the next page number and the parsed list, and both are reported together.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class MyHuoDongListTask extends CouponHttpBaseTask {
    /**
     * Despite its name, this constant holds the activityList key that this endpoint's response
     * uses.
     */
    private static final String MOREVIDEOLIST = "activityList";
    private int mSize;
    private int mPageNo;
    private String mType;

    /**
     * The type comes first here, ahead of size and pageNo, unlike the argument order of the other
     * list tasks.
     */
    public MyHuoDongListTask(String type, int size, int pageNo) {
        super(TaskType.MYHUODONG_TASK);
        this.mSize = size;
        this.mPageNo = pageNo;
        this.mType = type;

    }


    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();
        // 0 is the end-of-list signal; it is also kept when the body or activityList is missing.
        int nextPage = 0;
        List<HuoDongInfo> list = new ArrayList<HuoDongInfo>();
        if (json != null) {
            JSONObject jsonString = json.getJSONObject(MOREVIDEOLIST);
            if (jsonString != null) {
                int currentPage = jsonString.getIntValue("currentPage");
                int pageCount = jsonString.getIntValue("pageCount");
                // For example, currentPage 1 with pageCount 1 gives 0, and currentPage 1 with
                // pageCount 2 gives 2.
                if (currentPage >= pageCount) {
                    nextPage = 0;
                } else {
                    nextPage = currentPage + 1;
                }
                list = JSON.parseArray(jsonString.getString("list"), HuoDongInfo.class);
            }
        }
        // The next page travels in the result-code slot, alongside the list.
        notifyTaskCompleted(nextPage, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.MYHUODONG_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("type", mType);//活动类型ID
            request.setData(json.toString());
            request.setApiNo(ApiNo.MYHUODONG);
            addRequest(request);
        }
    }


}
