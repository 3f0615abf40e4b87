/*
 * Pages through MessageInfo items. prepareRequest sends size and pageNo under ZHUBOGONGGAOLIST.
 * processResponseData reads the block under the SYSMSGLISTJSON key, derives the next page number
 * and reports it with the parsed list.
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

public class ZhuboGongGaoListTask extends CouponHttpBaseTask{
	private static final String SYSMSGLISTJSON= "sysMsgList";
	private int mSize;
	private int mPageNo;
	
	public ZhuboGongGaoListTask(int size, int pageNo) {
		super(TaskType.ZHUBOGONGGAOLIST_TASK);
		mSize = size;
		mPageNo = pageNo;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject json = response.getBody();
		int nextPage = 0;
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		// A null body or a missing block gives nextPage 0 and an empty list.
		if(json != null){
			JSONObject jsonString = json.getJSONObject(SYSMSGLISTJSON);
			if(jsonString != null){
				int currentPage = jsonString.getIntValue("currentPage");
				int pageCount = jsonString.getIntValue("pageCount");
				// Example: currentPage 4 with pageCount 6 yields 5. currentPage 6 with pageCount
				// 6, or both keys missing and read as 0, yields 0, meaning there is no further
				// page.
				if (currentPage >= pageCount) { 
					nextPage = 0;
				} else {
					nextPage = currentPage + 1;
				}
				list = JSON.parseArray(jsonString.getString("list"), MessageInfo.class);
			}
		}
		// nextPage goes in the slot that other tasks use for a result code.
		notifyTaskCompleted(nextPage, list);
	}
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.ZHUBOGONGGAOLIST_REQUEST);
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			request.setData(json.toString());
			request.setApiNo(ApiNo.ZHUBOGONGGAOLIST);
			addRequest(request);
		}
	}
}
