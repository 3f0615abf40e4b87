/*
 * Requests one page of comments for a business and returns them as CommentInfo objects along with
 * the number of the page to ask for next. The constructor fixes page size, page number and
 * business ID; prepareRequest sends them in phase 0; processResponseData reads the "commentList"
 * object of the reply.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.CommentInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: ShangJiaPingJiaListTask  商家评价列表. <br/>  
 *  
 */
public class ShangJiaPingJiaListTask extends CouponHttpBaseTask{
	private static final String COMMENTLISTJSON="commentList";
	private String mBusinessId;
	private int mSize;
	private int mPageNo;
	public ShangJiaPingJiaListTask(int size,int pageNo,String businessId) {
		super(TaskType.SHANGJIAPINGJIALIST_TASK);
		mSize = size;
		mPageNo = pageNo;
		mBusinessId = businessId;
	}
	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		JSONObject json = httpResponse.getBody();
		List<CommentInfo> list = new ArrayList<>();
		// Stays 0, meaning no further page, when the body or its commentList is missing.
		int nextPage = 0;
		if (json != null) {
			JSONObject jsonString =json.getJSONObject(COMMENTLISTJSON);
			if (jsonString!=null) {
				int currentPage = jsonString.getIntValue("currentPage");
				int pageCount = jsonString.getIntValue("pageCount");
				// getIntValue yields 0 for a missing key. Example: currentPage 2 of pageCount 5
				// gives nextPage 3; page 5 of 5, or both missing, gives 0.
				if (currentPage >= pageCount) {
					nextPage = 0;
				} else {
					nextPage = currentPage + 1;
				}
				list = JSON.parseArray(jsonString.getString("list"), CommentInfo.class);
			}
		}
		
		// The first argument carries the next page number rather than a TaskResultCode.
		notifyTaskCompleted(nextPage, list);
	}
	
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		if (mPhase == 0) {
			CouponHttpRequest req = new CouponHttpRequest(RequestType.SHANGJIAPINGJIALIST_REQUEST);
			
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			json.put("businessId", mBusinessId);
			req.setData(json.toString());
			req.setApiNo(ApiNo.SHANGJIAPINGJIALIST);
			
			addRequest(req);
		}
	}
}
