/*
 * Loads one page of DesireInfo items. prepareRequest sends pageNo, size and type under
 * YUANWANG_LIST. processResponseData reads the paging block under "data", works out the next page
 * number and reports it together with the parsed list. A next page of 0 marks the last page.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.DesireInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

public class YuanwangListTask extends CouponHttpBaseTask {
	private int type;
	private int pageNo;
	private int pageSize;
	public YuanwangListTask(int ywtype,int currentPage,int size){
		type=ywtype;
		pageNo=currentPage;
		pageSize=size;
	}
	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject res_json = response.getBody();
		// Stays 0, and the list stays empty, when the body is null.
		int nextPage = 0;
		List<DesireInfo> list = new ArrayList<DesireInfo>();
		if(res_json!=null){
			JSONObject json=res_json.getJSONObject("data");
			int pageCount = json.getIntValue("pageCount");
			int currentPage = json.getIntValue("currentPage");
			// Example: page 2 of 5 gives 3, while page 5 of 5 gives 0. Missing keys also give 0,
			// because getIntValue reads them as 0 and 0 >= 0.
			if (currentPage >= pageCount) {
				nextPage = 0;
			} else {
				nextPage = currentPage + 1;
			}
			String listString=json.getString("list");
			list=JSON.parseArray(listString, DesireInfo.class);
			
		}
		// nextPage fills the slot that other tasks use for a result code.
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest();
			request.setApiNo(ApiNo.YUANWANG_LIST);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("size", pageSize);
			jsonObject.put("type", type);
			request.setData(jsonObject.toString());
			addRequest(request);
		}
	}
}
