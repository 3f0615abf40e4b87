/*
 * Fetches one page of delivery addresses and parses the entries into AddressInfo objects. It
 * computes which page to ask for next. The page size and page number go out as JSON. The reply's
 * data object supplies currentPage, pageCount and the list, and the next page number travels in
 * the result-code slot of notifyTaskCompleted.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.AddressInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressListTask extends CouponHttpBaseTask {

	private int mPage;
	private int mSize;
	
	/**
	 * Note the argument order: size comes first and pageNo second, which is the reverse of the
	 * field declarations.
	 */
	public AddressListTask(int size, int pageNo) {
		mPage = pageNo;
		mSize = size;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

        JSONObject respJson = (JSONObject)response.getBody();
        int nextPage =0;
        List<AddressInfo> list = new ArrayList<AddressInfo>();
		if(respJson !=null){
			JSONObject listObject = respJson.getJSONObject("data");
			if(listObject != null){
				int currentPage = listObject.getIntValue("currentPage");
				int pageCount = listObject.getIntValue("pageCount");
				// Example: currentPage 2 with pageCount 5 gives nextPage 3, while currentPage 5
				// with pageCount 5 gives 0. Zero means there is no further page.
				if(currentPage >= pageCount){
					nextPage =0;
				}else{
					nextPage = currentPage+1;
				}
                String messageArray = listObject.getString("list");
                // The empty-list default survives only when the body or data is null. Otherwise
                // the list is whatever parseArray returns for the list string.
                list = JSON.parseArray(messageArray, AddressInfo.class);
				
			}
		}
		
        // The first argument here is the next page number, not a TaskResultCode.
        notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if(mPhase == 0){
            
            CouponHttpRequest request = new CouponHttpRequest();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("size", mSize);
            jsonObj.put("pageNo", mPage);
            
            request.setData(jsonObj.toString());
            request.setApiNo(ApiNo.ADDRESSLIST);
            addRequest(request);
        }
	}

}
