/*
 * Fetches one page of system messages. prepareRequest sends size and pageNo under
 * RequestType.GET_SYSMSG_LIST_REQUEST and ApiNo.GET_SYSMSG_LIST. processResponseData pulls the
 * list and the paging counters out of the sysMsgList object. The first argument to
 * notifyTaskCompleted is the next page to request, not a result code, and 0 means there is no
 * further page.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.MessageInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 *
 */
public class SysMsgListTask extends CouponHttpBaseTask {
    private int mPageNo;
    private int mSize;
    /**
     * Key of the reply object that holds currentPage, pageCount and list.
     */
    private static final String SYSMSGLISTJSON = "sysMsgList";

    public SysMsgListTask(int size, int pageNo) {
        super(TaskType.GET_SYSMSG_LIST_TASK);
        mSize = size;
        mPageNo = pageNo;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();

        int nextPage = 0;
        // Stays an empty list when the body or sysMsgList is missing, paired with nextPage 0.
        List<MessageInfo> list = new ArrayList<>();
        if (json != null) {
            JSONObject jsonString = json.getJSONObject(SYSMSGLISTJSON);
            if (jsonString != null) {
                //页面是否可以继续请求更多数据
                int currentPage = jsonString.getIntValue("currentPage");
                int pageCount = jsonString.getIntValue("pageCount");
                // Example: currentPage 1 with pageCount 3 gives nextPage 2, and currentPage 3 with
                // pageCount 3 gives 0.
                if (currentPage >= pageCount) {
                    nextPage = 0;
                } else {
                    nextPage = currentPage + 1;
                }
                //取出列表数据
                list = JSON.parseArray(jsonString.getString("list"), MessageInfo.class);
            }

        }

        notifyTaskCompleted(nextPage, list);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();

        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.GET_SYSMSG_LIST_REQUEST);
            JSONObject json = new JSONObject();
            json.put("size", mSize);
            json.put("pageNo", mPageNo);

            request.setData(json.toString());
            request.setApiNo(ApiNo.GET_SYSMSG_LIST);
            addRequest(request);
        }
    }
}
