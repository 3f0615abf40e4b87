/*
 * Requests one page of anchor users, filtered by school name, subject, type and grade, under the
 * ANCHOR_LIST API code. The response's hostList object yields paging numbers and a list of
 * EatShowUserInfo. The next page number, or 0 when the last page has been reached, goes to
 * notifyTaskCompleted together with the list.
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

public class AnchorListTask extends CouponHttpBaseTask {
	/**
	 * 页码
	 */
	private int mPageNo;
    private int mSize;
	
	private String mUserId; 
	
	//主播列表对应json
	private static final String ANCHORLISTJSON = "hostList";
	
	private String mSchoolName;
	private String mSubject;
	private String mType;
	private String mGrade;
	
	
	/**
	 * The argument order is size, pageNo, userId, schoolName, subject, type, grade. Swapping size
	 * and pageNo still compiles, because both are int.
	 */
	public AnchorListTask(int size,int pageNo,String userId,String schoolName,String subject,String type, String grade) {
		super(TaskType.ANCHOR_LIST_TASK);
		
		mSize = size;
		mPageNo = pageNo;
		mUserId = userId;
		
		mSchoolName = schoolName;
		mSubject = subject;
		mType = type;
		mGrade = grade;
}

	@Override
	protected void processResponseData(CouponHttpResponse response) {

		 JSONObject respJson = (JSONObject)response.getBody();  
		 
         int nextPage =0;
         List<EatShowUserInfo> list= new ArrayList<EatShowUserInfo>();
         if(respJson !=null){
			// The paging object is read from the hostList key, unlike the data key used by the
			// address list.
			JSONObject anchorLists =respJson.getJSONObject(AnchorListTask.ANCHORLISTJSON);
			if(anchorLists != null){
				int currentPage = anchorLists.getIntValue("currentPage");
				int pageCount = anchorLists.getIntValue("pageCount");
				// Example: currentPage 3 with pageCount 3 gives 0, meaning no more pages, while
				// currentPage 1 with pageCount 3 gives 2.
				if(currentPage >= pageCount){
					nextPage =0;
				}else{
					nextPage = currentPage+1;
				}
				 String anchorListArray = anchorLists.getString("list");
				 // The default empty list is replaced whenever hostList exists, so the caller
				 // receives exactly what parseArray returns for its list string.
				 list = JSON.parseArray(anchorListArray,EatShowUserInfo.class);
			}
		}
		 
         
         // The first argument carries the next page number rather than a result code.
         notifyTaskCompleted(nextPage, list);
	}


	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		 if (mPhase == 0) {

            CouponHttpRequest request = new CouponHttpRequest(RequestType.ANCHOR_LIST_REQUEST);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("size", mSize);
            jsonObj.put("pageNo", mPageNo);
            jsonObj.put("userId", mUserId);
            
            // All four filters are sent on every request, each under a key that matches its
            // constructor parameter.
            jsonObj.put("schoolName", mSchoolName);
            jsonObj.put("subject", mSubject);
            jsonObj.put("type", mType);
            jsonObj.put("grade", mGrade);
            
            request.setData(jsonObj.toString());
            request.setApiNo(ApiNo.ANCHOR_LIST);
            addRequest(request);
		 }
	}
}
