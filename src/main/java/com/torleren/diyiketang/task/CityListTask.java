/*
 * Fetches the list of cities, areas and business districts and hands it back as AreaInfo objects.
 * prepareRequest queues one request with no body in phase 0, and processResponseData parses the
 * "list" field of the response body.
 */
package com.torleren.diyiketang.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.AreaInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取城市区域商圈列表数据
 *
 */
public class CityListTask extends CouponHttpBaseTask
{

    public CityListTask()
    {
        super(TaskType.CITYLIST_TASK);
    }


    /**
     * The body's "list" string is parsed into AreaInfo entries, replacing the empty list created
     * just before. The first argument to notifyTaskCompleted is the fixed value 0, not a page
     * number.
     */
    @Override
    protected void processResponseData(CouponHttpResponse response)
    {
        JSONObject respJson = response.getBody();
        Log.e("processResponseData", ": "+respJson.toJSONString() );
        List<AreaInfo> list = new ArrayList<>();
        list = JSON.parseArray(respJson.getString("list"), AreaInfo.class);
        notifyTaskCompleted(0, list);
    }

    @Override
    protected void prepareRequest()
    {
        super.prepareRequest();

        if (mPhase == 0)
        {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.CITYLIST_REQUEST);
            request.setApiNo(ApiNo.CITYLIST);
            addRequest(request);
        }
    }
}
