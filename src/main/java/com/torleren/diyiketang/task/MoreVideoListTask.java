/*
 * Requests one page of VideoInfo entries filtered by typeId, subject and grade, and ordered by
 * orderNo; the task is tagged MORE_VIDEO_LIST_TASK. Phase 0 sends the typed request under
 * ApiNo.MORE_VIDEO_LIST. The response's videoList object supplies currentPage, pageCount and list,
 * from which the next page and the parsed entries are reported.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多视频列表
 */
public class MoreVideoListTask extends CouponHttpBaseTask {
    /**
     * The same constant name appears in MiShiListOrDetailTask and MyHuoDongListTask, but there it
     * holds a different key, so it must match this endpoint's response.
     */
    private static final String MOREVIDEOLIST = "videoList";
    private int mSize;
    private int mPageNo;
    private String mTypeId;
    private String mSubject;
    private String mGrade;
    private String orderNo;

    /**
     * kemu, nianji and order are sent as subjectNo, grade and orderNo.
     */
    public MoreVideoListTask(int size, int pageNo, String typeId, String kemu, String nianji, String order) {
        super(TaskType.MORE_VIDEO_LIST_TASK);
        mSize = size;
        mPageNo = pageNo;
        mTypeId = typeId;
        mSubject = kemu;
        mGrade = nianji;
        orderNo = order;
    }


    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();
        // 0 tells the caller there is no next page; it is kept when the body or videoList is
        // missing.
        int nextPage = 0;
        List<VideoInfo> list = new ArrayList<>();
        if (json != null) {
            JSONObject jsonString = json.getJSONObject(MOREVIDEOLIST);
            if (jsonString != null) {
                int currentPage = jsonString.getIntValue("currentPage");
                int pageCount = jsonString.getIntValue("pageCount");
                // For example, currentPage 4 with pageCount 6 gives nextPage 5, and currentPage 6
                // of 6 gives 0. Absent fields read as 0, which also yields 0.
                if (currentPage >= pageCount) {
                    nextPage = 0;
                } else {
                    nextPage = currentPage + 1;
                }
                list = JSON.parseArray(jsonString.getString("list"), VideoInfo.class);
            }
        }
        // The first argument is the next page, not a status code.
        notifyTaskCompleted(nextPage, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.MORE_VIDEO_LIST_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);
            json.put("typeId", mTypeId);
            json.put("subjectNo", mSubject);//科目
            json.put("grade", mGrade);//年级
            json.put("orderNo", orderNo);//排序
            request.setData(json.toString());
            request.setApiNo(ApiNo.MORE_VIDEO_LIST);
            addRequest(request);
        }


    }


}
