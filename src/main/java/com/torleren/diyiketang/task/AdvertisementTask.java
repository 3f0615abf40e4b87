/*
 * Loads banner advertisements of one banner type and parses the body's top-level list into
 * AdvertiseInfo objects. The request carries only the type. Completion always passes 0 in the
 * first argument and the parsed list, or an empty list when the body is null.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementTask extends CouponHttpBaseTask {
    private String mType;
    private String mSize;

    public AdvertisementTask(String type,String size) {
        super(TaskType.ADVERTISEMENT_TASK);
        mType = type;
        mSize=size;
    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject respJson = (JSONObject)response.getBody();  
        List<AdvertiseInfo> list=new ArrayList<AdvertiseInfo>();
        if(respJson !=null){
        	// The list sits directly on the body, not inside a data or paging object, so there is
        	// no next-page logic.
        	String messageArray = respJson.getString("list");
            list = JSON.parseArray(messageArray, AdvertiseInfo.class);
        	
        }
        // Zero fills the first argument because this endpoint is not paged.
        notifyTaskCompleted(0, list);
    }

    @Override
    protected void prepareRequest() {
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.ADVERTISEMENT_REQUEST);
            JSONObject jsonObj = new JSONObject();
            // The constructor's type value is sent under the key bannerType.
            jsonObj.put("bannerType", mType);
            request.setData(jsonObj.toString());
            request.setApiNo(ApiNo.ADVERTISEMENT);
            addRequest(request);
        }
    }
}
